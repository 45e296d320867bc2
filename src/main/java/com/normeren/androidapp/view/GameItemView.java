/*
 * Renders one game row: init inflates item_my_games into this view, finds its children and wires
 * three click handlers, and bindValue fills those children from a Game, which it keeps in mGame
 * for the handlers to read. Tapping the row opens the game's screen. The follow button checks for
 * a login and then sends a follow or unfollow request through mRequest. The download icon starts
 * an APK download and reports it through mRequest. setRequest must therefore supply mRequest
 * before either button is tapped.
 */
package com.normeren.androidapp.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.DownloadUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.ui.GamesRecyclerActivity;
import com.normeren.androidapp.ui.LoginActivity;
import com.normeren.androidapp.widget.RatioFrameLayout;
import com.normeren.androidapp.widget.WithFousButton;

public class GameItemView extends LinearLayout {
	TextView titleTv;
	ImageView img;
	TextView downConnttv;
	TextView gameVcount;
	TextView withFousCountTv;
	WithFousButton attentionBt;
	ImageView download_iv;
	protected Request mRequest;
	private Controller mController;
	/**
	 * Last game given to bindValue; stays null until then, and while null the follow button does
	 * nothing.
	 */
	private Game mGame;
	private DisplayImageOptions imgOptions;
	/**
	 * While false, bindValue leaves the download icon's level untouched.
	 */
	private boolean mShowDownloadBtn;
	LinearLayout game_layout;
	RelativeLayout games_layout_items;
	private RatioFrameLayout mGamesRatioframelayout = null;
	private ImageView mGamesImageHeadr = null;

	private View list_diviver;

	public GameItemView(Context context) {
		super(context);
		init();
	}

	public GameItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GameItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public GameItemView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	/**
	 * Every constructor runs this. The inflate attaches the layout to this view, so each
	 * findViewById below searches the inflated children.
	 */
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		mController=Controller.getInstance(getContext().getApplicationContext());
		View convertView = LayoutInflater.from(getContext()).inflate(
				R.layout.item_my_games, this, true);
		img = (ImageView) convertView.findViewById(R.id.img);
		titleTv = (TextView) convertView.findViewById(R.id.titleTv);
		downConnttv = (TextView) convertView.findViewById(R.id.downCountTv);
		withFousCountTv = (TextView) convertView
				.findViewById(R.id.withFousCountTv);
		gameVcount = (TextView) convertView.findViewById(R.id.game_vcount);
		attentionBt = (WithFousButton) convertView
				.findViewById(R.id.attentionBt);
		download_iv = (ImageView) convertView.findViewById(R.id.download_iv);
		game_layout = (LinearLayout) convertView
				.findViewById(R.id.game_layout_main);
		games_layout_items = (RelativeLayout) convertView
				.findViewById(R.id.games_layout_items);
		mGamesRatioframelayout = (RatioFrameLayout) convertView.findViewById(R.id.games_ratioframelayout);
		mGamesImageHeadr = (ImageView) convertView.findViewById(R.id.games_image_headr);
		
		// The ratio is fixed once here; setRatioframeVisibility only switches whether the frame
		// shows.
		mGamesRatioframelayout.setRatio(0.25f);

		imgOptions = ImageUtils.getGameImgOptions();
		
		list_diviver = findViewById(R.id.list_divier);
		
		attentionBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mGame != null) {
					withFocus(mGame, attentionBt);
				}
			}
		});

		download_iv.setVisibility(View.GONE);
		download_iv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon's drawable level doubles as its download state. Only levels 0 and 16
				// start a download, so a tap at level 2 (set below once a download starts) or 100
				// (set in bindValue when there is no URL) is ignored.
				int level = ((ImageView) v).getDrawable().getLevel();
				// 0: not downloaded, 16: previous attempt failed
				if (level == 0
						|| level == 16) {
					final String download_url = mGame.getAndroid_download_url();
					try {
						// A bad URL makes this throw IllegalArgumentException; the catch then
						// shows a toast and sets level 16, so another tap retries.
						DownloadUtils.startDownloadApk(getContext(), new DownloadUtils.DownloadInfo(mGame.getCat_name(),
								null, download_url));
						((ImageView) v)
								.setImageLevel(2);
						User user = mController.getUser();
						// A logged-out user is reported with uid 0, and loadGameURL gets a null
						// callback, so its result is not handled here.
						int uid= user!=null ? user.getUid() : 0;
						mRequest.loadGameURL(mGame.getId(), uid, null);
					} catch (IllegalArgumentException e) {
						ToastUtil.showToast(getContext().getApplicationContext(), "链接错误", Toast.LENGTH_SHORT);
						((ImageView) v)
								.setImageLevel(16);
					}
				}
			}
		});
		
		// Passes mGame as it stands, which is null if bindValue has not run yet.
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GamesRecyclerActivity.active(getContext(), mGame);
			}
		});
	}

	public void setRequest(Request request) {
		mRequest = request;
	}

	/**
	 * A null game is ignored and the earlier binding stays. Otherwise each view is overwritten, so
	 * a reused row shows only the new game.
	 */
	public void bindValue(final Game game) {
		if (game != null) {
			mGame = game;
			Context context = getContext();
			titleTv.setText(game.getCat_name());
			// The label is built in code; a count of 12 shows as "关注 12".
			withFousCountTv.setText("关注 " + game.getFocus_game_count());
			downConnttv.setVisibility(View.GONE);
			ImageUtils.getImageLoader().displayImage(
					game.getCat_small_image(), img, imgOptions);
			gameVcount.setText(getContext().getString(R.string.video)
					+ " " + game.getV_count());
			attentionBt.changeState(game.getFocus_game_state());
			long id = 0L;
			final String download_url = game.getAndroid_download_url();
			// An empty URL gives level 100. Otherwise the status from DownloadUtils becomes the
			// level directly, except 16, which is shown as 0 so the icon can be tapped again.
			if (mShowDownloadBtn) {
				if (TextUtils.isEmpty(download_url)) {
					download_iv.setImageLevel(100);
				} else {
					int status = DownloadUtils.queryDownloadStatus(context, id);
					if (status == 16) {
						download_iv
								.setImageLevel(0);
					} else {
						download_iv.setImageLevel(status);
					}
				}

			}
			// The header image loads only while the frame is visible. With no publicity image, any
			// pending load is cancelled and the image cleared, so a reused row does not keep the
			// previous game's picture.
			if (mGamesRatioframelayout.getVisibility() == View.VISIBLE) {
				if (!TextUtils.isEmpty(mGame.getPublicity_image())) {
					ImageUtils.getImageLoader().displayImage(game.getPublicity_image(), mGamesImageHeadr,new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// A failed load falls back to default_icon.
							mGamesImageHeadr.setImageResource(R.drawable.default_icon);
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							mGamesImageHeadr.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}
						});
				} else {
					ImageUtils.getImageLoader().cancelDisplayTask(mGamesImageHeadr);
					mGamesImageHeadr.setImageDrawable(null);
				}
			}
		}
	}

	/**
	 * States 1 and 4 count as already following, so the tap cancels; any other state sends a
	 * follow request. nextState is read from the button before the request. Only on success is it
	 * written to the game and the button; on failure the server message is shown and nothing
	 * changes.
	 */
	private void withFocus(final Game game, final WithFousButton withFousBt) {
		User loginUser = checkUserLogin();
		if(loginUser != null){
			final int state =game.getFocus_game_state();
			final int nextState =withFousBt.getNextState();
			ResultCallback<SimpleResult> cb=new ResultCallback<SimpleResult> (){
				@Override
				public void onCallback(SimpleResult t) {
					SimpleResult result=t;
					if(result.isSuccess()){
						game.setFocus_game_state(nextState);
						attentionBt.changeState(nextState);
					}else{
						ToastUtil.showToast(getContext().getApplicationContext(), result.getMsg(getContext()), Toast.LENGTH_SHORT);
					}
				}
			};
			if(state == 1 || state ==4){
				mRequest.cancelFocusGame(loginUser.getUid(), game.getId(), cb);
			}else{
				mRequest.withFocusGame(loginUser.getUid(), game.getId(), cb);
			}
		}
	}
	
	/**
	 * Returns the current user or null. On null it also opens LoginActivity and shows the
	 * not-logged-in toast, so callers only need the null check.
	 */
	private User checkUserLogin(){
		Context context = getContext();
		User user=mController.getUser();
		if(user == null){
			LoginActivity.active(context);
			ToastUtil.showToast(context.getApplicationContext(), context.getText(R.string.user_no_login).toString(), Toast.LENGTH_SHORT);
		}
		return user;
	}

	/**
	 * A null view is ignored. Otherwise the view is appended at full width below the inflated row,
	 * because init made this layout vertical.
	 */
	public void addNavigationBar(View nav) {
		if (nav != null) {
			this.addView(nav, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	public void setListDivierVisibility(int isvisible) {
		list_diviver.setVisibility(isvisible);
	}
	
	/**
	 * The colour applies to both the follow count and the video count, while the text size setter
	 * below changes only the follow count.
	 */
	public void setFousCountTvColor(int color) {
		withFousCountTv.setTextColor(color);
		gameVcount.setTextColor(color);
	}
	
	public void setFousCountTvTextSize(float size) {
		withFousCountTv.setTextSize(size);
	}
	
	/** 设置GameItemView条目布局的LayoutParams */
	public void setGameLayoutParams(LayoutParams gameLayoutParams) {
		// LayoutParams resolves to LinearLayout.LayoutParams through inheritance. The params go to
		// the inner item layout, not to this view.
		games_layout_items.setLayoutParams(gameLayoutParams);
	}
	/** 根据布局设置GameItemView的ratioframelayout的显示或者隐藏 */
	public void setRatioframeVisibility(boolean show) {
		// Hiding the frame also stops bindValue from loading the header image.
		if (show) {
			mGamesRatioframelayout.setVisibility(View.VISIBLE);
		}else {
			mGamesRatioframelayout.setVisibility(View.GONE);
		}
	}
}
