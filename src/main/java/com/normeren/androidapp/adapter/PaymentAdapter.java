/*
 * Lists either recharge types or price options, depending on whether addPriceData or
 * addRechargeData was called last. getView binds each row to one shared item layout and gives it a
 * click listener. The listener moves the single selected state to that row and tags the clicked
 * view with its item; for recharge types it also reports the choice through PaymentCallBack. Until
 * the first click, binding the default row fires performClick, so one row starts out selected.
 * Callers read the current choice back through getCurrentSelectViewData.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.PayPriceOption;
import com.normeren.androidapp.model.RechargeType;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付选择
 */
public class PaymentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * These fields are overwritten on every getView call. Each listener captures its own item when
     * it is built, so a later row overwriting them does not change what an earlier row reports
     * when clicked.
     */
    private RechargeType mRechargeType;
    private PayPriceOption mPayPriceOption;

    /**
     * The row layout that was clicked last. Its tag holds that row's RechargeType or
     * PayPriceOption, and it is the view that gets unselected on the next click.
     */
    private View mCurrentSelectView;
    // 是否初始选中
    private boolean isDefaultSelect = true;

    private List<PayPriceOption> mPriceData;
    private ArrayList<RechargeType> mRechargeData;

    /**
     * True after addRechargeData and false after addPriceData; getCount, getItem and getView all
     * branch on it.
     */
    private boolean isRechargeType;

    /**
     * The row index selected automatically in price mode; recharge mode selects row 0 instead.
     */
    private int mPriceDefaultViewPosition = 0;

    public interface PaymentCallBack {
        /**
         * 刷新充值类型里的价格
         * 
         * @param type
         */
        void refreshPrice(RechargeType type);

    }

    private PaymentCallBack mCallBack;

    public PaymentAdapter(Context context) {
        mContext = context;
        mPriceData = new ArrayList<PayPriceOption>();
        mRechargeData = new ArrayList<RechargeType>();
    }

    /**
     * Replaces the list rather than appending to it, and switches to price mode. Neither data
     * setter calls notifyDataSetChanged, so the caller must refresh the list view.
     */
    public void addPriceData(List<PayPriceOption> data) {
        mPriceData = data;
        isRechargeType = false;
    }

    public void addRechargeData(ArrayList<RechargeType> data) {
        mRechargeData = data;
        isRechargeType = true;
    }

    public void setCallback(PaymentCallBack callback) {
        mCallBack = callback;
    }

    public void setPriceDefaultSelectedView(int position) {
        mPriceDefaultViewPosition = position;
    }

    /**
     * Returns null until some row has been clicked or selected automatically.
     */
    public Object getCurrentSelectViewData() {
        return mCurrentSelectView == null ? null : mCurrentSelectView.getTag();
    }

    @Override
    public int getCount() {
        return isRechargeType ? mRechargeData.size() : mPriceData.size();
    }

    @Override
    public Object getItem(int position) {
        return isRechargeType ? mRechargeData.get(position) : mPriceData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_price_option, null);
            holder = new Holder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.img = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (isRechargeType) {
            mRechargeType = (RechargeType) getItem(position);
            holder.text.setText(mRechargeType.getName());

            ImageUtils.getImageLoader().displayImage(mRechargeType.getImage(), holder.img);

            holder.layout.setOnClickListener(new onPaymentClickListener(mRechargeType));

            // performClick runs onPaymentClickListener at once, and that listener clears
            // isDefaultSelect, so binding row 0 again later does not take the selection back.
            if (position == 0 && isDefaultSelect) {
                holder.layout.performClick();
            }
        } else {
            mPayPriceOption = (PayPriceOption) getItem(position);
            // The two amounts are added and cast to int, which truncates: 100.0 plus 10.5 is shown
            // as 110 财币.
            double p_yb = StringUtils.toDouble(mPayPriceOption.getP_yb(), 2);
            double giving_yb = StringUtils.toDouble(mPayPriceOption.getGiving_yb(), 2);
            holder.text.setText(mContext.getResources().getString(
                    R.string.pay_price_option, mPayPriceOption.getPrice(), (int) (p_yb + giving_yb)
                            + "财币"));
            // Price rows carry no icon, so the image view is hidden.
            holder.img.setVisibility(View.GONE);
            holder.layout.setOnClickListener(new onPriceClickListener(mPayPriceOption));

            if (position == mPriceDefaultViewPosition && isDefaultSelect) {
                holder.layout.performClick();
            }
        }
        return convertView;
    }

    private static final class Holder {
        LinearLayout layout;
        TextView text;
        ImageView img;
    }

    private class onPaymentClickListener implements View.OnClickListener {
        private RechargeType mType;

        public onPaymentClickListener(RechargeType type) {
            mType = type;
        }

        public void onClick(View v) {
            if (mCurrentSelectView != null) {
                mCurrentSelectView.setSelected(false);
            }
            mCurrentSelectView = v;
            mCurrentSelectView.setTag(mType);
            mCurrentSelectView.setSelected(true);

            if (isDefaultSelect) {
                isDefaultSelect = false;
            }

            if (mCallBack != null) {
                mCallBack.refreshPrice(mType);
            }
        }
    }

    private class onPriceClickListener implements View.OnClickListener {

        private PayPriceOption mPayPriceOption;

        public onPriceClickListener(PayPriceOption option) {
            mPayPriceOption = option;
        }

        /**
         * Handles selection the same way as onPaymentClickListener, but fires no callback for
         * price options.
         */
        public void onClick(View v) {
            if (mCurrentSelectView != null) {
                mCurrentSelectView.setSelected(false);
            }
            mCurrentSelectView = v;
            mCurrentSelectView.setTag(mPayPriceOption);
            mCurrentSelectView.setSelected(true);

            if (isDefaultSelect) {
                isDefaultSelect = false;
            }
        }
    }
}
