/*
 * Shows a set of gift products, each with an image, a name, a price shown according to its
 * currency type, and counters that start hidden. Selection is kept as one view reference. Clicking
 * a row unselects the previous one, selects the new one and tells ChooseGiftCallBack whether the
 * gift is free. getSelectedProduct turns the selected view back into a product through the row
 * index stored with setId. The timer bar and count view get string tags built from the product id,
 * so each one stays tied to its product.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.normeren.androidapp.R;
import com.normeren.androidapp.gift.GiftManager;
import com.normeren.androidapp.gift.GiftWatingBar;
import com.normeren.androidapp.model.Product;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

    private Context mContext;

    private List<Product> mlist;

    private GiftManager mGiftManager;

    /**
     * The row clicked last. Its view id equals the row index it was bound to, and
     * getSelectedProduct uses that id as a list position.
     */
    private View mSelectedView;

    public interface ChooseGiftCallBack {
        /**
         * 选礼物后回调，参数为是否是免费礼物
         * 
         * @param isFreeGift
         */
        void chooseGift(boolean isFreeGift);
    }

    private ChooseGiftCallBack mCallBack;

    public ProductAdapter(Context context, GiftManager giftManager, ChooseGiftCallBack callback) {
        mContext = context;
        mGiftManager = giftManager;
        mCallBack = callback;
    }

    @Override
    public int getCount() {
        return mlist == null ? 0 : mlist.size();
    }

    @Override
    public Product getItem(int index) {
        return mlist.get(index);
    }

    @Override
    public long getItemId(int index) {
        return getItem(index).getId();
    }

    public Product getSelectedProduct() {
        // For example, after the row bound at index 3 is clicked, this returns getItem(3).
        return mSelectedView == null ? null : getItem(mSelectedView.getId());
    }

    /**
     * The old selection is dropped because its index would point into the new list.
     */
    public void changeData(List<Product> list) {
        mSelectedView = null;
        mlist = list;
        notifyDataSetChanged();
    }

    /**
     * Empties the current list object in place; this is the caller's own list if it was adopted
     * through changeData or addData.
     */
    public void clearData() {
        if (null != mlist) {
            mlist.clear();
            notifyDataSetChanged();
        }
    }

    public void addData(List<Product> list) {
        if ((list == null) || (list.size() == 0)) {
            return;
        }
        if (mlist == null) {
            mlist = list;
        } else {
            mlist.addAll(list);
        }
        notifyDataSetChanged();
    }

    static class ViewHodler {
        private GiftWatingBar ncpTimerTip;
        private ImageView imageView;
        private TextView nameTv;
        private TextView coinTv;
        private TextView countTv;

    }

    @Override
    public View getView(int index, View contentView, ViewGroup viewGroup) {
        ViewHodler viewHodler;
        if (contentView == null) {
            viewHodler = new ViewHodler();
            contentView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_product,
                    null);
            viewHodler.ncpTimerTip = (GiftWatingBar)contentView.findViewById(R.id.ncp_timer_tip);
            viewHodler.imageView = (ImageView)contentView.findViewById(R.id.iv_product);
            viewHodler.nameTv = (TextView)contentView.findViewById(R.id.tv_product_name);
            viewHodler.coinTv = (TextView)contentView.findViewById(R.id.tv_yd);
            viewHodler.countTv = (TextView)contentView.findViewById(R.id.tv_count_tip);
            contentView.setTag(viewHodler);
        } else {
            viewHodler = (ViewHodler)contentView.getTag();
        }
        Product product = getItem(index);
        ImageLoader.getInstance().displayImage(product.getImage(), viewHodler.imageView);
        viewHodler.nameTv.setText(product.getName());
        // The counter and timer bar are reset to hidden on every bind, so a recycled row does not
        // carry the previous product's state. Only free gifts with a quantity above zero turn the
        // count back on.
        viewHodler.countTv.setVisibility(View.GONE);
        viewHodler.countTv.setText("0");
        viewHodler.ncpTimerTip.setVisibility(View.GONE);
        viewHodler.ncpTimerTip.setTag("GiftWatingBar_" + product.getId());
        // The bar's maximum is the product's gift interval time.
        viewHodler.ncpTimerTip.setMax(product.getGift_interval_time());
        viewHodler.countTv.setTag("GiftCountTip_" + product.getId());

        // Type 1 is priced in 财豆 from need_xd and type 2 in 财币 from need_yb. Type 9 is a free
        // gift, with its quantity shown when above zero. Any other type shows no price.
        int type = product.getCurrency_type();
        if (type == 1) {
            viewHodler.coinTv.setText(product.getNeed_xd() + "财豆");
        } else if (type == 2) {
            viewHodler.coinTv.setText(product.getNeed_yb() + "财币");
        } else if (type == 9) {
            viewHodler.coinTv.setText("免费");
            if (product.getQuantity() > 0) {
                viewHodler.countTv.setVisibility(View.VISIBLE);
                viewHodler.countTv.setText(String.valueOf(product.getQuantity()));
            } else {
                viewHodler.countTv.setVisibility(View.GONE);
            }
        } else {
            viewHodler.coinTv.setText("");
        }
        // The row index is stored as the view id so the selected view can be mapped back to a
        // product.
        contentView.setId(index);
        contentView.setOnClickListener(new GiftSelectListener(product));
        // Restores the highlight when the selected row's view is handed back through recycling.
        if (mSelectedView != null && mSelectedView == contentView) {
            mSelectedView.setSelected(true);
        }
        return contentView;
    }

    private class GiftSelectListener implements View.OnClickListener {

        private Product mProduct;

        public GiftSelectListener(Product mProduct) {
            this.mProduct = mProduct;
        }

        @Override
        public void onClick(View v) {
            if (mSelectedView != null) {
                mSelectedView.setSelected(false);
            }
            v.setSelected(true);
            mSelectedView = v;

            if (mCallBack != null) {
                // 9 为免费礼物
                mCallBack.chooseGift(9 == mProduct.getCurrency_type());
            }
        }

    }
}
