/*
 * Shows a comment whose @mentions become clickable; tapping one looks up the user by nickname and
 * opens that user's player page. setInfoText and setCommentText rebuild a shared
 * SpannableStringBuilder, scan it for mentions and attach an AtClickSpan to each. onCallback
 * receives the tapped span's text and sends the lookup through the Request set by setRequest.
 * While a lookup is pending, a flag keeps the view's ordinary click listener from firing too.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.UserResult;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.ui.PlayerPageActivity1;

import java.util.ArrayList;
import java.util.List;

public class CommentTextView extends TextView implements AtClickSpan.Callback {

    private SpannableStringBuilder builder;
    private Request mRequest;

    public CommentTextView(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init();
    }

    public CommentTextView(Context context) {
	super(context);
	init();
    }

    public CommentTextView(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }

    private void init() {
	setMovementMethod(LinkMovementMethod.getInstance());
	builder = new SpannableStringBuilder();
	// This internal listener is the one TextView holds; the overridden setOnClickListener only
	// stores the caller's listener, which is invoked here unless a mention tap is in progress.
	super.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (isInterceptTouchEvent()) {
		    return;
		}
		if (mClickListener != null) {
		    mClickListener.onClick(v);
		}
	    }
	});
    }

    public void setRequest(Request request) {
	mRequest = request;
    }

    private boolean mInterceptEvent;

    private void setInterceptTouchEvent(boolean interceptEvent) {
	mInterceptEvent = interceptEvent;
    }

    private boolean isInterceptTouchEvent() {
	return mInterceptEvent;
    }

    private OnClickListener mClickListener;

    @Override
    public void setOnClickListener(OnClickListener l) {
	mClickListener = l;
    }

    public void setInfoText(CharSequence noun, CharSequence content) {
	if (TextUtils.isEmpty(noun)) {
	    noun = "";
	}
	builder.clear();
	builder.append(noun);
	// INCLUSIVE_EXCLUSIVE keeps text appended after the noun, such as the comment content, out of
	// the coloured span.
	builder.setSpan(new ForegroundColorSpan(Color.rgb(255, 82, 21)), 0,
		noun.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
	// Passing false keeps the noun at the front of the builder while the content is added after
	// it.
	setCommentText(content, false);
    }

    public void setCommentText(CharSequence content, boolean isRemove) {
	if (isRemove) {
	    builder.clear();
	}
	if (TextUtils.isEmpty(content)) {
	    super.setText(builder);
	} else {
	    List<Integer> points = new ArrayList<Integer>();
	    List<Integer> ends = new ArrayList<Integer>();
	    builder.append(content);
	    int max = builder.length();
	    for (int i = 0; i < max; i++) {
		String str = String.valueOf(builder.charAt(i));
		if (str.equals("@")) {
		    // ends being one shorter than points means a mention is open, so this character closes
		    // it.
		    if (ends.size() == points.size() - 1) {
			ends.add(i);
		    }
		    if ((i < max - 1)
			    && String.valueOf(builder.charAt(i + 1)).matches(
				    "^[\\w\u4E00-\u9FA5]+$")) {
			points.add(i);
		    }
		} else if (!str.matches("^[\\w\u4E00-\u9FA5]+$")) {
		    if (ends.size() == points.size() - 1) {
			ends.add(i);
		    }
		}
	    }
	    // A mention still open at the end of the text runs to its full length.
	    if (ends.size() == points.size() - 1) {
		ends.add(max);
	    }

	    for (int i = 0; i < points.size(); i++) {
		int start = points.get(i);
		int end = ends.get(i);
		builder.setSpan(
			new AtClickSpan(builder.subSequence(start, end), this),
			start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    }
	    super.setText(builder);
	}
    }

    public void setCommentText(CharSequence content) {
	setCommentText(content, true);
    }

    @Override
    public void onCallback(final String name) {
	setInterceptTouchEvent(true);
	// The first character is dropped because each span's text, taken from the builder, begins with
	// '@'.
	final String nickname = name.substring(1);
	if (!TextUtils.isEmpty(nickname)) {
	    Controller controller = Controller.getInstance(getContext()
		    .getApplicationContext());
	    User user1 = controller.getUser();
	    // Without a logged-in user the request sends uid 0.
	    int uid1 = user1 == null ? 0 : user1.getUid();
	    mRequest.loadUidByNick(nickname, uid1,
		    new ResultCallback<UserResult>() {

			@Override
			public void onCallback(UserResult result) {
			    // Result code 1 opens the player page with the user's anchor id and uid; any other
			    // code shows the server message. In both cases the click block is lifted
			    // afterwards.
			    if (result.getResult_code() == 1) {
				User user = result.getResult_data();
				int anchor = user.getAnchor_id();
				PlayerPageActivity1.active(getContext(), anchor,
					user.getUid());
			    } else {
				ToastUtil.showToast(getContext()
					.getApplicationContext(), result
					.getMsg(getContext()), Toast.LENGTH_SHORT);
			    }
			    setInterceptTouchEvent(false);
			}
		    });
	}
    }
}
