/*
 * Shows news categories as swipeable tabs, with one JiangHuChildFragment per category id. The
 * categories come from an app-wide cache in GameShowApp, or from the getJhNewsCate request when
 * the cache is empty; the request's result is then cached. initData puts a local "资讯" entry with
 * id "0" at the front. The inner FragmentStatePagerAdapter builds a page for each position from
 * the category id and feeds the tab strip its titles.
 */
package com.normeren.androidapp.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.BaseFragment;
import com.normeren.androidapp.GameShowApp;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.JiangHuCateResultList;
import com.normeren.androidapp.model.JiangHuCate;
import com.normeren.androidapp.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MyJiangHuFragment extends BaseFragment {
	/** View */
	private View mRootView;
	private ViewPager mViewPager;
	private PagerSlidingTabStrip mPagerSlidingTabStrip;
	private MyFragmentStatePagerAdapter adapter;
	/** Data */
	private ArrayList<JiangHuCate> jiangHuCates;
	private List<Fragment> mList = new ArrayList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Reuses the root view across view re-creations; initView, and so the category lookup,
		// runs only on the first inflate.
		if (mRootView != null && mRootView.getParent() != null) {// 防止重复加载
			ViewGroup p = (ViewGroup) mRootView.getParent();
			p.removeView(mRootView);
		} else {
			// Inflates with attachToRoot false because the container adds the returned view
			// itself.
			mRootView = inflater.inflate(R.layout.fragment_home_jianghu, container, false);
			initView();
		}
		return mRootView;
	}

	private void initView() {
		jiangHuCates = GameShowApp.getInstance().getJiangHuCates();
		if (jiangHuCates == null) {
			getJiangHuCate();
		} else {
			initData();
		}
		mViewPager = (ViewPager) mRootView.findViewById(R.id.view_pager_jianghu);
		// Keeps one page on each side of the current tab alive.
		mViewPager.setOffscreenPageLimit(1);
		mPagerSlidingTabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.pager_sliding_tab_strip_jianghu);
		LogUtils.i("alden","jiangHuCates size = "+jiangHuCates.size());
		// The adapter keeps the list reference passed here; initData and the request callback
		// later assign new lists to the field, not to this reference.
		mViewPager.setAdapter(new MyFragmentStatePagerAdapter(getChildFragmentManager(), jiangHuCates));
		// Binding the strip after the adapter is set lets it read the page count and titles.
		mPagerSlidingTabStrip.setViewPager(mViewPager);
	}
	
	private void getJiangHuCate(){
		mRequest.getJhNewsCate(new ResultCallback<JiangHuCateResultList>() {
			@Override
			public void onCallback(JiangHuCateResultList result) {
				if(result.isSuccess()){
					// Stored in the cache before initData, which adds tab 0 to a copy, so the
					// cached list holds only the server categories.
					jiangHuCates = (ArrayList<JiangHuCate>) result.getResult_data();
					GameShowApp.getInstance().setJiangHuCates(jiangHuCates); //存数据
					initData();
				}else{
					LogUtils.w("alden","getJhNewsCate filed");
				}
			}
		});	
	}
	
	private void initData(){
		// A null list becomes an empty one, so the result is at least the single "0" tab.
		if(jiangHuCates == null){
			jiangHuCates = new ArrayList<JiangHuCate>();
		}
		//模拟一个全部栏目
		JiangHuCate jiangHuCate = new JiangHuCate();
		jiangHuCate.setId("0");
		jiangHuCate.setName("资讯");
		// Prepends the entry to a copy of the list, so the shared cached list keeps no "0" tab.
		jiangHuCates = new ArrayList<JiangHuCate>(jiangHuCates);
		jiangHuCates.add(0,jiangHuCate);
	}
	
	private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

		private ArrayList<JiangHuCate> mList;
		public MyFragmentStatePagerAdapter(FragmentManager fm, ArrayList<JiangHuCate> list) {
			super(fm);
			mList = list;
		}

		@Override
		public Fragment getItem(int position) {
			LogUtils.i("alden","getItem = "+position);
			// Creates a new child fragment for a page from its category id; the tab with id "0"
			// gets "0".
			return JiangHuChildFragment.newInstance(mList.get(position).getId());
		}

		@Override
		public int getCount() {
			// A null list gives zero pages instead of throwing.
			return mList == null ? 0 : mList.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles are read from the fragment's jiangHuCates field, not from this adapter's
			// mList.
			return jiangHuCates.get(position).getName();
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// After the superclass has handled the page, the fragment is also removed in a
			// separate transaction committed through getFragmentManager().
			if (object != null && object instanceof Fragment) {
				LogUtils.i("alden", "destoryItem position : " + position);
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.remove((Fragment) object);
				transaction.commit();
			}
		}
	}
}
