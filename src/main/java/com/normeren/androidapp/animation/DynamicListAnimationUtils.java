/*
 * Static helpers that turn a view half a turn around its own centre over 300 ms and keep the final
 * angle afterwards. One pair turns it from 0 to 180 degrees and the other from 180 back to 0. An
 * optional listener is attached before the animation starts, and a null view is ignored.
 */
package com.normeren.androidapp.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

public class DynamicListAnimationUtils {
    /** 
     * rotationAnimation  顺时针180度，向下是正角度，向上是负角度
     *  
     * @param view
     */
    public static void rotationAnimation(View view) {
        rotationAnimation(view, null);
    }

    public static void rotationAnimation(View view, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so 0.5f on both axes puts the pivot at the
        // view's centre.
        final RotateAnimation rotateAnimation = new RotateAnimation(0, 180, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true); //设置为true，动画转化结束后被应用
        if (listener != null) {
            rotateAnimation.setAnimationListener(listener);
        }
        view.startAnimation(rotateAnimation);
    }

    /**
     * reverseRotationAnimation 逆时针旋转180度，向上是正角度，向下是负角度
     *  
     * @param view
     */

    public static void reverseRotationAnimation(View view, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        // Starting at 180 means that, after rotationAnimation has left the view at 180 degrees,
        // this call turns it back to its original orientation.
        final RotateAnimation rotateAnimation = new RotateAnimation(180, 0, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        if (listener != null) {
            rotateAnimation.setAnimationListener(listener);
        }
        view.startAnimation(rotateAnimation);
    }

    public static void reverseRotationAnimation(View view) {
        reverseRotationAnimation(view, null);
    }
}
