/*
 * Comment view that turns @mentions into clickable spans, with a green noun colour and no click
 * interception. The scan turns each @mention in the shared builder into an AtClickSpan. A tap
 * strips the '@', resolves the nickname through the Request set by setRequest and opens the player
 * page. It does not block clicks itself; it exposes isClickNick so a caller can tell a mention tap
 * from an ordinary one.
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

public class CommentTextView2 extends TextView implements AtClickSpan.Callback {

    private SpannableStringBuilder builder;
    private Request mRequest;

    public CommentTextView2(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	init();
    }

    public CommentTextView2(Context context) {
	super(context);
	init();
    }

    public CommentTextView2(Context context, AttributeSet attrs) {
	super(context, attrs);
	init();
    }

    private void init() {
	setMovementMethod(LinkMovementMethod.getInstance());
	builder = new SpannableStringBuilder();
    }

    public void setRequest(Request request) {
	mRequest = request;
    }

    public void setInfoText(CharSequence noun, CharSequence content) {
	if (TextUtils.isEmpty(noun)) {
	    noun = "";
	}
	builder.clear();
	builder.append(noun);
	// The noun is coloured rgb(48, 192, 167), and as an INCLUSIVE_EXCLUSIVE span it does not
	// spread over the content appended after it.
	builder.setSpan(new ForegroundColorSpan(Color.rgb(48, 192, 167)), 0,
		noun.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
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
	    // A mention still open at the end of the text is closed at the text length.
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

    /**
     * Set when a mention is tapped and cleared when the lookup succeeds and the page is opened.
     */
    private boolean isClick;

    public boolean isClickNick() {
	return isClick;
    }

    @Override
    public void onCallback(String name) {
	isClick = true;
	Controller controller = Controller.getInstance(getContext()
		.getApplicationContext());
	User user1 = controller.getUser();
	int uid1 = user1 == null ? 0 : user1.getUid();
	// substring(1) removes the leading '@' of the span text; without a logged-in user uid 0 is
	// sent.
	mRequest.loadUidByNick(name.substring(1), uid1,
		new ResultCallback<UserResult>() {

		    @Override
		    public void onCallback(UserResult result) {
			if (result.getResult_code() == 1) {
			    User user = result.getResult_data();
			    PlayerPageActivity1.active(getContext(),
				    user.getAnchor_id(), user.getUid());
			    isClick = false;
			} else {
			    ToastUtil.showToast(getContext()
				    .getApplicationContext(), result
				    .getMsg(getContext()), Toast.LENGTH_SHORT);
			}
		    }
		});
    }
}
