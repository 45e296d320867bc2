package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;

/**
 * The game introduction tab: one row, a WebView showing the game's description (HTML). Each
 * WebView it creates is handed to setLoad so that the screen can follow the page's progress.
 */
public abstract class GameDescAdapter extends BaseAdapter {

	private Context mContext;
	private String mDescription;
	private WebView mWebView;

	public GameDescAdapter(Context context) {
		mContext = context;
	}

	public abstract void setLoad(WebView webView);

	public void changeData(String description) {
		mDescription = description;
		notifyDataSetChanged();
	}

	/** Shows the description again in the row's WebView, if the row exists. */
	public void reload() {
		if (mWebView != null) {
			// The HTML is loaded with no base URL and no history URL.
			mWebView.loadDataWithBaseURL(null, mDescription, "text/html", "utf-8", null);
		}
	}

	@Override
	public int getCount() {
		// There is no row until a description is set.
		return mDescription == null ? 0 : 1;
	}

	@Override
	public String getItem(int position) {
		return mDescription;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// One WebView is built once and returned for every call, ignoring convertView, so the page
		// is not rebuilt on each layout pass.
		if (mWebView == null) {
			mWebView = new WebView(mContext);
			// setLoad runs before the first load, so the screen sees the page's progress from the
			// start.
			setLoad(mWebView);
			reload();
		}
		return mWebView;
	}
}
