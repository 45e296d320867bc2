/*
 * Start screen that reads a stream address from a text field and opens MainPlayerActivity with it.
 * onCreate inflates the layout and then wires the views in initControl. The two buttons share one
 * handler, onBtnStart, and differ only in the live flag they pass, so the same address can be
 * opened as a live or an on-demand stream.
 */
package com.ixsatro.streamingplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class MainActivity extends Activity {

    private static final String TAG = "MainActivity";

    /**
     * Looked up once in initControl; onBtnStart reads it, so initControl must run before any
     * button can be pressed.
     */
    private EditText mUrlET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        initControl();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initControl() {
        Button btnStartByLive = (Button) findViewById(R.id.btnLive);
        btnStartByLive.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.this.onBtnStart(true);

            }
        });

        Button btnStartByVod = (Button) findViewById(R.id.btnVod);
        btnStartByVod.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {

                MainActivity.this.onBtnStart(false);

            }
        });

        mUrlET = (EditText) findViewById(R.id.urlEditText);
        mUrlET.setText("http://media.example/14398919200.17293106974102557");
        mUrlET.setText("http://media.example/ec64079a4563aa705612d1b68b877f2d");
        // Each setText replaces the text before it, so the field opens showing only this last
        // value.
        mUrlET.setText("rtmp://live.hkstv.hk.lxdns.com/live/hks");
    }

    private void onBtnStart(boolean isLive) {
        String url = mUrlET.getText().toString().trim();
        // Trimming first means a field holding only spaces counts as blank: it is logged and no
        // player is started.
        if (url.equals("")) {
            Log.d(TAG, "url is blank");
            return;
        }


        Intent intent = new Intent(this, MainPlayerActivity.class);
        // The address goes under the extra key "url" and the flag under "live", e.g. the Live
        // button sends live=true.
        intent.putExtra("url", url);
        intent.putExtra("live", isLive);
        startActivity(intent);
    }

}
