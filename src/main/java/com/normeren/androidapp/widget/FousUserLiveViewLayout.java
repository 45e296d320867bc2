/*
 * Shows a horizontally scrolling row of followed users, hidden until setData gets a non-empty
 * result. Each LiveInfo becomes a FousUserLiveItemViewLayout tagged with that LiveInfo, and the
 * shared onClick reads the tag to open live playback or the user's page. When the reported total
 * exceeds 8, the title and arrow open the full list instead. addTips can replace the cells with a
 * single message view.
 */
package com.normeren.androidapp.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.http.rs.LiveResultList;
import com.normeren.androidapp.model.LiveInfo;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.LiveVideoActivity;
import com.normeren.androidapp.ui.MyFousLiveUserActivity;
import com.normeren.androidapp.ui.PlayerPageActivity1;

import java.util.ArrayList;

public class FousUserLiveViewLayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private HorizontalScrollView mHorizontalScrollView;
    private TextView mHotCommentrayTitle;
    /**
     * Number of placeholder cells initContainer creates.
     */
    private static final int DEFAULT_COMMENTARY = 4;
    /**
     * Holds only the last cell built by setData; the cells themselves are reached through
     * mContainer.
     */
    private FousUserLiveItemViewLayout mFousLiveItem;

    //容器
    private LinearLayout mContainer;

    private TextView tv_tips;
    private TextView imageArrow;

    @SuppressLint("NewApi")
    public FousUserLiveViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initialView();
    }

    public FousUserLiveViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initialView();
    }

    public FousUserLiveViewLayout(Context context) {
        super(context);
        mContext = context;
        initialView();
    }

    public View getHorizontalScrollView() {
        return mHorizontalScrollView;
    }

    private void initialView() {
        // Without an attach flag, inflate with this as root adds the layout's views to this
        // LinearLayout. The arrow gets blank text and the title a fixed icon, label and color, and
        // the whole section starts GONE.
        LayoutInflater.from(mContext).inflate(R.layout.fous_live_layout, this);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hot_commentray_container);
        //初始化容器
        mContainer = (LinearLayout) findViewById(R.id.ll);
        mHotCommentrayTitle = (TextView) findViewById(R.id.video_title_text);
        imageArrow = (TextView) findViewById(R.id.video_title_arrow);
        imageArrow.setText("     ");
        mHotCommentrayTitle.setCompoundDrawablesWithIntrinsicBounds(
        		getResources().getDrawable(R.drawable.my_like_icon), null, null, null);
        mHotCommentrayTitle.setText(R.string.str_my_like);
        mHotCommentrayTitle.setTextColor(getResources().getColor(R.color.user_nick_text_color));
        setVisibility(View.GONE);
    }

    //初始化容器
    private void initContainer() {
        // Replaces mContainer with a new row of four HotCommentaryViewLayout cells whose ids start
        // at 2000 and whose tag holds their index 0–3, then makes it the scroll view's only child;
        // later setData and addTips act on this new container.
        mContainer = new LinearLayout(mContext);
        int i;
        for (i = 0; i < DEFAULT_COMMENTARY; i++) {
            HotCommentaryViewLayout hotView = new HotCommentaryViewLayout(mContext);
            hotView.setId(i + 2000);
            hotView.setTag(R.id.home_hot_commentary_index, i);
            hotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mContainer.addView(hotView);
        }

        mHorizontalScrollView.removeAllViews();
        mHorizontalScrollView.addView(mContainer);
    }

    /**
     * 创建提示语信息
     *
     * @param tips
     * @return
     */
    private TextView createTips(String tips) {
        // Builds a centered, wrap-content text view with a minimum height of 80dp converted to
        // pixels.
        LayoutParams params = getParams();
        TextView textView = new TextView(mContext);
        textView.setTextColor(mContext.getResources().getColor(R.color.c8c8c8));
        textView.setText(tips);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        textView.setMinHeight(AndroidUtils.dip2px(mContext, 80));
        return textView;
    }

    private LayoutParams getParams() {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    public void setData(LiveResultList data) {
        // A null or empty result hides the whole section instead of showing an empty row.
        if (data == null || data.isEmpty()) {
            //不显示
            setVisibility(View.GONE);
        } else {
            setData(data.getList(), data.getTotalCount());
        }
    }

    /**
     * @param liveInfos  当前分页返回的数据用来显示到管理页面
     * @param totalCount 总的个数
     */
    private void setData(ArrayList<LiveInfo> liveInfos, int totalCount) {
        setVisibility(View.VISIBLE);
        int size = liveInfos == null ? 0 : liveInfos.size();

        int i;
        //如果有数据先移除这些数据
        mContainer.removeAllViews();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.LEFT;
        mContainer.setLayoutParams(lp);
        // Walking from last to first and inserting each cell at index 0 keeps the list order: for
        // [a, b, c], c is added, then b before it, then a before both.
        for (i = size - 1; i >= 0; i--) {
            LiveInfo liveInfo = liveInfos.get(i);
            mFousLiveItem = new FousUserLiveItemViewLayout(mContext);
            mFousLiveItem.setTag(liveInfo);
            mFousLiveItem.setImageUrl(liveInfo.getHead_image_url());
            mFousLiveItem.setAnchorIcon(liveInfo.getAnchor()); //设置主播标签
            mFousLiveItem.setHotNameText(liveInfo.getNick()); //设置nick
            mFousLiveItem.setLiveState(liveInfo.getIs_live()); //设置是否直播
            //1:设置点击事件
            mFousLiveItem.setOnClickListener(this);
            mContainer.addView(mFousLiveItem, 0);
        }
        // The threshold compares the reported total, not the number of cells shown; at 8 or fewer
        // the arrow is hidden and the title stops reacting to taps.
        if (totalCount > 8) {
            imageArrow.setVisibility(View.VISIBLE);
            mHotCommentrayTitle.setOnClickListener(this);
            imageArrow.setOnClickListener(this);
        } else {
            imageArrow.setVisibility(View.GONE);
            mHotCommentrayTitle.setOnClickListener(null);
        }
    }

    /**
     * 无数据的时候直接移除数据
     *
     * @param textView 提示语信息
     */
    public void addTips(TextView textView) {
        // Centers the container and replaces all cells with the given view; visibility is not
        // changed, so the section stays hidden if setData never showed it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        lp.gravity = Gravity.CENTER;
        mContainer.setLayoutParams(lp);
        mContainer.removeAllViews();
        mContainer.addView(textView);
    }

    @Override
    public void onClick(View v) {
        if (v == mHotCommentrayTitle || v == imageArrow) {
            MyFousLiveUserActivity.active(mContext);
        } else {
            //处理其他点击事件
            LiveInfo liveInfo = (LiveInfo) v.getTag();
            if (liveInfo.getIs_live() == 1) { // 主播在直播
                String type = liveInfo.getType(); // type ( 1.直播   2.大秀直播)
                // Only type "1" opens live playback; a live user of any other type leads nowhere
                // from here. Users who are not live open the user page with their anchor id and
                // uid converted to an int.
                if ("1".equals(type)) {
                    LiveVideoActivity.active(mContext, liveInfo);
                }
            } else {
                //跳转到主播详情
                PlayerPageActivity1.active(mContext, liveInfo.getAnchor_id(), StringUtils.toInt(liveInfo.getUid()));
            }
        }
    }
}
