/*
 * Searches live content by keyword and pages the results into a pull-to-refresh list. The keyboard
 * search action and both pull gestures go through initData, which reads the trimmed field text and
 * sends a request for the current pageIndex. The shared wrappee callback replaces the list for
 * page 0 and appends for later pages. pageIndex and totalCount are shared by the pull listener,
 * hasMoreData and the callback. Failed later-page loads step pageIndex back one, so the next pull
 * asks for the same page again.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.SearchLiveUserAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.LiveSearchResultList;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.Util;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

public class LiveSearchActivity extends BaseActivity {
	private Controller mController;
	private EditText searchEt;
	private  Button cancelTv;
	private ImageView clearImg;

	/**
	 * Sent as the first argument of every search request.
	 */
	private int type=7;//用户搜索类型7

	private RefreshableListView mListView;
	private SearchLiveUserAdapter mUserAdapter;
	private TextView  noResultTv; 
	private LinearLayout refreshLayout;
	/**
	 * Zero-based page of the latest request. totalCount holds the total reported by the last
	 * successful response.
	 */
	private int pageIndex = 0;
	private int totalCount = 0;
	
	private static final String HISTORY_KEY = "history";
	private static final String HISTORY_CONTENT = "history_content";
	
	public static void active(Context from) {
		Intent intent = new Intent(from, LiveSearchActivity.class);
		from.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_search);
		mController = Controller.getInstance(getApplicationContext());
		initView();
	}

	private void initView() {
		clearImg  = (ImageView) findViewById(R.id.iv_clear);
		// Emptying the text fires onTextChanged with length 0, which hides this button again.
		clearImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchEt.setText("");
			}
		});
		
		searchEt  = (EditText) findViewById(R.id.searchEt);
		searchEt.setOnEditorActionListener(mOnEditorActionListener);
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Non-empty text shows the clear button and the left search icon. Empty text hides
				// only the clear button and leaves the icon in place.
				if (s.length() > 0) {
					clearImg.setVisibility(View.VISIBLE);
					setSearchEditTextFocus();
				} else {
					clearImg.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});
		
		cancelTv = (Button) findViewById(R.id.cancelTv);
		cancelTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
		noResultTv = (TextView) findViewById(R.id.no_result_tv);

		mUserAdapter = new SearchLiveUserAdapter(mContext);

			// The list gets no adapter here; wrappee attaches mUserAdapter when a first page with
			// results arrives.
			mListView = (RefreshableListView) findViewById(R.id.listview);
		mListView.getRefreshableView().setDivider(null);
		mListView.setup();
		
		mListView.setOnRefreshListener(new OnRefreshListener() {
			
			@Override
			public void onPullDownToRefresh() {
				// Restarting at page 0 makes the callback replace the list content instead of
				// appending.
				pageIndex = 0;
				initData();
			}
			
			@Override
			public void onPullUpToRefresh() {
				// The page advances only when more results remain. Otherwise the indicator is
				// stopped and a toast is shown, with pageIndex unchanged.
				final boolean hasMoreData = hasMoreData();
				if (hasMoreData) {
					pageIndex++;
					initData();
				} else {
					loadFinished();
					ToastUtil.showToast(getApplicationContext(),R.string.no_more_data,Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	/**
	 * Assumes 10 results per page. With totalCount 25, page 0 gives 25 > 10 (true), page 1 gives
	 * 25 > 20 (true) and page 2 gives 25 > 30 (false).
	 */
	private boolean hasMoreData() {
		return totalCount > (pageIndex+1)*10;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.hideKeyboard(LiveSearchActivity.this);
	}
	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Only IME_ACTION_SEARCH is handled. Both paths return false, so the editor's default
			// handling of the action still runs.
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:

				// The trimmed text is written back into the field because initData reads the
				// keyword from the field again.
				String content = v.getText().toString().trim();
				searchEt.setText(content);
				setSearchEditTextFocus();//搜完了再显示放大镜
				pageIndex = 0;
				initData();
				break;

			default:
				return false;
			}

			return false;
		}
	};

	private ResultCallback<LiveSearchResultList> 
	wrappee = new ResultCallback<LiveSearchResultList>() {

		@Override
		public void onCallback(LiveSearchResultList result) {
			
			// The refresh indicator stops first, on success and on failure alike.
			loadFinished();
			
			if (result.isSuccess()) {
				totalCount = result.getTotalCount();
				// Uses the new totalCount with the current pageIndex.
				mListView.setHasMoreData(hasMoreData());
				
				ArrayList<LiveInfo> results = result.getList();
				if (pageIndex == 0) {
					// On an empty first page the list and the refresh layout are hidden, and only
					// the no-result text shows.
					if (result.isEmpty()) {
						mListView.setVisibility(View.GONE);
						noResultTv.setVisibility(View.VISIBLE);
						refreshLayout.setVisibility(View.GONE);
					} else {
						mListView.setVisibility(View.VISIBLE);
						noResultTv.setVisibility(View.GONE);
						mListView.setAdapter(mUserAdapter);
						mUserAdapter.changeData(results);
					}
				} else {
					mUserAdapter.addData(results);
				}
			} else {
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					// Undoes the increment from onPullUpToRefresh so that a retry requests the
					// same page; page 0 stays 0.
					if (pageIndex > 0) {
						pageIndex--;
					}
					ToastUtil.showToast(
							getApplicationContext(),
							result.getMsg(mContext),
							Toast.LENGTH_SHORT);
				}
	
			}
		}
	};

	private void loadFinished() {
		mListView.loadFinished();
	}

	/**
	 * On a later page, the increment is rolled back and a toast is shown. On page 0, an empty list
	 * shows its own network-error state, and a list with results keeps them and shows a toast
	 * instead.
	 */
	private void networkErr() {
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToast(getApplicationContext(),
					R.string.not_active_network, Toast.LENGTH_SHORT);
		} else {
			if (mListView.isEmpty()) {
				mListView.networkErr();
			} else {
				ToastUtil.showToast(getApplicationContext(),
						R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Keeps terms as one comma-joined string under HISTORY_CONTENT and returns early if the term
	 * is already present. For example, "a,b," plus "c" is stored as "a,b,c,". The saved string is
	 * then split again, which drops the trailing empty piece, reversed to newest-first
	 * ("c","b","a") and cut to 9 entries when longer.
	 */
	private void saveHistory(String str) {
		SharedPreferences sp = getSharedPreferences(HISTORY_KEY, MODE_PRIVATE);
		String text = sp.getString(HISTORY_CONTENT, "");
		String[] st = text.split(",");
		for (String currentStr : st) {
			if (currentStr.equals(str)) {
				return;
			}
		}
		StringBuilder sb = new StringBuilder(text);
		sb.append(str + ",");
		sp.edit().putString(HISTORY_CONTENT, sb.toString()).commit();
		String[] tempArray = sb.toString().split(",");
		List<String> temps = new ArrayList<String>();
		if (tempArray != null) {//把顺序反转下,让每次看到最近搜索的东西
			for (int i = tempArray.length - 1; i >= 0; i--) {
				String str_temp = tempArray[i];
				temps.add(str_temp);
			}
		}
		if(tempArray.length > 9){
			temps = temps.subList(0, 9);
		}
		tempArray = temps.toArray(new String[temps.size()]);
	}
	/**
	 * Rows come from a string array, and a null or empty array gives zero rows. Each row inflates
	 * search_tips_item fresh without reusing convertView.
	 */
	private class HistoryAdapter extends BaseAdapter {
		public void changeData(String[] str) {
			this.str = str;
			notifyDataSetChanged();
		}

		private String[] str;
		public HistoryAdapter(String[] str) {
			this.str = str;
		}

		@Override
		public int getCount() {
			if (str != null && str.length > 0) {
				return str.length;
			}
			return 0;
		}

		@Override
		public String getItem(int position) {
			return str[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.search_tips_item, null);
			TextView textView = (TextView) view.findViewById(R.id.tips_text);
			textView.setText(getItem(position).toString());
			return view;
		}
	}
	
	/**
	 * Last keyword read by initData.
	 */
	private String content;

	/**
	 * 按输入的关键字搜索，关键字为空时提示用户输入
	 */
	private void initData() {

		// Paging requests reuse whatever the field holds now, not necessarily the text of the
		// first search.
		content = searchEt.getText().toString().trim();
		
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(getApplicationContext(),"请输入搜索关键字!",Toast.LENGTH_LONG);
		} else {
			refreshLayout.setVisibility(View.VISIBLE);
			
			User user = mController.getUser();
			// A logged-out user is sent as uid 0.
			int uid = user != null?user.getUid():0;
			
			// The response is handled by wrappee.
			mRequest.sreach(type, content, uid, pageIndex, 1, wrappee);//1 是直播
			Util.hideKeyboard(LiveSearchActivity.this);
		}
	}
	
	/**
	 * Sets search_icon as the field's left drawable with 8 px padding. It does not change focus.
	 */
	private void setSearchEditTextFocus(){
		Drawable drawable = mContext.getResources().getDrawable(R.drawable.search_icon);
		searchEt.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		searchEt.setCompoundDrawablePadding(8);
	}
}
