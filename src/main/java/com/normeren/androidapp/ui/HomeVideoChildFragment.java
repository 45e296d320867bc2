/*
 * Shows one game's videos in a two-column pull-to-refresh grid, loaded page by page in a chosen
 * sort order. The game id arrives as a string argument from newInstance. lazyLoad reads it and
 * opens the list header once the view is ready and the fragment is visible. Pull-down resets to
 * page 0 and pull-up asks for the next page, both through initData. The shared callback ends the
 * matching refresh state and replaces or appends the adapter's data.
 */
package com.normeren.androidapp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.Toast;

import com.normeren.androidapp.BaseFragment;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.VideoResultList;
import com.normeren.androidapp.model.Video;
import com.normeren.androidapp.recycler.adapter.HomeVideoCNRecyclerAdapter;
import com.normeren.androidapp.refresh.YRecyclerView;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.MyGridLayoutManager;

import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;

public class HomeVideoChildFragment extends BaseFragment{
    private static final String TAG = HomeVideoChildFragment.class.getSimpleName();
    private static final String EXTRA_ID = "id";
    private View mRootView;
    /**
     * Zero-based page sent with every request; the callback uses it to tell a first page from a
     * later one.
     */
    private int pageIndex = 0;
    private int sort = 3; //1:最热，2：最新，3：综合
    private RadioButton mZhongHeSortRb, mNewSortRb, MmorePlaySortRb;
    private YRecyclerView mListView;
    private HomeVideoCNRecyclerAdapter mAdapter;
    /**
     * Set only when a pull-down refresh starts, so lazyLoad keeps acting on each call until one
     * has run.
     */
    private boolean mHasLoadedOnce;
    private boolean isPrepared;
    private int id;
    private View mEmpty;

    public static HomeVideoChildFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(EXTRA_ID, id);
        HomeVideoChildFragment fragment = new HomeVideoChildFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
	    ensureRequest();
	    if (mRootView != null && mRootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            parent.removeView(mRootView);
        } else {
	        mRootView = inflater.inflate(R.layout.fragment_home_video_child, container, false);

	        mZhongHeSortRb = (RadioButton) mRootView.findViewById(R.id.rb_zhong_he_sort);
	        mNewSortRb = (RadioButton) mRootView.findViewById(R.id.rb_new_sort);
	        MmorePlaySortRb = (RadioButton) mRootView.findViewById(R.id.rb_more_play_sort);
	        mZhongHeSortRb.setOnClickListener(this);
	        mNewSortRb.setOnClickListener(this);
	        MmorePlaySortRb.setOnClickListener(this);

	        mListView = (YRecyclerView)mRootView.findViewById(R.id.recyclerview);
	        mListView.setLayoutManager(new MyGridLayoutManager(getActivity(), 2));

	        // Empty-state view added as a list header; it is removed only when a first page comes
	        // back non-empty.
	        mEmpty = inflater.inflate(R.layout.refreshable_empty, null);
	        mListView.addHeaderView(mEmpty);

	        mAdapter = new HomeVideoCNRecyclerAdapter(mContext);
	        mListView.setAdapter(mAdapter);
	        mListView.setOnRefreshListener(new OnRefreshListener() {
		        @Override
		        public void onPullDownToRefresh() {
			        mHasLoadedOnce = true;
			        pageIndex = 0;
			        initData();
		        }

		        @Override
		        public void onPullUpToRefresh() {
			        pageIndex += 1;
			        initData();
		        }
	        });
        }

        // Set only after the views exist, because lazyLoad uses mListView.
        isPrepared = true;
	    lazyLoad();
        return mRootView;
    }

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible || mHasLoadedOnce) {
            return;
        }
		// The argument must be a decimal integer string; HomeVideoFragment passes the game id,
		// which is "0" for the "all" game it puts first.
		id = Integer.parseInt(getArguments().getString(EXTRA_ID));
		mListView.openHeader();
	}

	private void initData() {
		// Uses the current id, pageIndex and sort, so a refresh must set pageIndex before calling
		// this.
		mRequest.loadDataByGame(1, id, 0, pageIndex, sort, callback);
	}

	private ResultCallback<VideoResultList> callback = new ResultCallback<VideoResultList>() {
		@Override
		public void onCallback(VideoResultList rl) {
			// pageIndex still holds the page just requested, and it decides which of the two
			// refresh states to end.
			if (pageIndex == 0)
				mListView.refreshComplete();
			else
				mListView.loadMoreComplete();

			if (rl.isSuccess()) {
				ArrayList<Video> list = rl.getList();

				if (pageIndex == 0) {
					// An empty first page leaves the empty header and the earlier data in place.
					if (!rl.isEmpty()) {
						mListView.removeHeaderView(mEmpty);
						mAdapter.changeData(list);
					}
				} else
					mAdapter.addData(list);

				mListView.refreshTotalItemCount();
			} else {
				// A failed later page rolls pageIndex back so the next pull-up asks for it again:
				// a failure on page 2 returns it to 1, and the next pull-up requests 2 again.
				if (pageIndex > 0)
					pageIndex -= 1;
				if (rl.isNetworkErr()) {
					mListView.networkErr();
				} else {
					ToastUtil.showToast(mContext, rl.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// The header is reopened after any of these clicks, including one on the button that is
		// already selected.
		if (v == mZhongHeSortRb) {
			sort = 3;
		} else if (v == mNewSortRb) {
			sort = 2;
		} else if (v == MmorePlaySortRb) {
			sort = 1;
		}
		mListView.openHeader();
	}
}
