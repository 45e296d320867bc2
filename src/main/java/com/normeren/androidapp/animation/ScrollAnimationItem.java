package com.normeren.androidapp.animation;

import android.view.View;

/**
 * One scroll for ScrollAnimation to run: the view, how far to move it in how many steps, along
 * which axis, where it ends, and who is told of its progress.
 */
public class ScrollAnimationItem {

    /** The view that is scrolled. */
    public View view;

    /** Number of moves the scroll is split into. */
    public int step;

    /** Pixels to scroll in all, shared out over the steps. */
    public int moveAmount;

    /** True to scroll along x, false along y. */
    public boolean isHorizontalMode;

    /** 1 keeps a vertical scroll from going past 0. */
    public int orientation;

    /** Scroll position the view ends at. */
    public int aimValue;

    /** Told of each step and of the end; may be null. */
    public ScrollAnimationListener listener;
}
