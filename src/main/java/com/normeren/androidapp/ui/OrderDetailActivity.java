/*
 * Shows the details of one recharge order. onCreate takes the order id from the intent, binds the
 * text views, then requests the order detail while a wait dialog is shown. On success the callback
 * fills each view with a grey label and a dark value built as HTML, and maps the status code to
 * text in two places; on failure it shows the server's message.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.OrderDetailResult;
import com.normeren.androidapp.model.OrderRecord;
import com.normeren.androidapp.tools.DateUtil;
import com.normeren.androidapp.tools.ToastUtil;

public class OrderDetailActivity extends BaseActivity {

	private static final String EXTRA_ORDER_ID = "order_id";

	private int orderId;
	
	private TextView mStatuTv;
	private TextView mYbCountTv;
	private TextView mOrderNumberTv;
	private TextView mOrderMoneyTv;
	private TextView mGoodInfoTv;
	private TextView mPlayWayTv;
	private TextView mPlayResultTv;
	private TextView mPlayTimeTv;
	
	
	/**
	 * If the extra is missing, onCreate falls back to order id 0.
	 */
	public static void actives(Context context, int order_id) {
		Intent intent = new Intent(context, OrderDetailActivity.class);
		intent.putExtra(EXTRA_ORDER_ID, order_id);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		orderId = getIntent().getIntExtra(EXTRA_ORDER_ID, 0);
		initView();
		// initView has to run first, because the callback writes into the views it looks up.
		initData();
	}
	
	private void initView() {
		setBarTitle("详情");
		setLeftBackBtn();
		setLeftTitleOnClick();
		
		mStatuTv = (TextView) findViewById(R.id.tv_statu);
		mYbCountTv = (TextView) findViewById(R.id.tv_yb_count);
		mOrderNumberTv = (TextView) findViewById(R.id.tv_order_number);
		mOrderMoneyTv = (TextView) findViewById(R.id.tv_order_money);
		mGoodInfoTv = (TextView) findViewById(R.id.tv_good_info);
		mPlayWayTv = (TextView) findViewById(R.id.tv_play_way);
		mPlayResultTv = (TextView) findViewById(R.id.tv_play_result);
		mPlayTimeTv = (TextView) findViewById(R.id.tv_play_time);
	}
	
	private void initData() {
		// The dialog is hidden at the start of the callback, on both success and failure.
		showWaitDialog();
		mRequest.getOrderDetail(orderId, new ResultCallback<OrderDetailResult>() {

			@Override
			public void onCallback(OrderDetailResult result) {
				hideWaitDialog();
				if (result.isSuccess()) {
					OrderRecord orderRecord = result.getResult_data();
					
					// 充值状态
					String status = "";
					// Status 1 means recharged, 2 means awaiting confirmation, and any other value
					// is shown as unpaid.
					int statu = orderRecord.getStatus();
					if (statu == 1) { // 支付成功
						status = "充值成功";
					} else if(statu == 2) { // 待确认
						status = "待确认";
					} else { // 未支付
						status = "未支付";
					}
					mStatuTv.setText(status);
					String get_yb_number = orderRecord.getGet_yb_number();// 支付到账的财币数量
					// An empty coin count is shown as "0".
					mYbCountTv.setText(getString(R.string.yb_count, TextUtils.isEmpty(get_yb_number) ? "0" : get_yb_number));
					
					// 订单编号
					mOrderNumberTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单编号</font>" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "<font color='#323232'>"+ orderRecord.getOrder_no() +"</font>"));
					
					// 订单金额
					mOrderMoneyTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单金额</font>" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "<font color='#323232'>"+ orderRecord.getOrder_amount() +"元</font>"));
					
					// Empty strings count as 0; any other text goes to Double.parseDouble, which
					// throws NumberFormatException for non-numeric text.
					double additionYb = TextUtils.isEmpty(orderRecord.getAdditional_yb()) ? 0 : Double.parseDouble(orderRecord.getAdditional_yb());
					double getYb = TextUtils.isEmpty(get_yb_number) ? 0 : Double.parseDouble(get_yb_number);
					// For example, a received count of "110" with an additional "10" gives 100.0.
					double orignial = getYb - additionYb;
					// 商品信息
					mGoodInfoTv.setText(Html.fromHtml("<font color='#B4B4B4'>商品信息</font>" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "<font color='#323232'>"+ orderRecord.getOrder_amount() + "元购买" + get_yb_number +"财币</font>"));
					// 支付方式
					mPlayWayTv.setText(Html.fromHtml("<font color='#B4B4B4'>支付方式</font>" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "<font color='#323232'>"+ (TextUtils.isEmpty(orderRecord.getPayment_type()) ? "" : orderRecord.getPayment_type()) +"</font>"));
					// 支付结果
					mPlayResultTv.setText(Html.fromHtml("<font color='#B4B4B4'>支付结果</font>" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "<font color='#323232'>"+ palyResult(orderRecord.getStatus()) +"</font>"));
					// 订单时间
					mPlayTimeTv.setText(Html.fromHtml("<font color='#B4B4B4'>订单时间</font>" + "&nbsp;&nbsp;&nbsp;&nbsp;" + "<font color='#323232'>"+ DateUtil.formatDate(orderRecord.getPayment_time(), "yyyy-MM-dd HH:mm:ss") +"</font>"));
					
						
				} else {
					// On failure the server's message is shown in a long toast and the views keep
					// their layout defaults.
					ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
				}
			}
		});
	}
	
	/**
	 * This uses the same status codes as the status line, but with payment-result wording: 1 shows
	 * as completed, 2 as awaiting confirmation, and any other value as unpaid.
	 */
	private String palyResult(int status) {
		String resultStatu = "";
		if (status == 1) { // 支付完成
			resultStatu = "支付完成";
		} else if(status == 2) { // 待确认
			resultStatu = "待确认";
		} else { // 未支付
			resultStatu = "未支付";
		}
		return resultStatu;
	}
}
