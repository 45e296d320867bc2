/*
 * Shows one article's detail screen: a header with title, source, time, read count, like button,
 * HTML body and up to three related articles, above a paged comment list. A pull-down resets to
 * page 0 and chains three requests: detail, then related list, then comments, each started from
 * the previous callback whatever its outcome. A pull-up fetches only the next comment page. The
 * page index, the comment total and the loaded detail are shared between these callbacks and the
 * click handlers. Images inside the body load on background tasks that fill placeholder drawables,
 * then the text is set again so it redraws.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.CommentCNAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.CommentListResult;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.http.rs.JiangHuDetailResult;
import com.normeren.androidapp.http.rs.JiangHuRecommendList;
import com.normeren.androidapp.model.Comment;
import com.normeren.androidapp.model.JiangHuDetail;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.DateUtil;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.AllListView;
import com.normeren.androidapp.widget.CommentLayout2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

/**
 * Item clicks come from the related-article list inside the header; button taps arrive through
 * onClick, which is registered with this for each clickable view.
 */
public class JiangHuDetailActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Key under which actives stores the article id; onCreate reads it back.
	 */
	private static final String EXTRA_ID = "id";

	/**
	 * Key under which actives stores the category id; onCreate reads it back for the
	 * related-article request.
	 */
	private static final String EXTRA_CATE_ID = "cate_id";

	private RefreshableListView mRefreshableListView;

    private String id;

    private JiangHuDetail detail;

    private TextView mTitleTv;

    private TextView mSourceTv;

    private TextView mAddTimeTv;

    private TextView mReadCountTv;

    private TextView mContentTv;

    private TextView mUpIv;

    private AllListView mListview;

    private CommentCNAdapter mAdapter;

    private CommentLayout2 commentLayout;

    /**
     * Zero-based comment page last requested; pull-down and a posted comment set it to 0, pull-up
     * moves it forward.
     */
    private int pageIndex = 0;

    private int pageSize = 10;

    /**
     * Comment total reported by the server on the last successful page load; hasMoreData compares
     * against it.
     */
    private int totalCount;

    private String cate_id;

    /**
     * Also used by the related list to open another article with this screen's category id, so
     * each pick stacks a new activity.
     */
    public static void actives(Context context, String id,String cate_id) {
        Intent intent = new Intent(context, JiangHuDetailActivity.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_CATE_ID, cate_id);
        context.startActivity(intent);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jianghu_detail);
        id = getIntent().getStringExtra(EXTRA_ID);
        cate_id = getIntent().getStringExtra(EXTRA_CATE_ID);
        // The id and cate_id are read before initView so both are set before any request is built
        // from them.
        initView();

	}

    private void initView() {
        findViewById(R.id.tv_header_left).setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        ImageView mShareIv = (ImageView) findViewById(R.id.tv_header_right);
        mShareIv.setVisibility(View.GONE);
        mShareIv.setOnClickListener(this);

        commentLayout = (CommentLayout2) findViewById(R.id.comment_layout);
        commentLayout.setOnClickListener(this);

		mRefreshableListView = (RefreshableListView) findViewById(R.id.refresh_listview);
		mRefreshableListView.setup();
		mRefreshableListView.setDividerHeight(0);
		View headerView = getHeaderView();
		mRefreshableListView.addHeaderView(headerView);
		mRefreshableListView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onPullDownToRefresh() {
                // Page 0 makes getCommentList replace the adapter contents rather than append, and
                // initData also reloads the header detail and the related list.
                pageIndex = 0;
                initData();
			}

			@Override
			public void onPullUpToRefresh() {
				// Incremented before the request; if the load fails the index is stepped back, so
				// the next pull-up asks for the same page again.
				pageIndex++;
                getCommentList();
			}
		});
		// The comment adapter shares this screen's request object.
		mAdapter = new CommentCNAdapter(mContext, mRequest);
		mRefreshableListView.setAdapter(mAdapter);
		mRefreshableListView.openHeader();

	}

	private View getHeaderView() {
		View headerView = LayoutInflater.from(mContext).inflate(
				R.layout.header_jianghu_detail, null);
        // The related list lives in the header view, and only this list is given this activity as
        // its item click listener.
        mListview = (AllListView) headerView.findViewById(R.id.listview);
        mListview.setOnItemClickListener(this);
        mTitleTv = (TextView) headerView.findViewById(R.id.tv_title);
        mSourceTv = (TextView) headerView.findViewById(R.id.tv_source);
        mAddTimeTv = (TextView) headerView.findViewById(R.id.tv_add_time);
        mReadCountTv = (TextView) headerView.findViewById(R.id.tv_read_count);
		mContentTv = (TextView) headerView.findViewById(R.id.tv_content);
        // Although named like an image, this is a TextView: its text shows the like count and its
        // top compound drawable shows the liked state.
        mUpIv = (TextView) headerView.findViewById(R.id.iv_up);
        mUpIv.setOnClickListener(this);
		return headerView;
	}

    private void initData() {
        // 0 is sent as the uid when no user is logged in.
        int uid = 0;
        User loginUser = Controller.getInstance(mContext).getUser();
        if (loginUser != null) {
            uid = loginUser.getUid();
        }
        mRequest.getJhDetail(id, uid, new ResultCallback<JiangHuDetailResult>() {
            @Override
            public void onCallback(JiangHuDetailResult result) {
                if (result.isSuccess()) {
                    // detail is set only on success; the like button handler ignores taps while it
                    // is still null.
                    detail = result.getResult_data();
                    mTitleTv.setText(detail.getName());
                    mSourceTv.setText(detail.getSource());
                    // add_time arrives as a string; it is parsed to a long before formatting.
                    mAddTimeTv.setText(DateUtil.formatDate(StringUtils.toLong(detail.getAdd_time()), "yyyy-MM-dd HH:mm"));
                    mReadCountTv.setText(detail.getClick_num() + " 阅读");
                    mUpIv.setText("赞(" + detail.getUp_count() + ")");
                    // Only the liked icon is ever set here; when is_up is 0 the view keeps
                    // whatever icon it already has.
                    if (detail.getIs_up() > 0) {
                        Drawable drawable = getResources().getDrawable(R.drawable.ic_uped);
                        mUpIv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                    }

                    HtmlImageGetter htmlImageGetter = new HtmlImageGetter();
                    // The image getter returns placeholders at once, so the text appears
                    // immediately and each image is swapped in when its download finishes.
                    mContentTv.setText(Html.fromHtml(detail.getContent(),htmlImageGetter ,null));
                } else if (result.isNetworkErr()) {
                    ToastUtil.showToast(mContext, R.string.not_active_network, 1);
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }
                // Runs on success and failure alike, so the related list and the comments still
                // load when the detail request fails.
                getRecommendList();
            }
        });
    }

    private void getRecommendList() {
        mRequest.getJhRecommendList(cate_id, new ResultCallback<JiangHuRecommendList>() {
            @Override
            public void onCallback(JiangHuRecommendList result) {
                if (result.isSuccess()) {
                    if (result.isEmpty()) {
                        mListview.setVisibility(View.GONE);
                    } else {
                        List<JiangHuDetail> huDetails = result.getResult_data();
                        // Caps the list at three entries; for example five results keep items 0 to
                        // 2, as a subList view over the result list.
                        if (huDetails.size() > 3) {
                            huDetails = huDetails.subList(0, 3);
                        }
                        RecommendAdapter recommendAdapter = new RecommendAdapter(huDetails);
                        mListview.setAdapter(recommendAdapter);
                    }
                } else {
                    // The related list is also hidden when the request fails.
                    mListview.setVisibility(View.GONE);
                }
                // Comment loading follows whatever the related-list result was.
                getCommentList();
            }
        });
    }

    private void getCommentList() {
        // As in initData, 0 stands in for the uid when no one is logged in.
        int oid = 0;
        User loginUser = Controller.getInstance(mContext).getUser();
        if (loginUser != null) {
            oid = loginUser.getUid();
        }
        mRequest.getJhCommentList(pageIndex, pageSize, oid, id, new ResultCallback<CommentListResult>() {
            @Override
            public void onCallback(CommentListResult result) {
                // The list's loading state is ended first, whatever the outcome.
                mRefreshableListView.loadFinished();
                // Page 0 is never stepped below zero.
                if (!result.isSuccess() && pageIndex > 0) {
                    pageIndex--;
                }
                if (result.isSuccess()) {
                    ArrayList<Comment> comments = result.getList();
                    totalCount = result.getTotalCount();
                    mRefreshableListView.setHasMoreData(hasMoreData());
                    // Page 0 replaces the adapter data or shows the empty state; later pages are
                    // appended.
                    if (pageIndex == 0) {
                        if (result.isEmpty()) {
                            mRefreshableListView.noData();
                        } else {
                            mAdapter.changeData(comments,totalCount);
                        }
                    } else {
                        mAdapter.addData(comments,totalCount);
                    }
                } else if (result.isNetworkErr()) {
                    mRefreshableListView.networkErr();
                } else {
                    ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                }
            }
        });
    }

    private boolean hasMoreData() {
        // Assumes 10 comments per page, the same as pageSize. Example: a totalCount of 25 gives
        // true at pageIndex 1 (25 > 20) and false at pageIndex 2 (25 > 30).
        return totalCount > (pageIndex + 1) * 10;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter type tells which list was tapped.
        if (parent.getAdapter() instanceof RecommendAdapter) {
            RecommendAdapter adapter = (RecommendAdapter) parent.getAdapter();
            JiangHuDetail item = adapter.getItem(position);
            // Opens the chosen article as a new screen and passes along this screen's cate_id.
            actives(mContext, item.getId(),cate_id);
        } else if (parent.getAdapter() instanceof CommentCNAdapter) {
            TextView view1 = (TextView) view.findViewById(R.id.tv_report);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A tap on the comment bar posts whatever text is in its edit field.
        if (commentLayout == view) {
            // Nothing is sent unless checkUserLogin returns a user.
            User loginUser = checkUserLogin();
            if (loginUser != null) {
                showWaitDialog();
                String content = commentLayout.getCommentEdit().getText().toString();
                mRequest.comment(6,loginUser.getUid(),StringUtils.toInt(id),content,0,new ResultCallback<IntegralResult>() {
                    @Override
                    public void onCallback(IntegralResult result) {
                        hideWaitDialog();
                        if (result.isSuccess()) {
                            commentLayout.clear();
                            // After a successful post the first page is fetched again, replacing
                            // the list contents, and the list scrolls to position 1.
                            pageIndex = 0;
                            getCommentList();
                            mRefreshableListView.getRefreshableView().smoothScrollToPosition(1);
                        } else {
                            ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                        }
                    }
                });

            }
        } else if (view.getId() == R.id.tv_header_left || view.getId() == R.id.tv_back) {
            finish();
        } else if (view.getId() == R.id.tv_header_right) {

        } else if (view == mUpIv) {
            User loginUser = checkUserLogin();
            if (loginUser != null && detail != null) {
                // Already liked: a toast is shown and no request is sent.
                if (detail.getIs_up() > 0) {
                    ToastUtil.showToast(mContext.getApplicationContext(), R.string.code_1062, 0);
                    return;
                } else {
                    showWaitDialog();
                    ResultCallback<IntegralResult> callback = new ResultCallback<IntegralResult>() {
                        @Override
                        public void onCallback(IntegralResult result) {
                            hideWaitDialog();
                            if (result.isSuccess()) {
                                // The count and the icon are updated locally on success instead of
                                // fetching the detail again.
                                detail.setUp_count(detail.getUp_count() + 1);
                                mUpIv.setText("赞(" + detail.getUp_count() + ")");
                                Drawable drawable = getResources().getDrawable(R.drawable.ic_uped);
                                mUpIv.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                            } else {
                                ToastUtil.showToast(mContext, result.getMsg(mContext), 1);
                            }
                        }
                    };
                    mRequest.praise(9,loginUser.getUid(),StringUtils.toInt(detail.getId()),callback);
                }
            }
        }
    }

    /**
     * Adapter for the related articles in the header, at most three after the cap in
     * getRecommendList.
     */
    private class RecommendAdapter extends BaseAdapter {

        private List<JiangHuDetail> huDetails;

        public RecommendAdapter(List<JiangHuDetail> huDetails) {
            this.huDetails = huDetails;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            return huDetails == null ? 0 : huDetails.size();
        }

        @Override
        public JiangHuDetail getItem(int position) {
            return huDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_jianghu, null);
            JiangHuDetail item = getItem(position);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv);
            TextView titleTv = (TextView) view.findViewById(R.id.tv_name);
            TextView SourTimeTv = (TextView) view.findViewById(R.id.tv_sour_time);
            titleTv.setText(item.getName());
            // add_time is parsed to a long and divided by 1000 before getDateString; for example
            // 123456000 becomes 123456.
            SourTimeTv.setText(item.getSource() + "/" + StringUtils.getDateString(StringUtils.toLong(item.getAdd_time()) / 1000));
            ImageUtils.getImageLoader().displayImage(item.getNews_images(), imageView);
            return view;
        }
    }


    /**
     * Image getter for the body HTML: each image gets a placeholder as wide as the screen and as
     * tall as the default icon, and a LoadImage task then downloads the real bitmap into it.
     */
    class HtmlImageGetter implements Html.ImageGetter{

        @Override
        public Drawable getDrawable(String source) {
            // Level 0 holds the placeholder; LoadImage adds level 1 later, and changing the level
            // changes which drawable is drawn.
            LevelListDrawable d = new LevelListDrawable();
            Drawable empty = getResources().getDrawable(R.drawable.default_icon);
            d.addLevel(0, 0, empty);
            // Screen width by placeholder height, so the text reserves room before the image
            // arrives.
            d.setBounds(0, 0, mContext.getResources().getDisplayMetrics().widthPixels,
                    empty.getIntrinsicHeight());

            LogUtils.i("cheney","source = "+source);

            // This same drawable instance goes to the task, so it can be updated in place after
            // Html has embedded it in the text.
            new LoadImage().execute(source, d);

            return d;
        }

        /**
         * Takes a URL string and the LevelListDrawable as Object params, decodes on a background
         * thread and updates the drawable on the UI thread.
         */
        class LoadImage extends AsyncTask<Object, Void, Bitmap> {

            private LevelListDrawable mDrawable;

            @Override
            protected Bitmap doInBackground(Object... params) {
                String source = (String) params[0];
                // Stored here on the background thread and read again in onPostExecute.
                mDrawable = (LevelListDrawable) params[1];
                try {
                    InputStream is = new URL(source).openStream();
                    // decodeStream returns null for data it cannot decode, and onPostExecute
                    // treats that like a failed download.
                    return BitmapFactory.decodeStream(is);
                } catch (FileNotFoundException e){
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Any URL or I/O failure gives null, which leaves the placeholder showing.
                return null;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                if(bitmap != null) {
                    BitmapDrawable d = new BitmapDrawable(bitmap);
                    mDrawable.addLevel(1, 1, d);
                    // Resizes the bounds to the screen width while keeping the bitmap's aspect
                    // ratio.
                    mDrawable = getDrawableAdapter(mContext, mDrawable, bitmap.getWidth(),
                            bitmap.getHeight());
                    // Level 1 makes the drawable show the downloaded bitmap instead of the
                    // placeholder.
                    mDrawable.setLevel(1);
                    // re-set the text so the TextView repaints with the loaded image
                    mContentTv.invalidate();
                    CharSequence t = mContentTv.getText();
                    mContentTv.setText(t);
                }
            }

            /**
             * Returns the same drawable with new bounds: width is the screen width, and height is
             * screen width × bitmap height ÷ bitmap width in integer math. For example, a
             * 1080-pixel-wide screen and a 540×300 bitmap give 1080×600.
             */
            public LevelListDrawable getDrawableAdapter(Context context,
                                                 LevelListDrawable drawable, int oldWidth, int oldHeight) {
                LevelListDrawable newDrawable = drawable;
                int newWidth = mContext.getResources().getDisplayMetrics().widthPixels;
                newDrawable.setBounds(0, 0, newWidth, (int) (long) (newWidth * oldHeight
                        / oldWidth));
                return newDrawable;
            }

        }
    }


}
