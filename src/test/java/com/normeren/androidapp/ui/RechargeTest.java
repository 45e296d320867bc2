/*
 * Walks from the 我的 tab through the profile editor to the recharge screen with a logged-in user.
 * It checks ordering through Alipay and WeChat, the recharge records, an order's detail, the order
 * string given to the signer and the customer-service call. setUp starts the API server and the
 * main activity and logs in. tearDown stops services and resets the PayTask and WXAPIFactory test
 * hooks, so a result or app set by one test does not reach the next. balanceAtTheServer asks the
 * server through the app's Request class and waits for its callback, so balances are read where
 * they are kept.
 */
package com.normeren.androidapp.ui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.alipay.sdk.app.PayTask;
import com.normeren.androidapp.AppDriver;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.DefaultUserResult;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import net.lanvofen.pullrefresh.RefreshableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recharge, its records and an order's detail, from the home screen with user 10001 (balance 500)
 * logged in, against the API stand-in and the billing stand-ins (Alipay answers unpaid, WeChat is
 * absent unless a test puts it there).
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
	/** The four &nbsp; between a detail's label and its value. */
	private static final String GAP = "\u00a0\u00a0\u00a0\u00a0";

	private MainActivity main;

	@Before
	public void setUp() {
		AppDriver.startServer();
		main = AppDriver.startMain();
		AppDriver.logIn("13800000001", "123456");
	}

	@After
	public void tearDown() {
		AppDriver.stopServices();
		PayTask.setResultForTest(null);
		WXAPIFactory.setWXAppForTest(0);
	}

	@Test
	public void alipayOrderIsMadeThenTheSignerRefusesTheCodesPlaceholderKey() {
		// The paid answer is set, yet the app never asks Alipay: RSA_PRIVATE is "xxxxxxxxx".
		PayTask.setResultForTest("resultStatus={9000};memo={};result={success=\"true\"}");
		final RechargeActivity recharge = openRecharge();
		assertEquals("500", ((TextView) recharge.findViewById(R.id.tv_pay_yb_balance)).getText().toString());

		recharge.findViewById(R.id.btn_confirm_order).performClick();
		// idleUntil is expected to fail with the signer's IllegalArgumentException as the cause.
		// If the screen finishes instead, fail's AssertionError is caught here too, but it has no
		// cause, so the check in the catch rejects it.
		try {
			AppDriver.idleUntil(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return recharge.isFinishing();
				}
			});
			fail("the order was signed with the placeholder key");
		} catch (AssertionError stopped) {
			assertTrue(String.valueOf(stopped.getCause()), stopped.getCause() instanceof IllegalArgumentException);
		}
		// The order was made at the stand-in from the chosen price; the balance stays.
		assertEquals("6", recharge.mOrder.getOrder_amount());
		assertEquals("6元 60Y币", recharge.mOrder.getOrder_desc());
		assertEquals("500", balanceAtTheServer());
	}

	@Test
	public void weChatGetsTheOrderAndTheRecordsShowItUnpaidWithItsDetail() {
		// A nonzero value makes WeChat present for this test; tearDown sets it back to 0.
		WXAPIFactory.setWXAppForTest(0x22000001);
		final RechargeActivity recharge = openRecharge();
		AppDriver.click(AppDriver.waitForText(recharge, "微信支付"));
		AppDriver.click(AppDriver.waitForText(recharge, "30元\n330财币"));
		AppDriver.click(recharge.findViewById(R.id.btn_confirm_order));
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The order must exist and the latest dialog must have closed before the screen is
				// checked.
				return recharge.mOrder != null && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		// WeChat took the request; no answer comes back, so the screen stays.
		assertTrue(!recharge.isFinishing());

		AppDriver.click(AppDriver.findText(AppDriver.root(recharge), "充值记录"));
		RechargeRecordActivity records = AppDriver.follow(recharge, RechargeRecordActivity.class);
		AppDriver.waitForText(records, "+300财币");
		TextView row = AppDriver.waitForText(records, "未支付");
		ListView list = (ListView) ((RefreshableListView) records.findViewById(R.id.listview)).getRefreshableView();
		// The click goes through the list with the row's position and id, so the list's own item
		// listener opens the detail.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		OrderDetailActivity detail = AppDriver.follow(records, OrderDetailActivity.class);
		AppDriver.waitForText(detail, "订单编号" + GAP + recharge.mOrder.getOrder_no());
		AppDriver.waitForText(detail, "300财币");
		AppDriver.waitForText(detail, "订单金额" + GAP + "30元");
		// return_wx_info marked the order as a WeChat payment.
		AppDriver.waitForText(detail, "支付方式" + GAP + "3");
		AppDriver.waitForText(detail, "支付结果" + GAP + "未支付");
		assertEquals("500", balanceAtTheServer());
	}

	@Test
	public void withoutWeChatNoOrderIsMade() {
		RechargeActivity recharge = openRecharge();
		AppDriver.click(AppDriver.waitForText(recharge, "微信支付"));
		AppDriver.click(recharge.findViewById(R.id.btn_confirm_order));
		// Nothing changes state for a wait to poll, so the looper runs for a fixed 500 ms.
		AppDriver.idleFor(500);
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
		assertNull(recharge.mOrder);
	}

	@Test
	public void orderStringTheSignerGetsQuotesEachFieldOfTheOrder() {
		RechargeActivity recharge = openRecharge();
		// Each field's value is quoted and the fields are joined with &, in the order shown.
		assertEquals("partner=\"xxxxxxxxx\"&seller_id=\"xxxxxxxxx\"&out_trade_no=\"GS1\"&subject=\"财币\""
						+ "&body=\"财币充值\"&total_fee=\"6\"&notify_url=\"" + Constants.API_HOST + "/payment_notify/alipay\""
						+ "&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"&it_b_pay=\"30m\"",
				recharge.getOrderInfo("GS1", "财币", "财币充值", "6"));
	}

	@Test
	public void customerServiceDialsTheNumberFromTheSettings() {
		// The number comes from the settings stored at start-up, so the test waits for them before
		// opening the dialog.
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return PreferencesUtils.getString(main, "anchor_tel") != null;
			}
		});
		RechargeActivity recharge = openRecharge();
		AppDriver.click(recharge.findViewById(R.id.tv_custom_service));
		Dialog dialog = ShadowDialog.getLatestDialog();
		AppDriver.click(AppDriver.findText(dialog.getWindow().getDecorView(), "拨打客服电话 400-000-0000"));
		// ACTION_DIAL with a tel: URI opens the dialer with the number filled in; nothing is
		// called.
		Intent dial = shadowOf(recharge).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	/**
	 * Home → 我的 → the profile header → 充值 (WXPayEntryActivity.active): the recharge screen
	 * once the stand-in's pay types and prices are shown.
	 */
	private RechargeActivity openRecharge() {
		AppDriver.clickTab(main, "我的");
		AppDriver.click(AppDriver.waitForText(main, "玩家小明"));
		EditMyInfoAcitivity edit = AppDriver.follow(main, EditMyInfoAcitivity.class);
		AppDriver.click(edit.findViewById(R.id.rechargeTx));
		RechargeActivity recharge = AppDriver.follow(edit, RechargeActivity.class);
		AppDriver.waitForText(recharge, "支付宝");
		AppDriver.waitForText(recharge, "6元\n60财币");
		return recharge;
	}

	private String balanceAtTheServer() {
		// The callback writes into a one-element array that the polling Callable can read.
		final DefaultUserResult[] answer = new DefaultUserResult[1];
		Request.getInstance(main).loadDefaultUserInfo(10001, new ResultCallback<DefaultUserResult>() {
			@Override
			public void onCallback(DefaultUserResult result) {
				answer[0] = result;
			}
		});
		AppDriver.idleUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answer[0] != null;
			}
		});
		// The balance comes back as a string, as the tests compare it.
		return answer[0].getDefaultUser().getUser_info().getYb();
	}
}
