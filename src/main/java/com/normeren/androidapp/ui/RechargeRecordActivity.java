/*
 * Shows the signed-in user's recharge orders in a pull-to-refresh list, loaded page by page from
 * the server. Pulling down sets pageIndex back to zero and replaces the list; pulling up moves to
 * the next page and appends, but only while hasMoreData says the server's total count goes past
 * the rows already requested. pageSize is how many 50 dp rows fit the screen height, and
 * totalCount is updated from each response. Each row shows a relative time from getDateString, the
 * amount, and a status text, and tapping a row opens that order's detail.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.OrderRecordResultList;
import com.normeren.androidapp.http.rs.ResultList;
import com.normeren.androidapp.model.OrderRecord;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.DateUtil;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

/**
 * @Description: 充值记录
 */
public class RechargeRecordActivity extends BaseActivity {

	private RefreshableListView mListView;

	public static void actives(Context context) {
		Intent intent = new Intent(context, RechargeRecordActivity.class);
		context.startActivity(intent);
	}

	/**
	 * pageIndex starts at zero; pageSize is set in initView and totalCount after each non-empty
	 * response.
	 */
	private int pageIndex = 0;
	private int pageSize;
	private int totalCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_record);
		initView();
	}

	private void initView() {
		setBarTitle("充值记录");
		setLeftBackBtn();
		setLeftTitleOnClick();

		mListView = (RefreshableListView) findViewById(R.id.listview);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OrderDetailActivity.actives(mContext, mAdapter.getItem(position).getId());
			}
		});
		mAdapter = new RechargeRecordAdapter();
		mListView.setup();
		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullUpToRefresh() {
				// Pull-up asks for the next page only when more rows remain; otherwise it stops
				// the loading indicator and shows a toast.
				boolean hasMoreData = hasMoreData();
				if (hasMoreData) {
					pageIndex++;
					initData();
				} else {
					loadFinished();
					ToastUtil.showToast(getApplicationContext(), R.string.no_more_data, Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onPullDownToRefresh() {
				pageIndex = 0;
				initData();
			}
		});

		mListView.setAdapter(mAdapter);
		mListView.openHeader();

		int heigth = AndroidUtils.dip2px(mContext, 50);
		// Integer division: a 1920 px tall screen with 50 dp = 150 px gives 1920 / 150 = 12 rows
		// per page.
		pageSize = getResources().getDisplayMetrics().heightPixels / heigth;
		LogUtils.d("xx", "heigth =" + heigth + ",pageSize=" + pageSize);
	}

	private static final long MINUTE = 1000 * 60;
	private static final long HOUR = 1000 * 60 * 60;

	/**
	 * Values up to Integer.MAX_VALUE are treated as seconds and scaled to milliseconds. Under a
	 * minute gives the "just now" text, under an hour a minutes-ago text, today "今天HH:mm", this
	 * year month-day and time on two lines, and otherwise a full date.
	 */
	public static String getDateString(long time) {
		if (time <= Integer.MAX_VALUE)
			time *= 1000;
		long now = System.currentTimeMillis();
		long ago = now - time;

		if (ago < MINUTE) {
			return "刚刚";
		}
		if (ago < (HOUR)) {
			SimpleDateFormat format = new SimpleDateFormat("mm分钟前");
			// Formats the elapsed milliseconds as a clock time to get minutes; 5 minutes ago gives
			// "05分钟前", and the leading zero is removed to give "5分钟前".
			String string = format.format(ago);
			if (string.startsWith("0")) {
				string = string.substring(1);
			}
			return string;
		}
		if (StringUtils.isToday(time, now)) {
			SimpleDateFormat format = new SimpleDateFormat("今天HH:mm");

			return format.format(time);
		}
		if (StringUtils.isThisYear(time, now)) {
			SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
			String format1 = format.format(time);
			format = new SimpleDateFormat("HH:mm");
			return format1 + "\n" + format.format(time);
		}
		return DateUtil.formatDate(time, "yyyy-MM-dd HH:mm");
	}

	private RechargeRecordAdapter mAdapter;

	/**
	 * changeData replaces the list; addData appends only when a list already exists and the new
	 * page is non-empty.
	 */
	private class RechargeRecordAdapter extends BaseAdapter {
		private ArrayList<OrderRecord> mlist;

		public void changeData(ArrayList<OrderRecord> list) {
			mlist = list;
			notifyDataSetChanged();
		}

		public void addData(ArrayList<OrderRecord> list) {
			if (mlist != null && list != null && list.size() > 0) {
				mlist.addAll(list);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return mlist == null ? 0 : mlist.size();
		}

		@Override
		public OrderRecord getItem(int position) {
			return mlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call.
			View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_recharge_record, null);
			TextView timeTv = (TextView) inflate.findViewById(R.id.tv_time);
			TextView nameTv = (TextView) inflate.findViewById(R.id.tv_name);
			TextView statuTv = (TextView) inflate.findViewById(R.id.tv_statu);
			OrderRecord item = getItem(position);
			timeTv.setText(getDateString(item.getAdd_time()));
			String get_yb_number = item.getGet_yb_number();
			// An empty count is shown as +0.
			nameTv.setText("+" + (TextUtils.isEmpty(get_yb_number) ? 0 : get_yb_number) + "财币");

			// Status 1 means success, 2 pending, and every other value unpaid.
			int status = item.getStatus();
			String statusStr = "未支付";
			if (status == 1) {
				statusStr = "充值成功";
			} else if (status == 2) {
				statusStr = "待确认";
			}

			statuTv.setText(statusStr);

			return inflate;
		}

	}

	/**
	 * A missing user sends uid 0; loadFinished runs first, whatever the outcome.
	 */
	private void initData() {
		User user = Controller.getInstance(getApplicationContext()).getUser();
		int uid = user == null ? 0 : user.getUid();
		mRequest.getOrderRecord(uid, pageIndex, pageSize, new ResultCallback<OrderRecordResultList>() {
			@Override
			public void onCallback(OrderRecordResultList result) {
				loadFinished();
				if (result.isSuccess()) {
					// An empty response, on any page, disables further paging and shows the
					// no-data view.
					if (result.isEmpty()) {
						mListView.setHasMoreData(false);
						mListView.noData();
					} else {
						ResultList<OrderRecord> result_data = result.getResult_data();
						// The server's total drives hasMoreData for this and later pull-ups.
						totalCount = result_data.getCount();
						mListView.setHasMoreData(hasMoreData());
						ArrayList<OrderRecord> list = result_data.getResult();
						// Page zero replaces the adapter's list, while later pages append to it.
						if (pageIndex == 0) {
							if (result.isEmpty()) {
								mListView.noData();
							} else {
								mAdapter.changeData(list);
							}
						} else {
							mAdapter.addData(list);
						}
						int heigth = AndroidUtils.getTotalHeightofListView(mListView.getRefreshableView());
						LogUtils.d("xx", "heigth=" + heigth);
					}

				} else {
					// A failed later page steps the index back, so the next pull-up asks for it again.
					if (pageIndex > 0)
						pageIndex -= 1;
					ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}

	/**
	 * With totalCount 30 and pageSize 12: at pageIndex 1, 30 > 24 is true; at pageIndex 2, 30 > 36
	 * is false, so paging stops.
	 */
	private boolean hasMoreData() {
		return totalCount > (pageIndex + 1) * pageSize;
	}

	private void loadFinished() {
		mListView.loadFinished();
	}
}
