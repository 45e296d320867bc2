/*
 * Builds the discover tab: a search entry and a set of text links, each of which opens its own
 * screen. The inflated view is kept in a field and reused when the fragment's view is created
 * again, so the links are bound only once per inflation. One section can be hidden by a stored
 * preference value read when the view is first built.
 */
package com.normeren.androidapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.Constants;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.normeren.androidapp.BaseFragment;
import com.normeren.androidapp.R;

public class FindFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout searchLayout;
	private TextView mainpage_square;
	private TextView mainpage_daren;
	private TextView mainpage_hot_game;
	private TextView mainpage_rock_video;
	private TextView mainpage_hot_video;
	private TextView mainpage_hot_activity;
	private TextView mainpage_sm_game;
	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ensureRequest();

		// A cached view that is still attached is removed from its old parent so it can be
		// returned and attached again; if there is no cached view, or it has no parent, a fresh
		// view is inflated and its listeners are bound.
		if (view != null && view.getParent() != null) {
			ViewGroup vg = (ViewGroup) view.getParent();
			vg.removeView(view);
		} else {
			view = inflater.inflate(R.layout.fragment_find, null);
			initView(view);
		}

		return view;
	}

	private void initView(View view) {
		// The stored value defaults to 1 when it is absent; only 0 hides the section, and any
		// other value shows it. It is read only when the view is inflated, so a later change shows
		// up only on the next inflation.
		int smGameState = PreferencesUtils.getInt(getActivity(),
				"module_switch_5", 1);
		view.findViewById(R.id.ll_sm_game).setVisibility(
				smGameState == 0 ? View.GONE : View.VISIBLE);
		searchLayout = (LinearLayout) view
				.findViewById(R.id.ll_search);
		searchLayout.setOnClickListener(this);
		// 广场视频
		mainpage_square = (TextView) view.findViewById(R.id.tv_square);
		// 达人秀
		mainpage_daren = (TextView) view.findViewById(R.id.tv_daren_player);
		// 热门视频
		mainpage_hot_video = (TextView) view.findViewById(R.id.tv_hot_video);
		// 热门游戏
		mainpage_hot_game = (TextView) view.findViewById(R.id.tv_hot_game);
		mainpage_rock_video = (TextView) view.findViewById(R.id.tv_rock_video);
		mainpage_hot_activity = (TextView) view
				.findViewById(R.id.tv_hot_activity);
		mainpage_sm_game = (TextView) view.findViewById(R.id.tv_sm_game);
		mainpage_square.setOnClickListener(this);
		mainpage_hot_video.setOnClickListener(this);
		mainpage_daren.setOnClickListener(this);
		mainpage_rock_video.setOnClickListener(this);
		mainpage_hot_game.setOnClickListener(this);
		mainpage_hot_activity.setOnClickListener(this);
		mainpage_sm_game.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each view is matched by reference against the fields set in initView and opens its
		// screen; the hot-activity link opens ForumActivity with a title and a URL built from
		// Constants.WAP_HOST plus a fixed path.
		if (v == searchLayout) {
			SearchActivity.active(mContext);
		} else if (v == mainpage_square) {
			SquareVideoActivity.active(getActivity());
		} else if (v == mainpage_hot_video) {
			WeekHotVideoActivity.active(getActivity());
		} else if (v == mainpage_daren) {
			SuperiorPlayerActivity.active(getActivity());
		} else if (v == mainpage_rock_video) {
			WobbleActivity.active(mContext, 0);
		} else if (v == mainpage_hot_game) {
			HotGameActivity.active(getActivity());
		} else if (v == mainpage_hot_activity) {
			Intent intent = new Intent(getActivity(), ForumActivity.class);
			intent.putExtra("title", getString(R.string.hot_activity));
			intent.putExtra("url", Constants.WAP_HOST+"/hot_activity");
			startActivity(intent);
		} else if (v == mainpage_sm_game) {
			Intent intent = new Intent(getActivity(), SGameActivity.class);
			startActivity(intent);
		}
	}

}
