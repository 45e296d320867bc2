/*
 * Shake screen: a radio group picks video or girl, and a shake of the phone or a tap on the tip
 * view calls wobble, which clears the result frame and asks mRequest for one random item of that
 * kind. The accelerometer listener is registered only between onResume and onPause. mLastShake
 * keeps the time of the last accepted shake so that one shake starts one request. On success the
 * callback builds the matching result view and adds it to the frame; otherwise it shows the
 * result's message as a toast.
 */
package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.UserResult;
import com.normeren.androidapp.http.rs.VideoResult;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.WobbleGrilResultView;
import com.normeren.androidapp.view.WobbleVideoResultView;

/**
 * Shake: shaking the phone (or tapping the tip) fetches a random video or a girl to follow, shown
 * below as its result card.
 */
public class WobbleActivity extends BaseActivity implements SensorEventListener {
	private static final String EXTRA_TYPE = "type";
	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_GIRL = 1;
	/** Acceleration beyond gravity (m/s²) that counts as a shake. */
	private static final float SHAKE_ACCELERATION = 12;
	/**
	 * Minimum gap in milliseconds between two accepted shakes, so the burst of readings from one
	 * shake starts only one request.
	 */
	private static final long SHAKE_INTERVAL = 1500;

	private int mType;
	private FrameLayout mResult;
	private SensorManager mSensorManager;
	/**
	 * Time of the last accepted shake; it starts at 0, so the first shake passes the interval
	 * check.
	 */
	private long mLastShake;

	/**
	 * Starts the screen with TYPE_VIDEO or TYPE_GIRL; onCreate falls back to TYPE_VIDEO when the
	 * extra is absent.
	 */
	public static void active(Context context, int type) {
		Intent intent = new Intent(context, WobbleActivity.class);
		intent.putExtra(EXTRA_TYPE, type);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wobble);
		setBarTitle(getString(R.string.label_tv_rock_video));
		setLeftBackBtn();
		setBackFrontActivity();
		mType = getIntent().getIntExtra(EXTRA_TYPE, TYPE_VIDEO);
		mResult = (FrameLayout) findViewById(R.id.fl_wobble_result);
		RadioGroup types = (RadioGroup) findViewById(R.id.rg_wobble_type);
		types.check(mType == TYPE_GIRL ? R.id.rb_wobble_girl : R.id.rb_wobble_video);
		types.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mType = checkedId == R.id.rb_wobble_girl ? TYPE_GIRL : TYPE_VIDEO;
			}
		});
		findViewById(R.id.tv_wobble).setOnClickListener(this);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Devices without an accelerometer return null here; the screen then works only through
		// the tap on the tip view.
		Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the sensor callbacks while the screen is not in front, so no request is started
		// from the background.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0], y = event.values[1], z = event.values[2];
		// Magnitude of the acceleration minus standard gravity, near 0 at rest. Example: readings
		// (0, 0, 25) give 25 − 9.81 ≈ 15.2, above 12, so they count as a shake if more than 1500
		// ms have passed since the last one.
		double beyondGravity = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (beyondGravity > SHAKE_ACCELERATION && now - mLastShake > SHAKE_INTERVAL) {
			mLastShake = now;
			wobble();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onClick(View v) {
		wobble();
	}

	private void wobble() {
		// The old card is removed at once, before the reply arrives, so a failed request leaves
		// the frame empty.
		mResult.removeAllViews();
		if (mType == TYPE_VIDEO) {
			mRequest.loadRandomVideo(new ResultCallback<VideoResult>() {
				@Override
				public void onCallback(VideoResult result) {
					if (result.isSuccess() && result.getResult_data() != null) {
						WobbleVideoResultView view = new WobbleVideoResultView(mContext);
						view.setData(result.getResult_data(), mRequest);
						mResult.addView(view);
					} else {
						ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
					}
				}
			});
		} else {
			User user = Controller.getInstance(getApplicationContext()).getUser();
			// Passes uid 0 when the Controller holds no user.
			mRequest.findGirls(user == null ? 0 : user.getUid(), new ResultCallback<UserResult>() {
				@Override
				public void onCallback(UserResult result) {
					if (result.isSuccess() && result.getResult_data() != null) {
						WobbleGrilResultView view = new WobbleGrilResultView(mContext);
						view.setRequest(mRequest);
						view.setData(result.getResult_data());
						mResult.addView(view);
					} else {
						ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
					}
				}
			});
		}
	}
}
