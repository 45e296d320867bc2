/*
 * Runs a search screen with four tabs for live, video, game and player searches that share one
 * keyword box. Choosing a tab in onClick sets the numeric type code, loads that type's saved
 * history and, if the box is empty, its hot keywords. A keyword submitted from the keyboard, a
 * history item or a hot word is saved to history, and initData then sends a paged request whose
 * reply returns through wrappee. The fields type, pageIndex, totalCount and sort steer every
 * request and decide which reply handler accepts a response. History is kept per type as one
 * comma-joined string in its own SharedPreferences file.
 */
package com.normeren.androidapp.ui;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.MyPlayerAdapter;
import com.normeren.androidapp.adapter.SearchHotKeyAdapter;
import com.normeren.androidapp.adapter.SearchLiveUserAdapter;
import com.normeren.androidapp.adapter.SearchNewAdapter;
import com.normeren.androidapp.adapter.VideoAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.HotSreachKeyResultList;
import com.normeren.androidapp.http.rs.JiangHuResultList;
import com.normeren.androidapp.http.rs.LiveSearchResultList;
import com.normeren.androidapp.http.rs.ResultList;
import com.normeren.androidapp.http.rs.UserResultList;
import com.normeren.androidapp.http.rs.VideoResultList;
import com.normeren.androidapp.model.Game;
import com.normeren.androidapp.model.HotSreachKey;
import com.normeren.androidapp.model.JiangHu;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.model.Video;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.UiUtil;
import com.normeren.androidapp.tools.Util;
import com.normeren.androidapp.view.SyncNavigationBar;
import com.normeren.androidapp.widget.YSXDialogFragment;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lanvofen.pullrefresh.OnRefreshListener;
import net.lanvofen.pullrefresh.RefreshableListView;

/**
 * Receives hot-word grid clicks through onItemClick and sort changes through onCheckedChanged. Tab
 * clicks from the navigation bar arrive in onClick.
 */
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		RadioGroup.OnCheckedChangeListener {
	private static final String EXTRA_INDEX = "index";
	/**
	 * Passes no index, so onCreate reads the default 0 and the first tab is checked.
	 */
	public static void active(Context context) {
		Intent intent = new Intent(context, SearchActivity.class);
		context.startActivity(intent);
	}
	/**
	 * An index of 0 to 3 selects the tab that syncBarCheck checks at start. Any other value checks
	 * no tab.
	 */
	public static void active(Context context, int index) {
		Intent intent = new Intent(context, SearchActivity.class);
		intent.putExtra(EXTRA_INDEX, index);
		context.startActivity(intent);
	}
	private EditText searchEt;
	private Controller mController;
	private Button cancelTv;
	/**
	 * Search type code: 7 live, 2 video, 8 game, 4 player. It selects the history file, the
	 * hot-key cache and the one reply handler that accepts a response. The saveHistory,
	 * loadHistory and clear-history paths only open a preferences file for these four values.
	 */
	private int type = 2;
	/**
	 * Key inside each per-type preferences file. Its value holds the keywords oldest first, each
	 * followed by a comma, for example "a,c,b,".
	 */
	private static final String HISTORY_KEY = "history";
	private static final String HISTORY_LIVING = "history_living";
	private static final String HISTORY_VIDEO = "history_video";
	private static final String HISTORY_GAME = "history_game";
	private static final String HISTORY_USER = "history_user";
	private GridView historyGridView;
	private HistoryAdapter mAdapter;
	private LinearLayout mFixedHeader;
	/**
	 * Tab index read from the launching intent in onCreate.
	 */
	private int mIndex = -1;
	private final int[] buttonTexts = new int[] { R.string.living_search,
			R.string.video_search, R.string.game_search,
			R.string.player_search };
	private VideoAdapter mVideoAdapter;
	private SearchNewAdapter mNewAdapter;
	private MyPlayerAdapter mPlayerAdapter;
	private SearchLiveUserAdapter mUserAdapter;
	private RadioGroup radioGroup;
	private RadioButton newUploadRb;
	private RadioButton morePlayerRb;

	private RadioButton hotSortRb;
	private TextView tvClear;

	private GridView gridView;

	private RefreshableListView mListView;
	private LinearLayout hot_words_layout;
	private LinearLayout refreshLayout;
	private String content;
	private TextView hotSearchTv;

	private GridView hotWordsGrid;
	/**
	 * Hot keys from the latest reply, cut to at most nine.
	 */
	protected List<HotSreachKey> keyList = new ArrayList<HotSreachKey>();
	/**
	 * Per-type hot-key caches, filled by loadHotKey's reply so that returning to a tab can reuse
	 * them without a request.
	 */
	ArrayList<HotSreachKey> livingKeys = new ArrayList<HotSreachKey>();
	ArrayList<HotSreachKey> videoKeys = new ArrayList<HotSreachKey>();
	ArrayList<HotSreachKey> gameKeys = new ArrayList<HotSreachKey>();
	ArrayList<HotSreachKey> playerKeys = new ArrayList<HotSreachKey>();
	protected int livingType = 7;
	protected int videoType = 2;
	protected int gameType = 8;
	protected int playerType = 4;
	private final int[] ids = new int[] { R.id.navigation_bar_1,
			R.id.navigation_bar_2, R.id.navigation_bar_3, R.id.navigation_bar_4 };

	/**
	 * Last navigation tab handled by onClick. A second click on the same tab only hides the list
	 * and the no-result text.
	 */
	private View mCurrentClickView = null;
	private LinearLayout rootView = null;
	private TextView noResultTv;
	/**
	 * Zero-based page of the current search. Page 0 replaces the list contents and higher pages
	 * append to it.
	 */
	private int pageIndex = 0;
	/**
	 * Total hit count reported for the current search, read by hasMoreData.
	 */
	private int totalCount = 0;
	private ImageView clearImg;
	private SearchHotKeyAdapter searchHotKeyAdapter;

	// 历史搜索
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		// Fills the box with the tapped history word and saves it again, which moves it to the
		// newest end. Then it searches from page 0.
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			String historyName = mAdapter.getItem(position);
			searchEt.setText(historyName);
			saveHistory(historyName.toString().trim());
			pageIndex = 0;
			initData();
		}
	};
	/**
	 * Callback for every request sent by initData. It dispatches on the reply's runtime class and
	 * ignores a reply of any other class.
	 */
	private ResultCallback wrappee = new ResultCallback() {

		@Override
		public void onCallback(Object o) {
			if (o instanceof LiveSearchResultList) {
				onLoadLiveBySreach((LiveSearchResultList) o);
			} else if (o instanceof VideoResultList) {
				onLoadVideoBySreach((VideoResultList) o);
			} else if (o instanceof JiangHuResultList) {
				onLoadNewBySreach((JiangHuResultList) o);
			} else if (o instanceof UserResultList) {
				onLoadUserBySreach((UserResultList) o);
			}
		}

		// Each of the four handlers calls loadFinished first so the list's loading state ends on
		// success and on failure alike.
		public void onLoadLiveBySreach(LiveSearchResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				// Acts only while the live tab is still selected, so a reply that arrives after a
				// tab switch is dropped.
				if (type == 7) {
					totalCount = result.getTotalCount();
					mListView.setHasMoreData(hasMoreData());
					ArrayList<LiveInfo> results = result.getList();
					// A first page with no rows hides the list and shows the no-result text and
					// hot words. A first page with rows replaces the adapter contents.
					if (pageIndex == 0) {
						if (result.isEmpty()) {
							radioGroup.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							noResultTv.setText(R.string.search_no_live_result);
							noResultTv.setVisibility(View.VISIBLE);
							hot_words_layout.setVisibility(View.VISIBLE);
							loadHotKey();
						} else {
							radioGroup.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							hot_words_layout.setVisibility(View.GONE);
							mListView.setAdapter(mUserAdapter);
							mUserAdapter.changeData(results);
						}
					} else {
						// Later pages are appended to the rows already shown.
						mUserAdapter.addData(results);
					}
					refreshLayout.setVisibility(View.GONE);
				}
			} else {
				// A network failure goes to networkErr, which also rolls back the page number.
				// Other failures show the server's message.
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					ToastUtil.showToast(getApplicationContext(),
							result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}
		}

		// Same flow as the live handler, except that a non-empty first page shows the sort radio
		// group, which applies only to video search.
		public void onLoadVideoBySreach(VideoResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				if (type == 2) {
					totalCount = result.getTotalCount();
					mListView.setHasMoreData(hasMoreData());
					ArrayList<Video> results = result.getList();
					if (pageIndex == 0) {
						if (result.isEmpty()) {
							radioGroup.setVisibility(View.GONE);
							mListView.setVisibility(View.GONE);
							noResultTv.setText(R.string.search_no_video_result);
							noResultTv.setVisibility(View.VISIBLE);
							hot_words_layout.setVisibility(View.VISIBLE);
							loadHotKey();
						} else {
							radioGroup.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.VISIBLE);
							hot_words_layout.setVisibility(View.GONE);
							mListView.setAdapter(mVideoAdapter);
							mVideoAdapter.changeData(results);
						}
					} else {
						mVideoAdapter.addData(results);
					}
					refreshLayout.setVisibility(View.GONE);
				}

			} else {
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					ToastUtil.showToast(getApplicationContext(),
							result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}
		}

		// The total comes from the nested result data's count, and the rows come from its result
		// list.
		public void onLoadNewBySreach(JiangHuResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				if (type == 8) {
					totalCount = result.getResult_data().getCount();
					mListView.setHasMoreData(hasMoreData());

					ArrayList<JiangHu> results = ((ResultList) result.getResult_data())
							.getResult();
					if (pageIndex == 0) {
						if (result.isEmpty()) {
							mListView.setVisibility(View.GONE);
							noResultTv.setText(R.string.search_no_game_result);
							noResultTv.setVisibility(View.VISIBLE);
							hot_words_layout.setVisibility(View.VISIBLE);
							loadHotKey();
						} else {
							mListView.setVisibility(View.VISIBLE);
							hot_words_layout.setVisibility(View.GONE);
							// A fresh adapter is built for each first page, and later pages append
							// to this same instance.
							mNewAdapter = new SearchNewAdapter(mContext);
							mListView.setAdapter(mNewAdapter);
							mNewAdapter.changeData(results);
						}
					} else {
						mNewAdapter.addData(results);
					}
					refreshLayout.setVisibility(View.GONE);
				}

			} else {
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					ToastUtil.showToast(getApplicationContext(),
							result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}
		}

		// Player replies are accepted only while type is 4, and they fill mPlayerAdapter.
		public void onLoadUserBySreach(UserResultList result) {
			loadFinished();
			if (result.isSuccess()) {
				if (type == 4) {
					totalCount = result.getTotalCount();
					mListView.setHasMoreData(hasMoreData());
					ArrayList<User> results = result.getList();
					if (pageIndex == 0) {
						if (result.isEmpty()) {
							mListView.setVisibility(View.GONE);
							noResultTv.setText(R.string.search_no_user_result);
							noResultTv.setVisibility(View.VISIBLE);
							hot_words_layout.setVisibility(View.VISIBLE);
							loadHotKey();
						} else {
							mListView.setVisibility(View.VISIBLE);
							hot_words_layout.setVisibility(View.GONE);
							mListView.setAdapter(mPlayerAdapter);
							mPlayerAdapter.changeData(results);
						}
					} else {
						mPlayerAdapter.addData(results);
					}
					refreshLayout.setVisibility(View.GONE);
				}

			} else {
				if (result.isNetworkErr()) {
					networkErr();
				} else {
					ToastUtil.showToast(getApplicationContext(),
							result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}
		}
	};

	/* 编辑框回车事件 */
	private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The box is refilled with the trimmed text because initData reads the keyword back
			// from the box.
			if (actionId == EditorInfo.IME_ACTION_SEARCH) {
				String content = v.getText().toString().trim();
				searchEt.setText(content);
				saveHistory(v.getText().toString().trim());
				pageIndex = 0;
				initData();
			}
			// Returning false does not consume the action, so the editor's default handling still
			// runs.
			return false;
		}
	};
	/* 清空历史事件 */
	private View.OnClickListener mClearOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// No dialog appears when the history grid is already empty.
			if (mAdapter != null && mAdapter.getCount() == 0) {
				return;
			}
			// Asks for confirmation, and the confirm button runs mClickListener.
			YSXDialogFragment create = new YSXDialogFragment.Builder(
					mContext)
					.setCancelable(true)
					.setTitle("提示")
					.setContent("确定要清空搜索历史么？")
					.setConfirmListener(mClickListener)
					.create();
			Dialog mConfirmDialog = create.createDialog(mContext, v, false);
			mConfirmDialog.show();
		}
	};
	/* 清空历史事件 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Removes only the current type's history, then empties the grid. The adapter's
			// getCount treats a null array as zero items.
			SharedPreferences sp = null;
			if (type == 2) {
				sp = getSharedPreferences(HISTORY_VIDEO, Context.MODE_PRIVATE);
			} else if (type == 8) {
				sp = getSharedPreferences(HISTORY_GAME, Context.MODE_PRIVATE);
			} else if (type == 4) {
				sp = getSharedPreferences(HISTORY_USER, Context.MODE_PRIVATE);
			} else if (type == 7) {
				sp = getSharedPreferences(HISTORY_LIVING, Context.MODE_PRIVATE);
			}
			sp.edit().remove(HISTORY_KEY).commit();
			String[] hisArrays = null;
			mAdapter.changeData(hisArrays);
		}
	};
	/**
	 * Redraws the hot-key grid each time a DownloadManager download completes.
	 */
	private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				searchHotKeyAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Sort code sent with each search: 1 for new uploads, 3 for hot, 2 for more players. It is set
	 * by onCheckedChanged.
	 */
	private int sort = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mController = Controller.getInstance(getApplicationContext());
		IntentFilter localIntentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered here and unregistered in onDestroy, so the two calls stay paired for the
		// activity's lifetime.
		this.registerReceiver(this.mDownloadReceiver, localIntentFilter);
		mIndex = getIntent().getIntExtra(EXTRA_INDEX, 0);
		initView();
	}

	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.rg_search);
		newUploadRb = (RadioButton) findViewById(R.id.rb_new_upload);
		hotSortRb = (RadioButton) findViewById(R.id.rb_hot_sort);
		morePlayerRb = (RadioButton) findViewById(R.id.rb_more_player);
		clearImg = (ImageView) findViewById(R.id.iv_clear);
		clearImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				searchEt.setText("");

			}
		});

		radioGroup.setOnCheckedChangeListener(this);
		searchEt = (EditText) findViewById(R.id.searchEt);
		searchEt.setOnEditorActionListener(mOnEditorActionListener);
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					clearImg.setVisibility(View.VISIBLE);
				} else {
					clearImg.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		cancelTv = (Button) findViewById(R.id.cancelTv);
		cancelTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		refreshLayout = (LinearLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setVisibility(View.GONE);
		rootView = (LinearLayout) findViewById(R.id.content);
		hot_words_layout = (LinearLayout) findViewById(R.id.hot_words_layout);

		// Clears the content container and puts the navigation bar's fixed header in its place,
		// one dip below the top.
		rootView.removeAllViews();
		SyncNavigationBar syncBar = new SyncNavigationBar(this, buttonTexts,
				ids, true);
		syncBar.setOnClickListener(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		mFixedHeader = syncBar.getFixedLinearHeader();
		mFixedHeader.setPadding(0,
				AndroidUtils.dip2px(getApplicationContext(), 1), 0, 0);
		rootView.addView(mFixedHeader, params);

		noResultTv = (TextView) findViewById(R.id.no_result_tv);

		hotSearchTv = (TextView) findViewById(R.id.hot_search_tv);
		hotWordsGrid = (GridView) findViewById(R.id.hot_words_grid);

		// These adapters are built once and reused across searches. The game adapter is replaced
		// on every first page.
		mVideoAdapter = new VideoAdapter(mContext, mRequest);
		mNewAdapter = new SearchNewAdapter(mContext);
		mPlayerAdapter = new MyPlayerAdapter(mContext, mRequest);
		mUserAdapter = new SearchLiveUserAdapter(mContext);

		mListView = (RefreshableListView) findViewById(R.id.listview);
		mListView.getRefreshableView().setDivider(null);
		mListView.setup();
		// Pull-down restarts at page 0. Pull-up loads the next page only while hasMoreData holds;
		// with 25 hits on page 1, it moves to page 2, and page 2 then stops further pulls.
		mListView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onPullDownToRefresh() {
				pageIndex = 0;
				initData();
			}

			@Override
			public void onPullUpToRefresh() {
				boolean hasMoreData = hasMoreData();
				if (hasMoreData) {
					pageIndex++;
					initData();
				} else {
					// No request will call loadFinished here, so it is called directly to end the
					// pull state.
					loadFinished();
					ToastUtil.showToast(getApplicationContext(),
							R.string.no_more_data, Toast.LENGTH_SHORT);
				}
			}

		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row carries a kind tag and a data tag. Kind 5 is a live room, 1 a video, 2
				// a user and 3 a game. This local type hides the field of the same name.
				int type = UiUtil.getViewTagIntegerValue(view,
						R.id.fixed_tag_type);
				Object tagData = UiUtil.getViewTagValue(view,
						R.id.fixed_tag_data);
				if (5 == type) {
					LiveInfo live = (LiveInfo) tagData;
					LiveVideoActivity.active(mContext, live);
				} else if (1 == type) {
					Video video = (Video) tagData;
					VideoInforActivity.active(mContext, video.getVid());

				} else if (2 == type) {
					User user = (User) tagData;
					PlayerPageActivity1
							.active(mContext, user.getAnchor_id(), user.getUid());

				} else if (3 == type) {
					Game game = (Game) tagData;
					GamesRecyclerActivity.active(mContext, game.getId());
				} else {
					// Rows of any other kind open a detail page only when the list shows
					// SearchNewAdapter, and the item is found by position.
					if (parent.getAdapter() instanceof SearchNewAdapter) {
						JiangHu jiangHu = ((SearchNewAdapter) parent
								.getAdapter()).getItem(position);
						JiangHuDetailActivity.actives(mContext,
								jiangHu.getId(), jiangHu.getCate_id());
					}
				}
			}
		});
		// This field and hotWordsGrid look up the same view id, so both refer to the hot-word
		// grid.
		gridView = (GridView) findViewById(R.id.hot_words_grid);
		historyGridView = (GridView) findViewById(R.id.history_hot_words_grid);
		historyGridView.setOnItemClickListener(mOnItemClickListener);
		tvClear = (TextView) findViewById(R.id.tv_clear);
		tvClear.setOnClickListener(mClearOnClickListener);
		gridView.setOnItemClickListener(this);

		syncBarCheck(syncBar);
		searchHotKeyAdapter = new SearchHotKeyAdapter();
		gridView.setAdapter(searchHotKeyAdapter);
	}

	private void syncBarCheck(SyncNavigationBar syncBar) {
		// Checks the navigation item that matches mIndex.
		if (mIndex == 0) {
			syncBar.check(R.id.navigation_bar_1);
		} else if (mIndex == 1) {
			syncBar.check(R.id.navigation_bar_2);
		} else if (mIndex == 2) {
			syncBar.check(R.id.navigation_bar_3);
		} else if (mIndex == 3) {
			syncBar.check(R.id.navigation_bar_4);
		}

	}

	/**
	 * Works only for non-live types. A non-empty cache for the current type is shown directly;
	 * otherwise the keys are requested while the loading layout is shown.
	 */
	private void loadHotKey() {
		if (type != livingType) {
			if (type == livingType && livingKeys.size() > 0) {
				searchHotKeyAdapter.changeData(livingKeys);
			} else if (type == videoType && videoKeys.size() > 0) {
				searchHotKeyAdapter.changeData(videoKeys);
			} else if (type == gameType && gameKeys.size() > 0) {
				searchHotKeyAdapter.changeData(gameKeys);
			} else if (type == playerType && playerKeys.size() > 0) {
				searchHotKeyAdapter.changeData(playerKeys);
			} else {
				refreshLayout.setVisibility(View.VISIBLE);
				mRequest.loadHotSreachKey(type,
						new ResultCallback<HotSreachKeyResultList>() {

							@Override
							public void onCallback(HotSreachKeyResultList o) {
								HotSreachKeyResultList result = o;
								if (result.isSuccess()) {
									refreshLayout.setVisibility(View.GONE);
									if (hot_words_layout != null
											&& type != livingType)
										hot_words_layout
												.setVisibility(View.VISIBLE);
									keyList = result.getList();
									// Keeps at most nine keys. subList returns a view over the
									// reply's list.
									if (keyList != null && keyList.size() > 9) {
										keyList = keyList.subList(0, 9);
									}
									if (keyList != null && keyList.size() > 0) {
										// The cache is chosen by the first key's own type, which
										// is a local hiding the field, rather than by the current
										// tab.
										int type = keyList.get(0).getType();
										if (type == 2) {
											videoKeys.clear();
											videoKeys.addAll(keyList);
										} else if (type == 8) {
											gameKeys.clear();
											gameKeys.addAll(keyList);
										} else if (type == 4) {
											playerKeys.clear();
											playerKeys.addAll(keyList);
										} else if (type == 7) {
											livingKeys.clear();
											livingKeys.addAll(keyList);
										}
									}

									searchHotKeyAdapter.changeData(keyList);

								} else {
									ToastUtil.showToast(getApplicationContext(),
											result.getMsg(mContext),
											Toast.LENGTH_SHORT);
								}
							}
						});
			}
		}
	}

	/**
	 * Reads the current type's history, reverses it so the newest word comes first, and keeps at
	 * most nine. For "a,c,b," the grid shows b, c, a.
	 */
	private void loadHistory() {
		SharedPreferences sp = null;
		if (type == 2) {
			sp = getSharedPreferences(HISTORY_VIDEO, Context.MODE_PRIVATE);
		} else if (type == 8) {
			sp = getSharedPreferences(HISTORY_GAME, Context.MODE_PRIVATE);
		} else if (type == 4) {
			sp = getSharedPreferences(HISTORY_USER, Context.MODE_PRIVATE);
		} else if (type == 7) {
			sp = getSharedPreferences(HISTORY_LIVING, Context.MODE_PRIVATE);
		}
		String save_Str = sp.getString(HISTORY_KEY, "");
		List<String> temps = new ArrayList<String>();
		String[] hisArrays;
		if (!TextUtils.isEmpty(save_Str)) {
			// String.split drops the trailing empty piece, so "a,c,b," yields three entries.
			hisArrays = save_Str.split(",");
			for (int i = hisArrays.length - 1; i >= 0; i--) {
				String str_temp = hisArrays[i];
				temps.add(str_temp);
			}
			if (hisArrays.length > 9) {
				temps = temps.subList(0, 9);
			}
		}
		hisArrays = temps.toArray(new String[temps.size()]);
		// A new adapter is created on every call. saveHistory and the clear listener act on this
		// instance, so a tab must have been handled by onClick before they run.
		mAdapter = new HistoryAdapter(hisArrays);
		historyGridView.setAdapter(mAdapter);
	}

	private boolean hasMoreData() {
		// Assumes ten rows per page. With 25 hits: page 0 gives 25 > 10, true; page 1 gives 25 >
		// 20, true; page 2 gives 25 > 30, false.
		return totalCount > (pageIndex + 1) * 10;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Util.hideKeyboard(this);
	}

	private void loadFinished() {
		mListView.loadFinished();
	}

	private void networkErr() {
		// After a failed pull-up, the page number goes back one so the next pull retries the same
		// page. For example, page 3 returns to 2.
		if (pageIndex > 0) {
			pageIndex--;
			ToastUtil.showToast(getApplicationContext(),
					R.string.not_active_network, Toast.LENGTH_SHORT);
		} else {
			// On the first page an empty list shows the list's own network-error view. Rows that
			// are already shown stay, and a toast appears instead.
			if (mListView.isEmpty()) {
				mListView.networkErr();
			} else {
				ToastUtil.showToast(getApplicationContext(),
						R.string.not_active_network, Toast.LENGTH_SHORT);
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (mListView != null) {
			mListView.setVisibility(View.GONE);
		}
		if (noResultTv != null) {
			noResultTv.setVisibility(View.GONE);
		}
		if (mCurrentClickView == null || mCurrentClickView != v) {
			mCurrentClickView = v;
			int viewId = v.getId();
			if (viewId == ids[0]) {
				MobclickAgent.onEvent(mContext, "click_live_search");
				radioGroup.setVisibility(View.GONE);
				type = 7;
				loadHistory();
			} else if (viewId == ids[1]) {
				MobclickAgent.onEvent(mContext, "click_video_search");
				type = 2;
				loadHistory();
			} else if (viewId == ids[2]) {
				radioGroup.setVisibility(View.GONE);
				MobclickAgent.onEvent(mContext, "click_game_search");
				type = 8;
				loadHistory();
			} else if (viewId == ids[3]) {
				radioGroup.setVisibility(View.GONE);
				MobclickAgent.onEvent(mContext, "click_player_search");
				type = 4;
				loadHistory();
			}
			// The hot-word area stays hidden for live search because loadHotKey never loads keys
			// for that type.
			if (hot_words_layout != null && type != livingType)
				hot_words_layout.setVisibility(View.VISIBLE);
			if (type == 7) {
				hotSearchTv.setVisibility(View.GONE);
				hotWordsGrid.setVisibility(View.GONE);
				searchEt.setHint(getString(R.string.tv_search)
						+ getString(R.string.tv_room_number));
			} else if (type == 4) {
				hotSearchTv.setVisibility(View.VISIBLE);
				hotWordsGrid.setVisibility(View.VISIBLE);
				searchEt.setHint("搜主播");
			} else if (type == 8) {
				hotSearchTv.setVisibility(View.VISIBLE);
				hotWordsGrid.setVisibility(View.VISIBLE);
				searchEt.setHint("搜资讯");
			} else if (type == 2) {
				hotSearchTv.setVisibility(View.VISIBLE);
				hotWordsGrid.setVisibility(View.VISIBLE);
				searchEt.setHint("搜视频");
			}
			// Switching tabs restarts paging. An empty box shows hot words, while a typed keyword
			// is searched at once under the new type.
			pageIndex = 0;
			String keyword = searchEt.getText().toString().trim();
			if (TextUtils.isEmpty(keyword)) {
				if (type != livingType)
					loadHotKey();
			} else {
				if (hot_words_layout != null)
					hot_words_layout.setVisibility(View.GONE);

				initData();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(this.mDownloadReceiver);
	}

	/**
	 * Moves text to the newest end of the current type's stored history, saves it, then refreshes
	 * the grid with the newest nine, newest first.
	 */
	private void saveHistory(String text) {
		SharedPreferences sp = null;
		if (type == 2) {
			sp = getSharedPreferences(HISTORY_VIDEO, Context.MODE_PRIVATE);
		} else if (type == 8) {
			sp = getSharedPreferences(HISTORY_GAME, Context.MODE_PRIVATE);
		} else if (type == 4) {
			sp = getSharedPreferences(HISTORY_USER, Context.MODE_PRIVATE);
		} else if (type == 7) {
			sp = getSharedPreferences(HISTORY_LIVING, Context.MODE_PRIVATE);
		}

		// An empty keyword returns before anything is stored.
		if (TextUtils.isEmpty(text)) {
			return;
		}
		String save_Str = sp.getString(HISTORY_KEY, "");
		// Removes an earlier copy of the same keyword so it is stored once and moves to the newest
		// end. The match is on the whole entry between commas, so longer entries are left intact.
		save_Str = ("," + save_Str).replace("," + text + ",", ",").substring(1);
		StringBuilder sb = new StringBuilder(save_Str);
		// Each entry is stored followed by a comma; for example "a,c," plus "b" gives "a,c,b,".
		// The stored string itself is never cut to nine.
		sb.append(text + ",");
		sp.edit().putString(HISTORY_KEY, sb.toString()).commit();
		// Splitting "a,c,b," gives [a, c, b], and the loop below reverses it to [b, c, a].
		String[] tempArray = sb.toString().split(",");
		List<String> temps = new ArrayList<String>();
		if (null != tempArray) {
			for (int i = tempArray.length - 1; i >= 0; i--) {
				String str_temp = tempArray[i];
				temps.add(str_temp);
			}
		}
		if (tempArray.length > 9) {
			temps = temps.subList(0, 9);
		}
		Log.d("SearchActivity", "temps.size()=" + temps.toString());
		String[] tempArray1 = temps.toArray(new String[temps.size()]);
		Log.d("SearchActivity", "mAdapter" + mAdapter.toString());
		// Requires mAdapter to exist, which loadHistory ensures once a tab has been handled.
		mAdapter.changeData(tempArray1);
	}

	/**
	 * Backs the history grid with a plain string array, where the index in the array is the grid
	 * position.
	 */
	private class HistoryAdapter extends BaseAdapter {
		private String[] histories;

		public HistoryAdapter(String[] histories) {
			this.histories = histories;
		}

		public void changeData(String[] histories) {
			this.histories = histories;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null or empty array counts as zero items, so changeData(null) clears the grid.
			return (histories != null && histories.length > 0) ? histories.length
					: 0;
		}

		@Override
		public String getItem(int position) {
			return histories[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new tips row on each call and writes the history word into it.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.search_tips_item, null);
			TextView textView = (TextView) view.findViewById(R.id.tips_text);
			textView.setText(getItem(position).toString());
			return view;
		}
	}

	/**
	 * Reads the keyword from the box and sends the search for type, page and sort. The reply
	 * arrives in wrappee.
	 */
	private void initData() {
		content = searchEt.getText().toString().trim();// 搜索信息
		// An empty keyword stops here; saveHistory skips empty keywords on its own.
		if (TextUtils.isEmpty(content)) {
			ToastUtil.showToast(getApplicationContext(), "请输入搜索关键字!",
					Toast.LENGTH_LONG);
			refreshLayout.setVisibility(View.GONE);
			return;
		}
		refreshLayout.setVisibility(View.VISIBLE);
		User user = mController.getUser();
		// Sends uid 0 when no user is signed in.
		int uid = 0;
		if (null != user) {
			uid = user.getUid();
		}
		// For video search with the new-upload sort, the matching radio button is marked checked
		// and highlighted.
		if (type == 2) {
			if (sort == 1) {
				newUploadRb.setBackgroundColor(getResources().getColor(
						R.color.home_bg_color));
				newUploadRb.setChecked(true);
				hotSortRb.setBackgroundColor(Color.TRANSPARENT);
				morePlayerRb.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		mRequest.sreach(type, content, uid, pageIndex, sort, wrappee);
		Util.hideKeyboard(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The event name uses the type in effect before the tapped key changes it.
		MobclickAgent.onEvent(mContext, "click_search_type_" + type);
		HotSreachKey hotSreachKey = searchHotKeyAdapter.getItem(position);
		content = hotSreachKey.getKeyword();
		type = hotSreachKey.getType();
		saveHistory(content.toString().trim());
		searchEt.setText(content);
		pageIndex = 0;
		initData();

	}

	/**
	 * Puts the search icon at the start of the box with 8 px padding and sets the generic search
	 * hint.
	 */
	private void setSearchEditTextFocus() {
		Drawable drawable = mContext.getResources().getDrawable(
				R.drawable.search_icon);
		searchEt.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null,
				null);
		searchEt.setCompoundDrawablePadding(8);
		searchEt.setHint(mContext.getResources().getString(R.string.search));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rb_new_upload:
				sort = 1;
				newUploadRb.setBackgroundColor(getResources().getColor(
						R.color.home_bg_color));
				hotSortRb.setBackgroundColor(Color.TRANSPARENT);
				morePlayerRb.setBackgroundColor(Color.TRANSPARENT);
				break;
			case R.id.rb_hot_sort:
				sort = 3;
				hotSortRb.setBackgroundColor(getResources().getColor(
						R.color.home_bg_color));
				newUploadRb.setBackgroundColor(Color.TRANSPARENT);
				morePlayerRb.setBackgroundColor(Color.TRANSPARENT);
				break;
			case R.id.rb_more_player:
				sort = 2;
				morePlayerRb.setBackgroundColor(getResources().getColor(
						R.color.home_bg_color));
				newUploadRb.setBackgroundColor(Color.TRANSPARENT);
				hotSortRb.setBackgroundColor(Color.TRANSPARENT);
				break;
		}
		mListView.openHeader();

	}

}
