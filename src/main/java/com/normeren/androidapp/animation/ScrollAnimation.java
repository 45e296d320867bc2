/*
 * Runs a stepped scroll on a background thread. The item's moveAmount is split into step pieces
 * whose weights fall off exponentially, and each piece is posted to the view as a scrollTo,
 * roughly 7 ms apart. The listener's onProgress runs on the background thread after each step.
 * Unless the task is cancelled, a final post then sets the view to the aim position and calls
 * onAnimationEnd. The end flag is written by posted runnables on the UI thread and read by the
 * loop.
 */
package com.normeren.androidapp.animation;

import android.os.AsyncTask;

public class ScrollAnimation extends AsyncTask<ScrollAnimationItem, Void, Void> {

    ScrollAnimationItem mItem = null;

    boolean end = false;

    @Override
    protected Void doInBackground(ScrollAnimationItem... params) {
        // Only the first item is used, so execute must be given at least one.
        mItem = params[0];
        double[] exp = new double[mItem.step];
        double sum = 0;
        double interpolation_wi = 0.15;
        // exponentially decaying step weights, normalized to sum to 1
        for (int i = 0; i < mItem.step; ++i) {
            // Example with step 3: the weights e^-0.15≈0.861, e^-0.30≈0.741 and e^-0.45≈0.638 sum
            // to about 2.240. After normalising they become about 0.384, 0.331 and 0.285, so the
            // earliest steps move the most.
            exp[i] = Math.exp(-((i + 1) * interpolation_wi));
            sum += exp[i];
        }
        for (int i = 0; i < mItem.step; ++i) {
            exp[i] /= sum;
        }
        for (int i = 0; i < mItem.step; ++i) {
            // Each step is rounded to whole pixels on its own, so the summed moves can differ
            // slightly from moveAmount; the post after the loop sets the final position.
            final double x = mItem.moveAmount * exp[i];
            // A step is posted while the task is not cancelled, or once an earlier posted step has
            // set end.
            if (!isCancelled() || end) {
                mItem.view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mItem.isHorizontalMode) {
                            mItem.view.scrollTo(
                                    mItem.view.getScrollX() + (int) Math.round(x),
                                    mItem.view.getScrollY());
                        } else {
                            int newScrollY = mItem.view.getScrollY() + (int) Math.round(
                                    x);
                            // With orientation 1, a vertical position above 0 is cut back to 0.
                            if (newScrollY > 0 && mItem.orientation == 1){
                                newScrollY = 0;
                            }
                            mItem.view.scrollTo(mItem.view.getScrollX(), newScrollY);
                            // When the new position equals aimValue exactly, it is set again and
                            // end is flagged.
                            if(Math.abs(newScrollY - mItem.aimValue) <= 0) {
                                mItem.view.scrollTo(mItem.view.getScrollX(), mItem.aimValue);
                                end = true;
                            }
                        }
                    }
                });
            } else if(end == true){
                break;
            }
            if(mItem.listener != null) {
                mItem.listener.onProgress();
            }
            try {
                // sleep is static, so this pauses the current background thread about 7 ms per
                // step; an interruption is swallowed and only shortens the pause.
                new Thread().sleep(7);
            } catch (InterruptedException e) {
            }
        }
        // Skipped when cancelled, so in that case onAnimationEnd is never called.
        if (!isCancelled()) {
            mItem.view.post(new Runnable() {
                @Override
                public void run() {
                    if (mItem.isHorizontalMode) {
                        mItem.view.scrollTo(mItem.aimValue, 0);
                    } else {
                        // Vertical mode scrolls to the negated aimValue with scrollX reset to 0,
                        // while horizontal mode uses aimValue as is and resets scrollY to 0.
                        mItem.view.scrollTo(0, -mItem.aimValue);
                    }
                    if (mItem.listener != null) {
                        mItem.listener.onAnimationEnd();
                    }
                }
            });
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Void s) {
        super.onPostExecute(s);
    }
}
