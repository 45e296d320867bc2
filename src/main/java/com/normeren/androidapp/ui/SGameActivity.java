/*
 * Opens the web host's mini-games page inside the app, in a WebView with JavaScript enabled.
 */
package com.normeren.androidapp.ui;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ZaldaTo.common.Constants;
import com.normeren.androidapp.R;

/**
 * Mini games: the games page of the web host, shown in the app.
 */
public class SGameActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sgame);
		setBarTitle(getString(R.string.label_tv_sm_game));
		setLeftBackBtn();
		setBackFrontActivity();
		WebView web = (WebView) findViewById(R.id.wv_sgame);
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(Constants.WAP_HOST + "/small_game");
	}
}
