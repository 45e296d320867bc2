/*
 * Shows the outcome of a recharge order passed in as a PayOrder extra: the order number, amount,
 * description and a waiting notice that names the payment channel. A caller starts it for a result
 * through one of the two active overloads. Confirm returns RESULT_OK and closes the screen, and
 * copy puts the order number on the clipboard through AndroidUtils. A RESULT_OK coming back from
 * any activity launched from here is passed up the same way. Setup stops early when checkUserLogin
 * gives no user or a non-positive uid.
 */
package com.alipay.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.PayOrder;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.ui.BaseActivity;

/**
 * 充值结果界面.
 */
public class RechargeResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: FROM carries the payment channel code and PAY_RESULT carries the
     * serialized PayOrder, both read back in onCreate.
     */
    private static final String FROM = "from";
    private static final String PAY_RESULT = "PAY_RESULT";
    private PayOrder mPayResult;
    private Button mBtnConfirm;
    private Button mBtnCopy;
    private TextView tvOrderFailedTips;
    private TextView tvOrderNo;
    private TextView tvOrderMoney;
    private TextView tvOrderDesc;
    /**
     * Payment channel code taken from the FROM extra. It is 0 when the extra is absent.
     */
    private int mPayFrom;

    /**
     * 跳转到充值结果页.
     */
    public static void active(Activity context, int requestCode, PayOrder result) {
        Intent intent = new Intent(context, RechargeResultActivity.class);
        intent.putExtra(PAY_RESULT, result);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Same as the three-argument overload but also stores the channel code. Without it, onCreate
     * falls back to 0.
     */
    public static void active(Activity context, int requestCode, PayOrder result, int from) {
        Intent intent = new Intent(context, RechargeResultActivity.class);
        intent.putExtra(PAY_RESULT, result);
        intent.putExtra(FROM, from);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_result);
        setLeftTitleOnClick();
        setBarTitle("支付结果");
        User user = checkUserLogin();
        // On this early return the button fields stay null, so onClick matches neither branch.
        if (user == null || user.getUid() <= 0) return;
        mPayResult = (PayOrder) getIntent().getSerializableExtra(PAY_RESULT);
        // 0: alipay, 1: wechat pay
        mPayFrom = getIntent().getIntExtra(FROM, 0);
        tvOrderFailedTips = (TextView) findViewById(R.id.tv_pay_user_nick);
        // Only codes 0 and 1 set the tip, and any other value leaves the layout's own text. For
        // example, active(..., order, 1) shows the notice with the wx_pay string.
        if (mPayFrom == 0) {
            tvOrderFailedTips.setText(getString(R.string.pay_recharge_wating_result,
                    getString(R.string.alipay)));
        } else if (mPayFrom == 1) {
            tvOrderFailedTips.setText(getString(R.string.pay_recharge_wating_result,
                    getString(R.string.wx_pay)));
        }
        tvOrderNo = (TextView) findViewById(R.id.tv_order_rs_no);
        tvOrderMoney = (TextView) findViewById(R.id.tv_order_rs_money);
        tvOrderDesc = (TextView) findViewById(R.id.tv_order_rs_desc);
        tvOrderNo.setText(getString(R.string.pay_order_rs_no, mPayResult.getOrder_no()));
        tvOrderMoney.setText(getString(R.string.pay_order_rs_amount, mPayResult.getOrder_amount()));
        tvOrderDesc.setText(getString(R.string.pay_order_rs_desc, mPayResult.getOrder_desc()));
        tvOrderNo.setText(getString(R.string.pay_order_rs_no, mPayResult.getOrder_no()));
        tvOrderMoney.setText(getString(R.string.pay_order_rs_amount, mPayResult.getOrder_amount()));
        tvOrderDesc.setText(getString(R.string.pay_order_rs_desc, mPayResult.getOrder_desc()));
        mBtnConfirm = (Button) findViewById(R.id.btn_confirm_order);
        mBtnConfirm.setOnClickListener(this);
        mBtnCopy = (Button) findViewById(R.id.btn_copy);
        mBtnCopy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Compares by reference against the views found in onCreate.
        if (v == mBtnConfirm) {
            setResult(RESULT_OK);
            finish();
        } else if (v == mBtnCopy) {
            AndroidUtils.copy(mPayResult.getOrder_no(), this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Passes a child's success up so the whole chain of screens closes. Any other result code
        // keeps this screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
