/*
 * Callbacks from ScrollAnimation: one after each step and one after the final position is set.
 */
package com.normeren.androidapp.animation;

public interface ScrollAnimationListener {

    public void onAnimationEnd();

    public void onProgress();
}
