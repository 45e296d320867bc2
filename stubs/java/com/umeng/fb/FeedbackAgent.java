/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which no registry serves and whose service
 * is gone. Written from the app's callers (ui.MyInfoFragment, ui.SettingActivity) with only the
 * members they call; a plain stand-in that lets the code run.
 */
package com.umeng.fb;

import android.content.Context;
import android.widget.Toast;

public class FeedbackAgent {
    private final Context mContext;

    public FeedbackAgent(Context context) {
        mContext = context;
    }

    /** There is no feedback service behind this stand-in: the user is told so. */
    public void startFeedbackActivity() {
        Toast.makeText(mContext, "意见反馈暂不可用", Toast.LENGTH_SHORT).show();
    }
}
