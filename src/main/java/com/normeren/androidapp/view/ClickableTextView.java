/*
 * Turns an HTML string into text where each link is a span that forwards clicks to one listener.
 * setText parses the markup, replaces every URLSpan with a MyClickableSpan over the same range and
 * hands the result to TextView. The listener set by setOnLinkClickListener receives only the
 * clicked view, not the link target.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * Shows HTML text and replaces its links with spans that report clicks to
 * the link click listener.
 */
public class ClickableTextView extends TextView {

    private OnClickListener mClickListener;

    public ClickableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ClickableTextView(Context context) {
        super(context);
        init();
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // LinkMovementMethod is what delivers taps to the clickable spans.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setOnLinkClickListener(OnClickListener l) {
        mClickListener = l;
    }

    /**
     * This overloads TextView.setText for String arguments only; a call with any other
     * CharSequence goes straight to TextView and skips the link replacement.
     */
    public void setText(String msg) {
        Spanned style = Html.fromHtml(msg);
        int end = style.length();

        URLSpan[] urls = style.getSpans(0, end, URLSpan.class);
        if (urls == null || urls.length == 0) {
            super.setText(style);
        } else {
            SpannableStringBuilder builder = new SpannableStringBuilder(style);
            // clearSpans removes every span from the copy, bold or colour included, so only the
            // new clickable spans remain.
            builder.clearSpans();
            for (URLSpan url : urls) {
                MyClickableSpan myURLSpan = new MyClickableSpan();
                builder.setSpan(myURLSpan, style.getSpanStart(url),
                        style.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            super.setText(builder);
        }
    }

    private class MyClickableSpan extends ClickableSpan {

        public MyClickableSpan() {
            super();
        }

        public void onClick(View widget) {
            if (mClickListener != null)
                mClickListener.onClick(widget);
        }
    }

}
