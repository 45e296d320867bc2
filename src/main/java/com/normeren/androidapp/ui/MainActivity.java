package com.normeren.androidapp.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.HotGameRecommendResult;
import com.normeren.androidapp.http.rs.JiangHuCateResultList;
import com.normeren.androidapp.http.rs.RecommendedAnchorCateResult;
import com.normeren.androidapp.http.rs.UserMsgCountResult;
import com.normeren.androidapp.model.User;

/**
 * The home screen: the header over one of the tabs live, video, news, discover and me, picked in
 * the bar at the bottom; the header opens the rankings and, for an anchor, offers going live. On
 * start it sends GameShowService the commands whose results the app reads (settings, gift list,
 * user info, module switches), sets up the Controller, and fills the category lists the live,
 * video and news tabs build their pages from before it shows the tabs.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
	/** The tab to show, its index in the bar; the first (live) when the intent names none. */
	public static final String EXTRA_TAB = "tab";
	private final MyInfoFragment mMyInfoFragment = new MyInfoFragment();
	private final Fragment[] mTabFragments = {new HomeLiveFragment(), new HomeVideoFragment(),
			new MyJiangHuFragment(), new FindFragment(), mMyInfoFragment};
	private RadioGroup mTabs;
	private Fragment mCurrent;
	private int mCatesToLoad = 3;

	public static void active(Context context) {
		context.startActivity(new Intent(context, MainActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mTabs = (RadioGroup) findViewById(R.id.rg_main_tabs);
		if (savedInstanceState != null) {
			FragmentTransaction stale = getSupportFragmentManager().beginTransaction();
			for (int i = 0; i < mTabFragments.length; i++) {
				Fragment old = getSupportFragmentManager().findFragmentByTag(String.valueOf(i));
				if (old != null) {
					stale.remove(old);
				}
			}
			stale.commit();
		}

		Intent commands = new Intent(this, GameShowService.class);
		commands.putExtra(GameShowService.COMMANDS, new int[]{GameShowService.GET_CONFIG,
				GameShowService.LIVE_ROOM_GIFT, GameShowService.LOAD_USER_INFO});
		startService(commands);
		Intent switches = new Intent(this, GameShowService.class);
		switches.putExtra(GameShowService.COMMAND, GameShowService.GET_ALL_SWITCH);
		startService(switches);

		Controller controller = Controller.getInstance(getApplicationContext());
		controller.initialize();
		controller.initWordFilter();
		loadCates();
	}

	@Override
	protected void onResume() {
		super.onResume();
		User user = Controller.getInstance(getApplicationContext()).getUser();
		int goLive = user != null && user.getAnchor_id() > 0 ? View.VISIBLE : View.GONE;
		findViewById(R.id.tv_header_left).setVisibility(goLive);
		findViewById(R.id.tv_header_right).setVisibility(goLive);
		if (user != null) {
			mRequest.getUserMsgTotal(user.getUid(), new ResultCallback<UserMsgCountResult>() {
				@Override
				public void onCallback(UserMsgCountResult result) {
					Controller controller = Controller.getInstance(getApplicationContext());
					controller.setUnReadMsgCount(result.getUnReadMsgCount());
					controller.setNewFocusUserCount(result.getNewFocusUserCount());
					mMyInfoFragment.haveFocusUser(result.getNewFocusUserCount());
				}
			});
		}
	}

	/** An anchor goes live with the camera (开播) or broadcasts the screen (秀场直播). */
	public void onGoLiveClick(View view) {
		if (view.getId() == R.id.tv_header_right) {
			LiveInfoActivity.active(this);
		} else {
			EntertainmentLivingSettingActivity.active(this);
		}
	}

	/** The rankings (排行榜), as the live rooms' LiveFragment opens them. */
	public void onRankingClick(View view) {
		RankActitivity.active(this);
	}

	/** The tabs read the categories once, when they build their pages, so they come first. */
	private void loadCates() {
		mRequest.recommendedAnchorCate(new ResultCallback<RecommendedAnchorCateResult>() {
			@Override
			public void onCallback(RecommendedAnchorCateResult result) {
				if (result.isSuccess() && !result.isEmpty()) {
					application.setRecommendedAnchorCates(result.getResult_data());
				}
				onCateLoaded();
			}
		});
		mRequest.loadRecommentGame(new ResultCallback<HotGameRecommendResult>() {
			@Override
			public void onCallback(HotGameRecommendResult result) {
				if (result.isSuccess() && !result.isEmpty()) {
					application.setGameCates(result.getResult_data());
				}
				onCateLoaded();
			}
		});
		mRequest.getJhNewsCate(new ResultCallback<JiangHuCateResultList>() {
			@Override
			public void onCallback(JiangHuCateResultList result) {
				if (result.isSuccess() && !result.isEmpty()) {
					application.setJiangHuCates(result.getResult_data());
				}
				onCateLoaded();
			}
		});
	}

	private void onCateLoaded() {
		if (--mCatesToLoad == 0 && !isFinishing()) {
			mTabs.clearCheck();
			mTabs.setOnCheckedChangeListener(this);
			((RadioButton) mTabs.getChildAt(getIntent().getIntExtra(EXTRA_TAB, 0))).setChecked(true);
		}
	}

	/** The screen runs once (singleTask), so a later start naming a tab arrives here. */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		if (mCatesToLoad == 0 && intent.hasExtra(EXTRA_TAB)) {
			((RadioButton) mTabs.getChildAt(intent.getIntExtra(EXTRA_TAB, 0))).setChecked(true);
		}
	}

	/** Shows the tab's fragment, adding it the first time; the others stay as they were, hidden. */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		RadioButton tab = (RadioButton) findViewById(checkedId);
		int index = group.indexOfChild(tab);
		Fragment fragment = mTabFragments[index];
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (mCurrent != null) {
			transaction.hide(mCurrent);
		}
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.fl_main_content, fragment, String.valueOf(index));
		}
		transaction.commitAllowingStateLoss();
		mCurrent = fragment;
		setBarTitle(tab.getText().toString());
	}
}
