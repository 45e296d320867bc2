package com.normeren.androidapp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ZaldaTo.common.utils.AndroidUtils;

/**
 * 双滑块区间选择条：低、高两个滑块，两者之间至少相隔 duration。
 */
public class SeekBarPressure extends View {

	public interface OnSeekBarChangeListener {
		/**
		 * progressLow/progressHigh are the values, mprogressLow/mprogressHigh the handles' x in
		 * pixels.
		 */
		void onProgressChanged(SeekBarPressure seekBar, double progressLow, double progressHigh,
				int mprogressLow, int mprogressHigh, double max, double min);

		void onActionUp();
	}

	private double min = 0;
	private double max = 100;
	private double progressLow = 0;
	private double progressHigh = 100;
	/** 两个滑块之间的最小间隔（与进度同单位） */
	private double duration = 0;
	private boolean isSlipping = true;
	/** 0 无，1 低滑块，2 高滑块 */
	private int touched = 0;
	private final int thumbRadius;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSeekBarChangeListener listener;

	public SeekBarPressure(Context context) {
		this(context, null);
	}

	public SeekBarPressure(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbRadius = AndroidUtils.dip2px(context, 12);
	}

	public void setMin(double min) {
		this.min = min;
		progressLow = Math.max(progressLow, min);
		invalidate();
	}

	public void setMax(double max) {
		this.max = max;
		progressHigh = Math.min(progressHigh, max);
		invalidate();
	}

	public void setProgressLow(double progressLow) {
		this.progressLow = Math.max(min, Math.min(progressLow, progressHigh));
		invalidate();
	}

	public void setProgressHigh(double progressHigh) {
		this.progressHigh = Math.min(max, Math.max(progressHigh, progressLow));
		invalidate();
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public void setIsSlipping(boolean isSlipping) {
		this.isSlipping = isSlipping;
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(thumbRadius * 3, heightMeasureSpec));
	}

	private int toX(double value) {
		int left = thumbRadius;
		int width = getWidth() - 2 * thumbRadius;
		return max <= min ? left : (int) (left + width * (value - min) / (max - min));
	}

	private double toValue(float x) {
		int width = Math.max(1, getWidth() - 2 * thumbRadius);
		double v = min + (x - thumbRadius) * (max - min) / width;
		return Math.max(min, Math.min(max, v));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int cy = getHeight() / 2;
		int low = toX(progressLow);
		int high = toX(progressHigh);
		paint.setStrokeWidth(thumbRadius / 3f);
		paint.setColor(Color.LTGRAY);
		canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, paint);
		paint.setColor(Color.rgb(0xff, 0x98, 0x00));
		canvas.drawLine(low, cy, high, cy, paint);
		paint.setColor(touched == 1 ? Color.rgb(0xe6, 0x51, 0x00) : Color.rgb(0xff, 0x98, 0x00));
		canvas.drawCircle(low, cy, thumbRadius, paint);
		paint.setColor(touched == 2 ? Color.rgb(0xe6, 0x51, 0x00) : Color.rgb(0xff, 0x98, 0x00));
		canvas.drawCircle(high, cy, thumbRadius, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isSlipping || !isEnabled()) {
			return false;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touched = Math.abs(x - toX(progressLow)) <= Math.abs(x - toX(progressHigh)) ? 1 : 2;
			getParent().requestDisallowInterceptTouchEvent(true);
			invalidate();
			return true;
		case MotionEvent.ACTION_MOVE:
			double value = toValue(x);
			if (touched == 1) {
				progressLow = Math.max(min, Math.min(value, progressHigh - duration));
			} else if (touched == 2) {
				progressHigh = Math.min(max, Math.max(value, progressLow + duration));
			}
			invalidate();
			if (listener != null) {
				listener.onProgressChanged(this, progressLow, progressHigh, toX(progressLow), toX(progressHigh), max, min);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touched = 0;
			invalidate();
			if (listener != null) {
				listener.onActionUp();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
