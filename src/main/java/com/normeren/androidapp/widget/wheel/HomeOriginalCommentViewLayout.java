/*
 * Shows a horizontally scrolling row of HotCommentaryViewLayout cards, one per OriginalComment,
 * under a title relabelled to the original-column string. The constructor inflates the layout and
 * puts an empty LinearLayout inside the scroll view; setData grows that container to the list's
 * size and fills each card, finding it by its id. Each filled card carries its comment as its tag,
 * and a click on a card reads it back, logs an analytics event and opens the player page for that
 * anchor.
 */
package com.normeren.androidapp.widget.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.OriginalComment;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.ui.PlayerPageActivity1;
import com.normeren.androidapp.widget.HotCommentaryViewLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HomeOriginalCommentViewLayout extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private View mHotCommentrayTitle;
    private LinearLayout mContainer;
    private HorizontalScrollView mHorizontalScrollView;
    private TextView mMainpage;
    
    /**
     * Zero, so initContainer adds no placeholder cards and every card comes from setData.
     */
    private static final int DEFAULT_COMMENTARY = 0;

    @SuppressLint("NewApi")
	public HomeOriginalCommentViewLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        initialView();
    }

    public HomeOriginalCommentViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeOriginalCommentViewLayout(Context context) {
        this(context, null);
    }

    public View getHorizontalScrollView() {
        return mHorizontalScrollView;
    }

    private void initialView() {
        // Passing this as root attaches the inflated views directly to this layout.
        LayoutInflater.from(mContext).inflate(R.layout.hot_commentary_layout, this);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.hot_commentray_container);
        mHotCommentrayTitle = findViewById(R.id.hot_commentray_title_layout);
        mMainpage = (TextView) findViewById(R.id.mainpage_hot_game);
        mMainpage.setText(R.string.original_column);
        initContainer();
    }

    private void initContainer() {
        mContainer = new LinearLayout(mContext);
        for (int i = 0; i < DEFAULT_COMMENTARY; i++) {
            HotCommentaryViewLayout hotView = new HotCommentaryViewLayout(mContext);
            hotView.setIsPlayer(false);
            hotView.setId(2000 + i);
            hotView.setTag(R.id.home_hot_commentary_index, i);
            hotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mContainer.addView(hotView);
        }
        // A HorizontalScrollView accepts only one direct child, so any existing child is removed
        // before the container is added.
        mHorizontalScrollView.removeAllViews();
        mHorizontalScrollView.addView(mContainer);
    }
    
    /**
     * Cards are only ever added: with 3 cards and 5 comments, needAddCount is 2 and cards with ids
     * 2003 and 2004 and index tags 3 and 4 are appended. With fewer comments than cards, the extra
     * cards are neither removed nor updated and keep whatever they showed before.
     */
    public void setData(List<OriginalComment> originalComments) {
        int childCount = mContainer.getChildCount();
        int needAddCount = originalComments.size() - childCount;
        if (needAddCount > 0) {
            for (int i = 0; i < needAddCount; i++) {
                HotCommentaryViewLayout hotView = new HotCommentaryViewLayout(mContext);
                hotView.setIsPlayer(false);
                // child views get ids from 2000 on so they can be looked up by position
                hotView.setId(2000 + childCount + i);
                hotView.setTag(R.id.home_original_comment_index, childCount + i);
                hotView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                mContainer.addView(hotView);
            }
        }
        for (int i = 0; i < originalComments.size(); i++) {
            OriginalComment original = originalComments.get(i);
            HotCommentaryViewLayout hotCommLayout = (HotCommentaryViewLayout) mContainer
                    .findViewById(2000 + i);
            if (hotCommLayout != null) {
                // The comment goes in the view's plain tag, separate from the keyed index tag, and
                // onClick reads both back.
                hotCommLayout.setTag(original);
                hotCommLayout.setAnchorIcon(original.getAnchor());
                hotCommLayout.setImageUrl(original.getHead_image_url());
                hotCommLayout.setHotNameText(original.getNick());
                hotCommLayout.setOnClickListener(this);
            }
        }
    }

	@Override
	public void onClick(View v) {
		// The tag is null for a card that setData never filled, and such a click does nothing.
		OriginalComment comm = (OriginalComment) v.getTag();
		if(comm != null) {
            // The event name carries the card's index tag, for example "click_home_3" for the
            // fourth card.
            MobclickAgent.onEvent(mContext, "click_home_" + (Integer)v.getTag(R.id.home_original_comment_index));
			String anchor_id = comm.getAnchor_id();
			int uid = StringUtils.toInt(comm.getUid());
			// The player page opens only when the comment has a non-empty anchor id.
			if(!TextUtils.isEmpty(anchor_id)) {
                PlayerPageActivity1.active(mContext, StringUtils.toInt(anchor_id), uid);
			}
		}
	}
}
