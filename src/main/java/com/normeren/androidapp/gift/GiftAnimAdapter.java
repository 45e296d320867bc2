/*
 * Shows gift messages as animated rows in a LinearLayout, with at most three rows visible and the
 * rest waiting in mChatList. doubleHit is the entry point. It merges a repeat of a shown or queued
 * item into a rising hit count, or it adds a new row or queue entry. setValue fills a row's Holder
 * and posts a 5-second timer whose Runnable removes the row through getOutAnim. That call then
 * runs notifyDataSetChanged to pull queued items into the freed slots in arrival order. Each row's
 * Holder is stored as its view tag, so rows and Holders are found from one another.
 */
package com.normeren.androidapp.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.ChatItem;
import com.normeren.androidapp.tools.ImageUtils;

import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * 礼物聊天广播消息动画适配器【二级微动画】
 */

public class GiftAnimAdapter {

    private Context mContext;
    /**
     * Single Animation instances shared by every row: mAnimIn slides a new row in, and mAnimHitNum
     * plays on the hit-count digits at each bind.
     */
    private Animation mAnimIn, mAnimHitNum;
    /**
     * Items waiting for a free row. doubleHit adds to it only when three rows are already shown,
     * and notifyDataSetChanged drains it from the head.
     */
    private Queue<ChatItem> mChatList;
    private LinearLayout mLlLayer;
    private DisplayImageOptions options;


    public GiftAnimAdapter(Context context, LinearLayout llLayer) {
        mContext = context;
        mLlLayer = llLayer;
        if (mChatList == null) {
            mChatList = new LinkedBlockingDeque<ChatItem>();
        }
        mAnimIn = AnimationUtils.loadAnimation(mContext,
                android.R.anim.slide_in_left);
        mAnimHitNum = AnimationUtils.loadAnimation(mContext,
                R.anim.gift_layer_anim);
        // Gift picture options: default_gift_chat is shown for an empty URI or a failed load, and
        // bitmaps are cached in memory and on disk as RGB_565.
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_gift_chat)
                .showImageOnFail(R.drawable.default_gift_chat)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    /**
     * Inflates one row and sets its Holder as the view tag. doubleHit reads Holders back through
     * getTag, and getOutAnim finds the row with findViewWithTag(holder), so both depend on this
     * tag.
     */
    private View createView() {
        Holder holder = new Holder();
        View convertView = LayoutInflater.from(mContext).inflate(
                R.layout.gift_anim_item_view, null, false);
        holder.rootView = convertView;
        holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
        holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
        holder.imgGift = (ImageView) convertView.findViewById(R.id.img_gift);
        holder.llHitNum = (LinearLayout) convertView
                .findViewById(R.id.ll_double_hit_num);
        holder.ivGift1 = (ImageView) convertView
                .findViewById(R.id.iv_double_hit_1);
        holder.ivGift2 = (ImageView) convertView
                .findViewById(R.id.iv_double_hit_2);
        holder.ivGift3 = (ImageView) convertView
                .findViewById(R.id.iv_double_hit_3);
        convertView.setTag(holder);
        return convertView;
    }


    /**
     * Timeout task for one row: it removes the row through getOutAnim, and since that returns null
     * no exit animation is started.
     */
    public Runnable getAction(final Holder holder) {
        return new Runnable() {

            @Override
            public void run() {
                Animation giftAnongArnim = getOutAnim(holder);
                if (giftAnongArnim != null) {
                    holder.rootView.startAnimation(giftAnongArnim);
                }

            }
        };
    }


    /**
     * Removes the row tagged with holder if it is still in the layer, then refills free slots from
     * the queue; a row already gone is left alone. Returns null in every case, so callers'
     * animation branches are skipped.
     */
    private Animation getOutAnim(Holder holder){
        View view = mLlLayer.findViewWithTag(holder);
        if (view != null) {
            mLlLayer.removeView(holder.rootView);
            notifyDataSetChanged();
        }
        return null;

    }

    /**
     * Binds item to the row's views and restarts the row's removal timer.
     */
    private void setValue(Holder holder, ChatItem item) {
        holder.tvName.setText(item.mine == 1 ? "您" : item.name);
        holder.tvContent.setText(item.extend);

        // The hit count is drawn with one gif_num_<digit> drawable per digit, and unused digit
        // views are hidden. For example, 7 shows gif_num_7; 57 shows gif_num_5 and gif_num_7; 234
        // shows gif_num_2, gif_num_3 and gif_num_4.
        if (item.currentDoubleHit < 10) {
            holder.ivGift2.setVisibility(View.GONE);
            holder.ivGift3.setVisibility(View.GONE);

            int res = mContext.getResources().getIdentifier(
                    "gif_num_" + item.currentDoubleHit, "drawable",
                    mContext.getPackageName());
            holder.ivGift1.setImageResource(res);
        } else if (item.currentDoubleHit < 100) {
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.GONE);

            int res = mContext.getResources().getIdentifier(
                    "gif_num_" + item.currentDoubleHit / 10, "drawable",
                    mContext.getPackageName());
            holder.ivGift1.setImageResource(res);

            res = mContext.getResources().getIdentifier(
                    "gif_num_" + item.currentDoubleHit % 10, "drawable",
                    mContext.getPackageName());
            holder.ivGift2.setImageResource(res);
        } else {
            holder.ivGift2.setVisibility(View.VISIBLE);
            holder.ivGift3.setVisibility(View.VISIBLE);

            int res = mContext.getResources().getIdentifier(
                    "gif_num_" + item.currentDoubleHit / 100, "drawable",
                    mContext.getPackageName());
            holder.ivGift1.setImageResource(res);

            res = mContext.getResources().getIdentifier(
                    "gif_num_" + item.currentDoubleHit % 100 / 10, "drawable",
                    mContext.getPackageName());
            holder.ivGift2.setImageResource(res);

            res = mContext.getResources().getIdentifier(
                    "gif_num_" + item.currentDoubleHit % 100 % 10, "drawable",
                    mContext.getPackageName());
            holder.ivGift3.setImageResource(res);

        }

        ImageUtils.getImageLoader().displayImage(item.imgUrl, holder.imgGift,
                options);
        holder.llHitNum.startAnimation(mAnimHitNum);
        // holder.item is the object that doubleHit later compares against and increments.
        holder.item = item;

        // The Runnable is made once per Holder. On a rebind the pending one is removed first, so
        // each hit restarts the full 5000 ms countdown rather than adding a second timer.
        if (holder.action == null) {
            holder.action = getAction(holder);
        } else {
            holder.rootView.removeCallbacks(holder.action);
        }
        holder.rootView.postDelayed(holder.action, 5000);

    }

    public void doubleHit(ChatItem item) {

        // Items not of type 8 are dropped unless their count is already 2 or more. isSameItem
        // never matches them, so any that pass always get a new row or queue entry.
        if (item.type != 8
                && item.currentDoubleHit < 2) {
            return;
        }

        int count = mLlLayer.getChildCount();
        boolean isExist = false;
        Holder h = null;
        // Scans the visible rows for a match. If none matches, h is left pointing at the last row,
        // but isExist stays false.
        for (int i = 0; i < count; i++) {
            h = (Holder) mLlLayer.getChildAt(i).getTag();
            if (isSameItem(h.item, item)) {
                isExist = true;
                break;
            }
        }

        // 如果在窗口存在则处理双击事件
        if (isExist && h.item.timestamp + 3000 > item.timestamp) {
            // A match within 3000 of the row's last timestamp extends the combo. For example,
            // timestamps 10000 then 12500 raise the count by one and move the row's timestamp to
            // 12500, so the window slides with each hit.
            h.item.currentDoubleHit++;
            h.item.timestamp = item.timestamp;
            setValue(h, h.item);
            return;
        }

        // A matching row older than that window is removed, freeing its slot, and the new hit
        // starts over as a fresh row or queue entry.
        if (isExist) {
            Animation a = getOutAnim(h);
            if (a != null) {
                h.rootView.startAnimation(a);
            }
        }

        // With fewer than three rows the item gets its own row at once. The row is bound to the
        // new ChatItem handed to item.copy, not to the caller's object.
        if (mLlLayer.getChildCount() < 3) {
            View itemview = createView();
            mLlLayer.addView(itemview);
            ChatItem i = new ChatItem();
            item.copy(i);
            setValue((Holder) itemview.getTag(), i);
            itemview.startAnimation(mAnimIn);
            return;
        }

        // All three rows are busy. A queued match within 3000 has its count and timestamp bumped
        // in place; otherwise a new entry is appended.
        isExist = false;
        Iterator<ChatItem> it = mChatList.iterator();
        while (it.hasNext()) {
            ChatItem chatItem = it.next();
            if (isSameItem(chatItem, item)
                    && chatItem.timestamp + 3000 > item.timestamp) {
                chatItem.currentDoubleHit++;
                chatItem.timestamp = item.timestamp;
                isExist = true;
                break;
            }
        }

        if (!isExist) {
            ChatItem i = new ChatItem();
            item.copy(i);
            mChatList.add(i);
        }

    }

    /**
     * Fills empty slots up to three rows from the queue head, stopping when the queue runs out.
     * For example, with one row shown and three items queued, two are shown and one stays queued.
     */
    private void notifyDataSetChanged() {
        int addCount = mLlLayer.getChildCount();
        for (int i = 0; i < 3 - addCount; i++) {
            ChatItem p = mChatList.poll();
            if (p == null) {
                break;
            }
            View itemview = createView();
            mLlLayer.addView(itemview);
            setValue((Holder) itemview.getTag(), p);
            itemview.startAnimation(mAnimIn);
        }
    }

    /**
     * Empties the queue only. Rows already shown stay until their own timers remove them, and the
     * refill that follows has nothing to add.
     */
    public void clearHistory() {
        mChatList.clear();
        notifyDataSetChanged();
    }

    /**
     * Match rule for merging hits: old must be of type 8 and must agree with item on name,
     * productId and quantity. old.name must be non-null, since equals is called on it.
     */
    private boolean isSameItem(ChatItem old, ChatItem item) {
        if (old != null && item != null
                && old.type == 8
                && old.name.equals(item.name) && old.productId == item.productId
                && old.quantity == item.quantity) {
            return true;
        }
        return false;
    }


    /**
     * Per-row view references plus the bound item and its timeout Runnable; stored as the row's
     * tag.
     */
    final static class Holder {

        View rootView;
        TextView tvName;
        TextView tvContent;
        ImageView ivGift1;
        ImageView ivGift2;
        ImageView ivGift3;
        LinearLayout llHitNum;
        ImageView imgGift;
        ChatItem item;
        Runnable action;
    }

}
