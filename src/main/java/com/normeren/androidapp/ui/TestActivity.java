/*
 * Builds a ListView with two header views: a large text view, and a horizontal row that pairs a
 * stretching text view with a navigation bar built by VideoNavigationLayout from four resource
 * arrays. After setting up the views, onCreate starts a background thread that fetches a JSON
 * document over HTTP with OkHttpUtils. getDnLive parses that JSON with Gson into
 * AppRecorder.DnLivePush and logs the first entry of getSug. Every failure in the fetch only
 * produces a log line, and nothing is shown in the UI.
 */
package com.normeren.androidapp.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.ZaldaTo.common.utils.OkHttpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dordero.core.AppRecorder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.normeren.androidapp.R;
import com.normeren.androidapp.view.VideoNavigationLayout;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import org.apache.http.client.ClientProtocolException;

public class TestActivity extends BaseActivity {
	
	private ListView mLv;
	
	/**
	 * drawables, shapes, buttonTexts and ids each hold three entries and are handed to
	 * VideoNavigationLayout together, so entries at the same position belong to the same button.
	 */
	private final int[] drawables =  {
			R.drawable.icon_home_page,
			R.drawable.icon_album,
			R.drawable.icon_gift,
	};
	
	private final  int[] shapes = {
			R.drawable.line_bg_home_shape,
			R.drawable.line_bg_album_shape,
			R.drawable.line_bg_gift_shape,
	};
	
	private final int[] buttonTexts = {
			R.string.anchor_home_page,
			R.string.anchor_album,
			R.string.anchor_gift,
	};
	
	private final int[] ids = {
			R.id.navigation_bar_1,
			R.id.navigation_bar_2,
			R.id.navigation_bar_3,
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		
		mLv = (ListView) findViewById(R.id.lv);
		
		LinearLayout mLl = new LinearLayout(mContext);
		mLl.setOrientation(LinearLayout.HORIZONTAL);
		
		VideoNavigationLayout navigationLayout = new VideoNavigationLayout(mContext,drawables,shapes,buttonTexts,ids);
		View view = navigationLayout.getNavigationBarLayout();
		TextView tv = new TextView(mContext);
		tv.setText("!1");
		// A width of 0 with weight 1 lets this text view fill whatever horizontal space the
		// navigation bar leaves in the row.
		mLl.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		mLl.addView(view);
		TextView mtv = new TextView(mContext);
		mtv.setText("111111111111111");
		mtv.setTextSize(30);
		// Headers appear in the order they are added, so the large text sits above the navigation
		// row.
		mLv.addHeaderView(mtv);
		mLv.addHeaderView(mLl);
		// Android does not allow network calls on the main thread, so the fetch runs on its own
		// thread.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				getDnLive();
			}
		}).start();
		
	}
	
	public void getDnLive() {
		String url = "http://live-push.example/push";
		try {
			Request request = new Request.Builder().url(url).build();
			Response response = OkHttpUtils.execute(request);
			// A response that is not successful is dropped without any log.
			if(response.isSuccessful()) {
				String json = response.body().string();
				if(!TextUtils.isEmpty(json)) {
					LogUtils.i("json = "+json);
					// Gson parsing is attempted only when the body passes AndroidUtils.isJson;
					// other bodies are logged as errors.
					if(AndroidUtils.isJson(json)) {
						Gson gson = new Gson();
						Type type = new TypeToken<AppRecorder.DnLivePush>(){}.getType();
						LogUtils.e("type = "+type);
						AppRecorder.DnLivePush rs = gson.fromJson(json, type);
						String[] pushToken = rs.getSug();
						LogUtils.i("pushToken = "+pushToken[0]);
					} else {
						LogUtils.e("the result of get_push_token is not json");
					}
				} else {
					LogUtils.e("the response_body of get_push_token is null");
				}
			}
		} catch (UnsupportedEncodingException e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
		} catch (ClientProtocolException e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
		}catch (Exception e) {
			LogUtils.w(LogUtils.getStackTraceString(e));
		}
	}
	
	
	
}
