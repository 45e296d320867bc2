/*
 * Builds one styled Spanned, such as a chat line, by appending plain, colored and clickable text
 * and inline images to a single SpannableStringBuilder. Each add method returns the builder so
 * calls can be chained. Each clickable span keeps the callback, username and position that are set
 * when it is added, so those setters must be called first.
 */
package com.normeren.androidapp;

import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

public class MixTextBuilder {
    private SpannableStringBuilder mBuilder;
    private TextClickCallback mTextClick;
    private int mPosition;
    private String mUsername;

    /**
     * Told when text added with addClickText is tapped: the username and list position set on
     * this builder, and the TextView tapped.
     */
    public interface TextClickCallback {
        void showMunePop(String username, View view, int position);
    }

    public MixTextBuilder() {
        mBuilder = new SpannableStringBuilder();
    }

    public MixTextBuilder addText(String text) {
        mBuilder.append(text);
        return this;
    }

    public MixTextBuilder addText(String text, int color) {
        // The span runs from the old length to the new one, covering only the new text; for
        // example, adding "cd" after "ab" colors positions 2 to 4. EXCLUSIVE_EXCLUSIVE keeps text
        // appended later from taking on the color.
        int start = mBuilder.length();
        mBuilder.append(text);
        mBuilder.setSpan(new ForegroundColorSpan(color), start, mBuilder.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public MixTextBuilder setTextClick(TextClickCallback callback) {
        mTextClick = callback;
        return this;
    }

    public MixTextBuilder setPosition(int position) {
        mPosition = position;
        return this;
    }

    public MixTextBuilder setUsername(String username) {
        mUsername = username;
        return this;
    }

    /**
     * Adds colored text that calls the TextClickCallback when tapped (the TextView needs a
     * LinkMovementMethod); with no callback set a tap does nothing.
     */
    public MixTextBuilder addClickText(String text, final int color) {
        int start = mBuilder.length();
        mBuilder.append(text);
        // Copied into finals now, so setters called later affect only clickable text added after
        // them.
        final TextClickCallback callback = mTextClick;
        final String username = mUsername;
        final int position = mPosition;
        mBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (callback != null) {
                    callback.showMunePop(username, widget, position);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                // Replaces the default link style with the given color and no underline.
                ds.setUnderlineText(false);
            }
        }, start, mBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public MixTextBuilder addImg(Drawable img) {
        // Uses the drawable's own size; for example, a 48x48 icon is shown at 48x48.
        return addImg(img, img.getIntrinsicWidth(), img.getIntrinsicHeight());
    }

    public MixTextBuilder addImg(Drawable img, int width, int height) {
        if (img != null) {
            // ImageSpan takes its size from these bounds, so the image must have them before it is
            // drawn.
            img.setBounds(0, 0, width, height);
        }
        int start = mBuilder.length();
        // object replacement character, stands in for the image
        mBuilder.append("\ufffc");
        mBuilder.setSpan(new ImageSpan(img), start,
                mBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public Spanned build() {
        // Returns the builder itself, so any later add calls also change the text returned here.
        return mBuilder;
    }

}
