/*
 * Bottom-anchored, full-width dialog for picking a gift and a quantity and then sending it. The
 * constructor sets up the window and builds the views. It then fills the two balance labels from
 * Controller's current user and the horizontal gift row from GiftManager's gift list. The quantity
 * field takes no keyboard input by default: tapping it opens a popup of preset numbers, and one
 * kind of entry there switches the field to typed numeric entry. The give button checks the user,
 * the chosen product and the quantity, and for currency types 1 and 2 the matching balance. It
 * then calls refreshBtnGiftStatus and onSendGift, protected methods whose bodies here do little or
 * nothing.
 */
package com.normeren.androidapp.gift;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.GiftNumDescAdapter;
import com.normeren.androidapp.adapter.ProductAdapter;
import com.normeren.androidapp.model.GiftNumberDesc;
import com.normeren.androidapp.model.Product;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.ui.MyTaskListActivity;

import java.util.List;

/**
 * 礼物对话窗口
 * 
 */
public class GiftDialog extends Dialog implements View.OnClickListener,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener,
        ProductAdapter.ChooseGiftCallBack {

    private static final String TAG = GiftDialog.class.getSimpleName();

    private Context mContext;
    private Controller mController;
    private View mRootView;
    private EditText mEdtGiftCount;
    private ImageButton mBtnClose;
    private Button mBtnYbRecharge;
    private Button mBtnXdGet;
    private Button mBtnGive;
    private TextView mTvMyYb;
    private TextView mTvMyXd;
    private HorizontalScrollView mScrollGiftView;
    private GiftManager mGiftManager;
    private ProductAdapter mAdapter;
    /**
     * Popup of preset quantities; a new one is built each time showPopupWindow opens it, and its
     * own item click dismisses it.
     */
    private PopupWindow mPopupWindow;
    /**
     * Type last passed to initData, stored once a user is present.
     */
    private int mCurrentType;
    

    /**
     * initData runs last because it writes into the labels and scroll view that initView looks up.
     * If there is no user, they keep their layout defaults.
     */
    public GiftDialog(Context context, GiftManager mgr) {
        super(context, R.style.MyDialogStyleBottom_Gift);
        mContext = context;
        mGiftManager = mgr;
        mController = Controller.getInstance(mContext.getApplicationContext());
        final Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        setOnShowListener(this);
        setOnDismissListener(this);
        initView();
        // setContentView gave the floating window its content's width: full width again
        update();
        initData(2);
    }

    /**
     * Reapplies the same window settings the constructor sets before initView: hidden soft input,
     * bottom gravity, full width and wrap-content height.
     */
    public void update() {
        final Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(
                android.view.WindowManager.LayoutParams.MATCH_PARENT,
                android.view.WindowManager.LayoutParams.WRAP_CONTENT);
    }

    private void initView() {

        // Inflated with no parent and set as the content. Clicks on this root view reach onClick,
        // which dismisses the dialog.
        mRootView = getLayoutInflater().inflate(R.layout.dailog_gift, null);
        this.setContentView(mRootView);

        mRootView.setOnClickListener(this);
        mEdtGiftCount = (EditText)this.findViewById(R.id.edt_gift_count);
        mBtnClose = (ImageButton) this.findViewById(R.id.btn_close);
        mBtnClose.setOnClickListener(this);
        mBtnYbRecharge = (Button)this.findViewById(R.id.btn_yb_recharge);
        mBtnYbRecharge.setOnClickListener(this);
        mBtnXdGet = (Button)this.findViewById(R.id.btn_xd_get);
        mBtnXdGet.setOnClickListener(this);
        mBtnGive = (Button)this.findViewById(R.id.btn_give);
        mBtnGive.setOnClickListener(this);
        mTvMyYb = (TextView)this.findViewById(R.id.tv_my_yb);
        mTvMyYb.setOnClickListener(this);
        mTvMyXd = (TextView)this.findViewById(R.id.tv_my_xd);
        mTvMyXd.setOnClickListener(this);
        mScrollGiftView = (HorizontalScrollView)this
                .findViewById(R.id.hsv_gift_list);
        mAdapter = new ProductAdapter(mContext, mGiftManager, this);

        // TYPE_NULL keeps the soft keyboard from opening on the quantity field, so a tap reaches
        // onClick and opens the preset popup instead. showPopupWindow only acts while this type is
        // set.
        mEdtGiftCount.setInputType(InputType.TYPE_NULL);
        mEdtGiftCount.setOnClickListener(this);
        mEdtGiftCount.requestFocus();
        mEdtGiftCount.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the field a plain number: empty text becomes "0", and one leading zero is
                // stripped from longer text. setText re-enters this watcher, so "005" becomes "05"
                // and then "5", while a lone "0" stays as it is.
                int length = s.toString().length();
                if (length == 0) {
                    mEdtGiftCount.setText("0");
                    mEdtGiftCount.setSelection(1);
                } else if (length > 1 && s.toString().startsWith("0")) {
                    mEdtGiftCount.setText(s.subSequence(1, length));
                    mEdtGiftCount.setSelection(length - 1);
                }
            }
        });
    }

    /**
     * Shows both balances and rebuilds the gift row; a null user returns before anything is
     * changed. mAdapter.getView is called once per product with the new LinearLayout as parent.
     * removeAllViews runs first because a HorizontalScrollView holds at most one child.
     */
    protected void initData(int type) {

        User user = mController.getUser();
        if (user == null) {
            LogUtils.e("CurrentUser is null.");
            return;
        }

        mCurrentType = type;
        mTvMyYb.setText(mContext.getString(R.string.gift_my_yb,
                StringUtils.getShortString(mContext, StringUtils.toDouble(user.getYb()))));
        mTvMyXd.setText(mContext.getString(R.string.gift_my_xd,
                StringUtils.getShortString(mContext, StringUtils.toDouble(user.getXd()))));
        List<Product> mGifts = mGiftManager.getGiftList();
        LogUtils.i("cheney", "giftXDList size : " + mGifts.size());
            mAdapter.changeData(mGifts);
        int productCount = mAdapter.getCount();
        mScrollGiftView.removeAllViews();

        if (productCount > 0) {
            LinearLayout layout = new LinearLayout(mContext);
            for (int i = 0; i < productCount; i++) {
                layout.addView(mAdapter.getView(i, null, layout));
            }
            mScrollGiftView.addView(layout);
        }
    }

    /**
     * 刷新用户的财豆和积分
     */
    public void refreshYbXd() {

        // Reads the current user again, so balances changed since construction are shown; the gift
        // row is not touched.
        User user = mController.getUser();
        if (user == null) {
            LogUtils.e("CurrentUser is null.");
            return;
        }

        mTvMyYb.setText(mContext.getString(R.string.gift_my_yb,
                StringUtils.getShortString(mContext, StringUtils.toDouble(user.getYb()))));
        mTvMyXd.setText(mContext.getString(R.string.gift_my_xd,
                StringUtils.getShortString(mContext, StringUtils.toDouble(user.getXd()))));
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Balances are re-read each time the dialog is shown, not only when it is built.
        getUserXdYb();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    private void getUserXdYb() {

        User user = mController.getUser();
        if (user == null) {
            LogUtils.e("CurrentUser is null.");
            return;
        }
        mTvMyYb.setText(mContext.getString(R.string.gift_my_yb,
                StringUtils.getShortString(mContext, StringUtils.toDouble(user.getYb()))));
        mTvMyXd.setText(mContext.getString(R.string.gift_my_xd,
                StringUtils.getShortString(mContext, StringUtils.toDouble(user.getXd()))));
    }

    @Override
    public void onClick(View v) {

        // Branches on the identity of the clicked view; a view not matched by any branch does
        // nothing.
        if (v == mTvMyYb) {
            getUserXdYb();

        } else if (v == mBtnYbRecharge) {
            // 充值财币
            ToastUtil.showToast(mContext, "暂未开通此功能，敬请期待",
                    Toast.LENGTH_LONG);

        } else if (v == mBtnClose) {
            dismiss();

        } else if (v == mBtnXdGet) {
            // The dialog is dismissed first, then MyTaskListActivity is started from mContext.
            dismiss();
            Intent intent = new Intent(mContext, MyTaskListActivity.class);
            mContext.startActivity(intent);

        } else if (v == mEdtGiftCount) {
            showPopupWindow(v);

        } else if (v == mBtnGive) {

            User user = mController.getUser();
            // A missing user or a uid of 0 or less makes the click a no-op with only a log line.
            if (user == null || user.getUid() <= 0) {
                LogUtils.e("CurrentUser is invaild.");
                return;
            }

            Product product = mAdapter.getSelectedProduct();
            if (product == null) {
                ToastUtil.showToast(mContext.getApplicationContext(),
                        R.string.gift_choose_tip, Toast.LENGTH_LONG);
                return;
            }

            String numStr = mEdtGiftCount.getText().toString();
            if (TextUtils.isEmpty(numStr)) {
                ToastUtil.showToast(mContext.getApplicationContext(),
                        R.string.gift_num_invalid, Toast.LENGTH_LONG);
                return;
            }

            // Text that Integer.valueOf cannot parse, such as a number beyond int range, is
            // treated like 0 and rejected with the same toast.
            Integer num;
            try {
                num = Integer.valueOf(numStr);
            } catch (NumberFormatException e) {
                num = null;
            }
            if (num == null || num == 0) {
                ToastUtil.showToast(mContext.getApplicationContext(),
                        R.string.gift_num_invalid, Toast.LENGTH_LONG);
                return;
            }

            // 检查财豆或积分余额是否充足，再赠送礼物
            int giftTtype = product.getCurrency_type();

            // The product's currency type picks the check: type 1 compares getXd with need_xd
            // times num, type 2 compares getYb with need_yb times num, type 9 sends with no
            // balance check, and any other type does nothing. For example, need_xd "20" with num 5
            // requires getXd to be at least 100.
            if (giftTtype == 1) {
                if (StringUtils.toDouble(user.getXd()) < StringUtils.toDouble(
                        product.getNeed_xd()) * num) {
                    ToastUtil.showToast(mContext.getApplicationContext(),
                            "您的财豆不足！", Toast.LENGTH_LONG);
                    return;
                }
                // refreshBtnGiftStatus(false) always runs before onSendGift; its body in this
                // class is empty.
                refreshBtnGiftStatus(false);
                onSendGift(user.getUid(), product, num);

            } else if (giftTtype == 2) {
                if (StringUtils.toDouble(user.getYb()) < StringUtils.toDouble(
                        product.getNeed_yb()) * num) {
                    ToastUtil.showToast(
                            mContext.getApplicationContext(),
                            "您的财币不足哦，赶快充值吧！",
                            Toast.LENGTH_LONG);
                    return;
                }
                refreshBtnGiftStatus(false);
                onSendGift(user.getUid(), product, num);
            } else if (giftTtype == 9){
                refreshBtnGiftStatus(false);
                onSendGift(user.getUid(), product, num);
            }

        } else if (mRootView == v) {
            // Cancel the alert gift dialog.
            dismiss();
        }
    }

    private void showPopupWindow(View v) {

        // An empty or missing preset list only refocuses the field. Once the field is in numeric
        // mode the input-type check below fails, so taps open nothing.
        List<GiftNumberDesc> descList = mGiftManager.getGiftNumberList();
        if ( descList == null || descList.size() == 0) {
            mEdtGiftCount.requestFocus();
            LogUtils.i(TAG, "Gift Number Desc is empty.");
            return;
        }
        if (mEdtGiftCount.getInputType() == InputType.TYPE_NULL) {

            int[] location = new int[2];
            v.getLocationOnScreen(location);

            ListView listView = new ListView(mContext);
            final GiftNumDescAdapter descAdapter = new GiftNumDescAdapter(
                    descList);
            listView.setAdapter(descAdapter);

            int width = v.getWidth();

            // The popup is as wide as the field and focusable; a new PopupWindow and adapter are
            // made on each opening.
            mPopupWindow = new PopupWindow(listView, width,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setBackgroundDrawable(v.getResources().getDrawable(
                    R.drawable.ll_frame_bg));
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true); // 获取焦点
            int x = (int) location[0];
            int y = (int) location[1];
            // With LEFT|BOTTOM gravity, x is the field's left screen edge and the y value is an
            // offset up from the bottom of the screen: the field's height plus 5 dp.
            mPopupWindow.showAtLocation(v, Gravity.LEFT | Gravity.BOTTOM, x,
                    v.getHeight() + AndroidUtils.dip2px(mContext, 5));

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    GiftNumberDesc desc = descAdapter.getItem(position);
                    mPopupWindow.dismiss();
                    // An entry with id 0 or less switches to typed numeric entry. Focus and
                    // keyboard are requested 300 ms later, after the popup's dismiss, and the
                    // cursor is placed after the first character.
                    if (desc.getId() <= 0) {
                        mEdtGiftCount.setInputType(InputType.TYPE_CLASS_NUMBER);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                mEdtGiftCount.requestFocus();
                                AndroidUtils.showKeyboard(mContext,
                                        mEdtGiftCount);
                                if (mEdtGiftCount.getText().length() > 0) {
                                    mEdtGiftCount.setSelection(1);
                                }
                            }
                        }, 300);

                    } else {
                        // Any other entry writes its number into the field. If typed mode was on,
                        // the field goes back to TYPE_NULL and the keyboard is hidden.
                        mEdtGiftCount.setText(String.valueOf(desc.getNumber()));
                        if (mEdtGiftCount.getInputType() != InputType.TYPE_NULL) {
                            mEdtGiftCount
                                    .setInputType(InputType.TYPE_NULL);
                            AndroidUtils.hideKeyboard(mEdtGiftCount);
                        }
                    }
                }
            });
        }
    }

    protected void onRecharge(int type) {
        // Here it only closes the dialog; type is not used.
        dismiss();
    }

    protected void onSendGift(int uid, Product gift, int num) {
        // Hides the keyboard and returns the field to TYPE_NULL, so the next tap opens the presets
        // again.
        AndroidUtils.hideKeyboard(mEdtGiftCount);
        mEdtGiftCount.setInputType(InputType.TYPE_NULL);
    }

    protected void refreshBtnGiftStatus(boolean isEnable) {
    }

    @Override
    public void chooseGift(boolean isFree) {
        // ChooseGiftCallBack method, given to ProductAdapter in initView: the quantity resets to
        // "1". A free gift disables the field at that value, which also keeps its clicks from
        // opening the popup.
        mEdtGiftCount.setText("1");
        if (isFree) {
            mEdtGiftCount.setEnabled(false);
        } else {
            mEdtGiftCount.setEnabled(true);
        }
    }
}
