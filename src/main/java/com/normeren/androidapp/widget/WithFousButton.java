package com.normeren.androidapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.normeren.androidapp.R;

/**
 * Follow button. Its state is the server's focus_user_state: 1 following, 4 following each
 * other, 3 followed by the other, anything else not following. It shows selected while following;
 * getNextState is the state a tap leads to (follow or unfollow).
 */
public class WithFousButton extends ImageView {
	private int mState;

	public WithFousButton(Context context) {
		super(context);
		init();
	}

	public WithFousButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setImageResource(R.drawable.with_fous_button);
		setClickable(true);
		changeState(0);
	}

	public void changeState(int state) {
		mState = state;
		setSelected(state == 1 || state == 4);
	}

	public int getNextState() {
		switch (mState) {
			case 1:
				return 0;
			case 4:
				return 3;
			case 3:
				return 4;
			default:
				return 1;
		}
	}

	public void setShowWithFousBtn(boolean show) {
		setVisibility(show ? VISIBLE : GONE);
	}

	/**
	 * Shows the button's image at the given level (0 the plain follow image).
	 */
	public void setPullImageViewState(int state) {
		setImageLevel(state);
	}
}
