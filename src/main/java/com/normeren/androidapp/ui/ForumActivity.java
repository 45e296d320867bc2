/*
 * Hosts a full-screen web page in a WebView, with a header back button, a close button and a
 * progress bar. The page URL and title come from the launching Intent. When a user is logged in,
 * the first load carries their credentials in a header. Back handling is shared by the header
 * button, the system back key and a page closing its window, and a web view is tracked in myView
 * and myCallBack. Page JavaScript can call into the app through the Android_Activity bridge, and
 * downloads from the page are queued to the external public storage directory.
 */
package com.normeren.androidapp.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.mozillaonline.providers.DownloadManager;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ForumActivity extends BaseActivity  {

	private static final String TAG = ForumActivity.class.getSimpleName();
	private WebView webView;
	private WebChromeClient chromeClient = null;
	private View myView = null;
	private WebChromeClient.CustomViewCallback myCallBack = null;
	private ProgressBar mBar;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_forum);
		
		// The left header button steps back one page in the WebView's history, and closes the
		// activity only when there is no history left.
		findViewById(R.id.tv_header_left).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(webView.canGoBack()) {
					webView.goBack();
				}else {
					finish();
				}
			}
		});
		TextView tvRight = (TextView) findViewById(R.id.tv_header_right);
		tvRight.setText("关闭");
		tvRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// A missing or empty "title" extra falls back to the fixed default title.
		String title = getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(title)) {
			title = "活动";
		}
		setBarTitle(title);
		
		mBar = (ProgressBar) findViewById(R.id.progressBar_load);
		// init data
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.setWebViewClient(new MyWebViewClient());
		chromeClient = new MyChromeClient();
		webView.setWebChromeClient(chromeClient);

		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// TEXT_AUTOSIZING exists only from KitKat onward, so older devices use NARROW_COLUMNS
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
		} else {
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		}

		webView.setHorizontalScrollBarEnabled(false);// 水平不显示
		webView.setVerticalScrollBarEnabled(false); // 垂直不显示
		webView.getSettings().setSupportZoom(false);
		webView.getSettings().setPluginState(PluginState.ON);
		webView.getSettings().setLoadWithOverviewMode(true);
		
		// Page scripts reach the methods of Android_Activity through the global name
		// "android_activity".
		webView.addJavascriptInterface(new Android_Activity(), "android_activity");
		//   进度条改变的监听类
		webView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				// Any value above 98 (99 or 100) hides the bar. At 50, for example, the bar is
				// shown again if it was hidden and is set to 50.
				if(newProgress > 98) {
					mBar.setVisibility(View.GONE);
				}else {
					if (View.GONE == mBar.getVisibility()) {
			            mBar.setVisibility(View.VISIBLE);
			        }
		            mBar.setProgress(newProgress);
				}

			super.onProgressChanged(view, newProgress);
			}
		});
		
		String url = getIntent().getStringExtra("url");
		LogUtils.i(TAG, "url = " + url);
		User user = Controller.getInstance(getApplicationContext()).getUser();
		if(user != null) {
			Map<String, String> extraHeaders = new HashMap<String, String>();
			// The username and password are joined with "&", Base64-encoded and sent as the
			// Authorization header. This header goes only with this first request, not with later
			// navigations.
			extraHeaders.put("Authorization", Base64.encodeToString((user.getUsername() + "&" + user.getUserpwd()).getBytes(), Base64.DEFAULT));
			webView.loadUrl(url, extraHeaders);
		}else {
			webView.loadUrl(url);
		}
		
		// When the activity is recreated, the history saved by onSaveInstanceState is put back
		// into the WebView.
		if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
		
		 webView.setDownloadListener(new DownloadListener() {
	            @Override
	            public void onDownloadStart(String url, String userAgent,
                                            String contentDisposition, String mimetype, long contentLength) {

	                DownloadManager dl = new DownloadManager(getContentResolver(), getPackageName());

	                Uri uri = Uri.parse(url);

	                DownloadManager.Request request = new DownloadManager.Request(uri);

	                request.setMimeType(mimetype);
	                // The file is named after the URL's last path segment and placed under the
	                // "ixsatro" public directory.
	                request.setDestinationInExternalPublicDir("ixsatro", uri.getLastPathSegment());

	                dl.enqueue(request);

	                ToastUtil.showToast(getApplicationContext(), "开始下载...", Toast.LENGTH_LONG);
	            }
	        });

	}

	@Override
	protected void onResume() {
		LogUtils.d(TAG, "onResume");
		// Forwards the lifecycle to the WebView so that it resumes the work it paused in onPause.
		webView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		LogUtils.d(TAG, "onPause");
		webView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		webView.saveState(outState);
	}

	/**
	 * Back handling has three steps in priority order. An active web view is dismissed first, then
	 * the page history is walked back, and only after that does the activity finish.
	 */
	@Override
	public void onBackPressed() {
		if (myView != null) {
			chromeClient.onHideCustomView();
		} else if (webView != null && webView.canGoBack()) {
			webviewGoBack();
		} else {
			finish();
		}
	}

	private void webviewGoBack() {
		WebBackForwardList forwardList = webView.copyBackForwardList();
		int current = forwardList.getCurrentIndex();
		AndroidUtils.hideKeyboard(webView);
		LogUtils.d(TAG, " webviewGoBack current = " + current);
		// When deep in history, the WebView jumps straight to index 1 rather than stepping back
		// once. For example, current 5 moves by -4 to index 1, while current 2 or lower just goes
		// back one entry.
		if (current > 2) {
			webView.goBackOrForward(-(current - 1));
		} else {
			webView.goBack();
		}
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.i(TAG, "forword url = " + url);
			boolean isHandle = false;
			Uri uri = Uri.parse(url);
			// Both http and https start with "http", so web links load in this same view and
			// report as handled. Any other scheme returns false and is left to the WebView.
			if(url != null && uri.getScheme().startsWith("http")) {
				isHandle = true;
				view.loadUrl(url);
			}
			return isHandle;
		}
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view,
				String url) {
			return super.shouldInterceptRequest(view, url);
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Opens the recorded-video list only for request code 1 when it completes with RESULT_OK.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			startActivity(new Intent(ForumActivity.this, RecordVideoListActivity.class));
		}
	}
	
	/**
	 * The bridge methods are called from page JavaScript on a WebView thread rather than the UI
	 * thread. Each one takes a plain int id and opens the matching screen.
	 */
	public class Android_Activity {
		@JavascriptInterface
	    public void playVideo(int videoId)
	    {
	    	LogUtils.d("test", "playVideo videoId = " + videoId);
	    	VideoInforActivity.active(ForumActivity.this, videoId);
	        return ;
	    }
		
		@JavascriptInterface
	    public void playGame(int type)
	    {
	    	LogUtils.d("test", "playGame type = " + type);
	        return ;
	    }
	    
		@JavascriptInterface
	    public void userInfo(int userId)
	    {
	    	LogUtils.d("test", "userInfo userId = " + userId);
	    	PlayerInfoActivity.active(ForumActivity.this, userId);
	        return ;
	    }
	    
		@JavascriptInterface
	    public void videoList()
	    {
	    	LogUtils.d("test", "videoList");
	    	startActivity(new Intent(mContext, RecordVideoListActivity.class)) ;
	        return ;
	    }
	}

	public class MyChromeClient extends WebChromeClient {

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// Only one web view is held at a time. A second request is dismissed at once through
			// its own callback.
			if (myView != null) {
				callback.onCustomViewHidden();
				return;
			}
			view.setBackgroundColor(Color.BLACK);
			myView = view;
			myCallBack = callback;
			AndroidUtils.hideKeyboard(webView);
		}

		@Override
		public void onHideCustomView() {
			// myView is cleared before the callback runs, so a repeat call does nothing.
			if (myView != null) {
				myView = null;
				myCallBack.onCustomViewHidden();
			}
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public void onCloseWindow(WebView window) {
			super.onCloseWindow(window);
			// When a page closes its window, the view navigates back using the same rule as the
			// back key.
			webviewGoBack();
		}
	}

}
