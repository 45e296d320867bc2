/*
 * Lets a signed-in user recharge a balance by choosing a payment method and a price option loaded
 * from the server, then paying through the Alipay or WeChat SDK. initData fetches the payment
 * methods, and setPriceData fills the price grid for whichever method is selected. On confirm,
 * onClick checks both selections and, for WeChat, whether the app can pay, before the server
 * creates an order. checkPayment then either signs an Alipay order string and runs it on a worker
 * thread, or fetches WeChat prepay fields and sends them. The order is kept in mOrder between
 * these steps, and a successful payment returns RESULT_OK to the caller.
 */
package com.normeren.androidapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.RechargeResultActivity;
import com.alipay.sdk.pay.SignUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.PaymentAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.OrderResult;
import com.normeren.androidapp.http.rs.RechargeTypeResultList;
import com.normeren.androidapp.http.rs.WxPayInfoResult;
import com.normeren.androidapp.model.PayOrder;
import com.normeren.androidapp.model.PayPriceOption;
import com.normeren.androidapp.model.PayResult;
import com.normeren.androidapp.model.RechargeType;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.WXPayInfo;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.CustomerServiceDialog;
import com.normeren.androidapp.widget.GridViewInScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Implements PaymentAdapter.PaymentCallBack so the payment-method grid can call refreshPrice when
 * the user picks another method.
 */
public class RechargeActivity extends BaseActivity implements View.OnClickListener, PaymentAdapter.PaymentCallBack {

    private TextView mTvHeaderLeft;
    private static final String EXTRA_OPTION = "EXTRA_ORDER";
    private TextView mRightTextView;
    private TextView mCustomServiceTv;

    /**
     * 商户PID
     */
    public static final String PARTNER = "xxxxxxxxx";
    /**
     * 商户收款账号
     */
    public static final String SELLER = "xxxxxxxxx";
    /**
     * 商户私钥
     */
    public static final String RSA_PRIVATE = "xxxxxxxxx";
    /**
     * 支付宝公钥
     */
    public static final String RSA_PUBLIC = "xxxxxxxxx";

    /**
     * Started for a result; the caller gets RESULT_OK after an Alipay success or when a child
     * screen returns RESULT_OK.
     */
    public static void active(Activity context, int request) {
        Intent it = new Intent(context, RechargeActivity.class);
        context.startActivityForResult(it, request);
    }

    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int TURN_TO_PAY = 1;
    /**
     * Compared with RechargeType.getId() from the server list to choose the payment route.
     */
    private static final String ALIPAY = "1";

    private static final String WX_PAY = "3";

    /**
     * Null until the createOrder callback succeeds; pay, getWXPayInfo and the handler's pending
     * branch read it afterwards.
     */
    public PayOrder mOrder;

    private GridViewInScrollView mGvPaymentMethodOption;
    private GridView mGridViewPriceOption;

    private Button mBtnConfirmOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // The WeChat API object must exist before onClick, which uses it to check app support and
        // later to send the pay request.
        api = WXAPIFactory.createWXAPI(this, "xxxxxxxxx", false);
        api.registerApp("xxxxxxxxx");
        initView();
        initData();
    }

    public IWXAPI api;

    private View mCurrentRechargeOptionView;
    private View mCurrentRechargeMothedView;

    /**
     * Starts as ALIPAY but is overwritten from the selected method on each confirm, before
     * checkPayment reads it.
     */
    private String mPayId = ALIPAY;

    private void initView() {
        setBarTitle(getString(R.string.pay_str));

        mRightTextView = (TextView) findViewById(R.id.tv_header_right);
        mRightTextView.setVisibility(View.VISIBLE);
        mRightTextView.setText("充值记录");
        mRightTextView.setPadding(0, 0, AndroidUtils.dip2px(mContext, 15), 0);
        mRightTextView.setOnClickListener(this);

        setLeftBackBtn();
        setLeftTitleOnClick();

        mCustomServiceTv = (TextView) findViewById(R.id.tv_custom_service);
        mCustomServiceTv.setOnClickListener(this);

        mBtnConfirmOrder = (Button) findViewById(R.id.btn_confirm_order);
        mBtnConfirmOrder.setOnClickListener(this);

        mGvPaymentMethodOption = (GridViewInScrollView) findViewById(R.id.gv_payment_method_option);
        mGridViewPriceOption = (GridView) findViewById(R.id.gv_price_option);

        // Nickname and balance are filled in only for a signed-in user with a positive uid;
        // otherwise the layout's own text stays.
        User user = checkUserLogin();
        if (user != null && user.getUid() > 0) {
            TextView tvNick = (TextView) findViewById(R.id.tv_pay_user_nick);
            tvNick.setText(user.getNick());
            TextView tvYb = (TextView) findViewById(R.id.tv_pay_yb_balance);
            tvYb.setText(String.valueOf(user.getYb()));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mBtnConfirmOrder) {
            // A missing method or price selection shows a toast and stops before any order is
            // created.
            RechargeType rt = (RechargeType) mPaymentAdapter.getCurrentSelectViewData();
            if (rt == null) {
                ToastUtil.showToast(getApplicationContext(), R.string.pay_choose_paytype, Toast.LENGTH_LONG);
                return;
            }

            mPayId = rt.getId();

            final PayPriceOption option = (PayPriceOption) mPriceAdapter.getCurrentSelectViewData();
            if (option == null) {
                ToastUtil.showToast(getApplicationContext(), R.string.pay_choose_recharge_amount, Toast.LENGTH_LONG);
                return;
            }
            User user = checkUserLogin();
            if (user != null) {
                // WeChat checks run before the order request, so no server order is created when
                // the app cannot pay.
                if (WX_PAY.endsWith(mPayId)) {
                    boolean isPaySupported = api.isWXAppInstalled() && api.isWXAppSupportAPI();
                    if (!isPaySupported) {
                        ToastUtil.showToast(getApplicationContext(), R.string.wx_app_not_install, Toast.LENGTH_SHORT);
                        return;
                    }

                    int paySupportedApi = api.getWXAppSupportAPI();
                    // Install and support checks passing is not enough: the app's reported API
                    // level must also reach this threshold.
                    isPaySupported &= (paySupportedApi >= 0x22000001);
                    if (!isPaySupported) {
                        ToastUtil.showToast(getApplicationContext(), R.string.wx_app_without_paying,
                                Toast.LENGTH_SHORT);
                        return;
                    }
                }

                // The dialog is hidden on order failure, at the start of pay(), or in the WeChat
                // info callback.
                showWaitDialog();
                mRequest.createOrder(option.getId(), user.getUid(), new ResultCallback<OrderResult>() {
                    @Override
                    public void onCallback(OrderResult result) {
                        if (result.isSuccess()) {
                            mOrder = result.getResult_data();
                            // The description is built from the chosen option's price and product
                            // text, while pay() sends fixed subject and body strings to Alipay.
                            mOrder.setOrder_desc(getString(R.string.pay_price_desc, option.getPrice(),
                                    option.getProduct_desc()));
                            checkPayment(v);
                        } else {
                            hideWaitDialog();
                            ToastUtil.showToast(getApplicationContext(), "生成订单失败", Toast.LENGTH_LONG);
                        }
                    }
                });
            }
        } else if (v == mRightTextView) {
            //充值记录
            RechargeRecordActivity.actives(mContext);
        } else if (v == mCustomServiceTv) {
            //联系客服
            String phoneNumber = PreferencesUtils.getString(mContext, "anchor_tel");
            // The number comes from the preference key "anchor_tel" and may be whatever that key
            // last held.
            CustomerServiceDialog dialog = new CustomerServiceDialog(this, phoneNumber);
            dialog.show();
        } else if (v == mTvHeaderLeft) {
            finish();
        }
    }

    /**
     * Routes by mPayId: "1" and any id that fails the WeChat test go to Alipay; the WeChat branch
     * passes the order number and amount to the server.
     */
    private void checkPayment(View v) {
        if (ALIPAY.equals(mPayId)) {
            pay(v);
        } else if (WX_PAY.endsWith(mPayId)) {
            String order_no = mOrder.getOrder_no();
            String fee = mOrder.getOrder_amount();
            getWXPayInfo(order_no, fee);
        } else {
            pay(v);
        }
    }

    private PaymentAdapter mPaymentAdapter;
    private PaymentAdapter mPriceAdapter;

    /**
     * Loads the payment methods; once they arrive, the price grid is filled for the selected
     * method, or the first one if none is selected.
     */
    private void initData() {
        View tipView = findViewById(R.id.ll_tip_view);
        tipView.findViewById(R.id.progressBar1);
        final TextView view = (TextView) tipView.findViewById(R.id.tv_tip);


        mRequest.getPayList(new ResultCallback<RechargeTypeResultList>() {

            @Override
            public void onCallback(RechargeTypeResultList result) {
                if (result.isSuccess()) {
                    tipView.setVisibility(View.GONE);
                    final ArrayList<RechargeType> options = result.getResult_data();
                    mPaymentAdapter= new PaymentAdapter(mContext);
                    mPaymentAdapter.setCallback(RechargeActivity.this);
                    mPaymentAdapter.addRechargeData(options);
                    mGvPaymentMethodOption.setAdapter(mPaymentAdapter);
                    // The 300 ms delay lets the grid bind the new adapter before its current
                    // selection is read.
                    mGvPaymentMethodOption.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RechargeType rt = (RechargeType) mPaymentAdapter.getCurrentSelectViewData();
                            if (rt == null) {
                                rt = options.get(0);
                            }
                            setPriceData(rt);
                        }
                    }, 300);
                }
            }
        });
        // Only the success branch hides the tip view, so it stays visible when the request fails.
        tipView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds a new adapter on each call, so an earlier price selection is dropped whenever the
     * method changes.
     */
    private void setPriceData(RechargeType data) {
        mPriceAdapter = new PaymentAdapter(mContext);
        mGridViewPriceOption.setAdapter(mPriceAdapter);
        mPriceAdapter.addPriceData(data.getPrice());
        mPriceAdapter.notifyDataSetChanged();
    }

    private void getWXPayInfo(String order_no, String amount) {
        // The server returns signed prepay fields that are copied into the PayReq unchanged; only
        // packageValue is a fixed literal.
        mRequest.returnWxInfo(order_no, amount, new ResultCallback<WxPayInfoResult>() {
            @Override
            public void onCallback(WxPayInfoResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    WXPayInfo info = result.getResult_data();
                    PayReq req = new PayReq();
                    req.appId = info.getAppid();
                    req.partnerId = info.getPartnerid();
                    req.prepayId = info.getPrepayid();
                    req.sign = info.getSign();
                    req.nonceStr = info.getNoncestr();
                    req.timeStamp = info.getTimestamp();
                    req.packageValue = "Sign=WXPay";
                    api.sendReq(req);
                } else {
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(getApplicationContext(), R.string.not_active_network, Toast.LENGTH_SHORT);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    /**
     * Created on the main thread, so Alipay results posted from the pay thread are handled there,
     * where toasts and finish() may run.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(getApplicationContext(), "支付成功", Toast.LENGTH_SHORT).show();
                        GameShowService.refreshUserInfo(mContext);
                        setResult(RESULT_OK);
                        // Any other status from the pay result shows the failure toast and leaves
                        // the screen open for another try.
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        //支付结果确认中
                        RechargeResultActivity.active(RechargeActivity.this, 0, mOrder);
                    } else {
                        Toast.makeText(getApplicationContext(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(getApplicationContext(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Appended after the signature, so it is not part of the signed content.
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    /**
     * Signs the exact order string locally with the RSA_PRIVATE key through SignUtils.
     */
    public String sign(String content) {
        return SignUtils.sign(content, RSA_PRIVATE);
    }

    /**
     * PayTask.pay blocks until Alipay finishes, so it runs on its own thread and posts the result
     * string to mHandler as SDK_PAY_FLAG.
     */
    public void pay(View v) {
        hideWaitDialog();
        // 订单
        String orderInfo = getOrderInfo(mOrder.getOrder_no(), "财币", "财币充值", mOrder.getOrder_amount());

        // 对订单做RSA 签名
        String sign = sign(orderInfo);
        // UTF-8 support is required on every Java platform, so this catch is not expected to run;
        // if it did, the unencoded signature would be sent.
        try {
            // 仅需对sign 做URL编码
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // 完整的符合支付宝参数规范的订单信息
        final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(RechargeActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.setPriority(Thread.MAX_PRIORITY);
        payThread.start();
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    public String getOrderInfo(String tradeNo, String subject, String body, String price) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + PARTNER + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + tradeNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + Constants.API_HOST + "/payment_notify/alipay" + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // Each field is key="value", joined by &; for tradeNo A1 and price 6.00 the string
        // contains &out_trade_no="A1" and &total_fee="6.00". This exact text is what sign() signs.
        return orderInfo;
    }

    /**
     * Any child that returns RESULT_OK, including RechargeResultActivity after a pending payment,
     * passes RESULT_OK on; the screen then closes unless the request code is 245.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            if (requestCode != 245) {
                finish();
            }
        }
    }

    /**
     * A successful login rebuilds the activity so the user fields and lists reload; a failed one
     * closes the screen.
     */
    @Override
    public void onLoginRefresh(boolean isSuccess) {
        if (isSuccess) {
            recreate();
        } else {
            finish();
        }
    }

    /**
     * Called by the payment adapter when the method selection changes, to show that method's
     * prices.
     */
    @Override
    public void refreshPrice(RechargeType type) {
        setPriceData(type);
    }
}
