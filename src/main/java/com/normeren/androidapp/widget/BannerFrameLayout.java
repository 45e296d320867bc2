/*
 * A frame layout that derives its height from its width by a ratio, 0.56 unless setRatio changes
 * it, whenever the parent does not fix the height.
 */
package com.normeren.androidapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.ZaldaTo.common.utils.LogUtils;

public class BannerFrameLayout extends FrameLayout {

    private float ratio = 0.56f;

    public BannerFrameLayout(Context context) {
        super(context);
    }

    public BannerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height from the parent is kept as it is.
        if (heightMode == MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int w = MeasureSpec.getSize(widthMeasureSpec);
            int h = MeasureSpec.getSize(heightMeasureSpec);
            LogUtils.d("banner", "banner framelayout width=" + w +",height="+h);
            // The product is truncated: a width of 1080 at ratio 0.56 gives 604.8, which is
            // measured as 604 px.
            int height = (int) (w * ratio);
            LogUtils.e("banner", "banner framelayout height=" + height);

            // The width and the derived height are both passed on as exact sizes.
            super.onMeasure(MeasureSpec.makeMeasureSpec(w,
                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height,
                    MeasureSpec.EXACTLY));
        }
    }

    public void setRatio(float ratio) {
        // The new ratio is used at the next measure; no layout is requested here.
        this.ratio = ratio;
    }
}
