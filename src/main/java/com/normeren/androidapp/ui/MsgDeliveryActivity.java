/*
 * Acts as a pass-through screen that reads extras from its launching intent, may open another
 * activity, and finishes right away in onCreate. Only the action "living" leads anywhere: it opens
 * LiveVideoActivity with a LiveInfo built from the intent's anchor id and RTMP video URL.
 */
package com.normeren.androidapp.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.model.LiveInfo;
import com.normeren.androidapp.tools.StringUtils;

public class MsgDeliveryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            parseIntentData(intent);
        } else {
            LogUtils.w("the intent is null");
        }

        // Runs whether or not anything was launched, so this activity never stays on screen.
        finish();
    }

    // opens the live video page when the action is "living"
    private void parseIntentData(Intent msgIntent) {
        String actionName = msgIntent.getStringExtra("action");

        if (!TextUtils.isEmpty(actionName)) {
            // Any other non-empty action is ignored without a log.
            if (actionName.equals("living")) {

                String anchorId = msgIntent.getStringExtra("anchor_id");
                String rtmp_video_url = msgIntent.getStringExtra("rtmp_video_url");

                LiveInfo info = new LiveInfo();
                // The one anchor_id extra, converted by StringUtils.toInt, fills both the anchor
                // house id and the anchor id.
                info.setAnchor_house_id(StringUtils.toInt(anchorId));
                info.setAnchor_id(StringUtils.toInt(anchorId));
                info.setAnchor_id(StringUtils.toInt(anchorId));
                info.setVideo_url(rtmp_video_url);
                LiveVideoActivity.active(mContext, info);

            }
        } else {
            LogUtils.w("the action name is null");
        }
    }
}
