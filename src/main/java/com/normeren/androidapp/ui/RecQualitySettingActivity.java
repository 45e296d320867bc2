/*
 * Lets the user choose the video quality preset (fd, sd, hd or uhd) and stores it in
 * RecordConfig.videoQuality. On open, the saved string is found in data and the radio button at
 * the same index in ids is checked. The uhd option is hidden when RecPlay reports no HD support. A
 * change writes the chosen string, saves the config and finishes the activity.
 */
package com.normeren.androidapp.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;

import com.ZaldaTo.core.RecPlay;
import com.dordero.core.RecordConfig;
import com.normeren.androidapp.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

public class RecQualitySettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup mGroup;
    /**
     * data and ids are parallel: the string at index i is stored when button i is checked.
     */
    private String[] data = { "fd", "sd", "hd", "uhd"};
    private int[] ids = { R.id.rec_fd,R.id.rec_sd, R.id.rec_hd, R.id.rec_uhd};
    private String mQuality;
    private RecordConfig mRecordConfig;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mRecordConfig = RecordConfig.getConfig(this);
        setContentView(R.layout.activity_quality_setting);
        setBarTitle(getResources().getString(R.string.rec_quality_title));
        setLeftTitleOnClick();
        mGroup = (RadioGroup) findViewById(R.id.quality_group);
        initData();
        // Attached after initData has checked the saved option, so the initial check does not save
        // and finish the screen.
        mGroup.setOnCheckedChangeListener(this);
    }

    private void initData() {
        String quality = mRecordConfig.videoQuality;
        List<String> mList = Arrays.asList(data);
        mGroup.check(ids[mList.indexOf(quality)]);
        // The uhd button is hidden after the saved choice has been checked, so the check itself
        // still takes place.
        if (!RecPlay.Recorder.isHDSupported()){
            mGroup.findViewById(R.id.rec_uhd).setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case sends an analytics event and copies data[i] into both the config and mQuality.
        switch (checkedId) {
            case R.id.rec_fd:
                MobclickAgent.onEvent(mContext, "click_set_quality_fd");
                mRecordConfig.videoQuality = data[0];
                mQuality = data[0];
                break;
            case R.id.rec_sd:
                MobclickAgent.onEvent(mContext, "click_set_quality_sd");
                mRecordConfig.videoQuality = data[1];
                mQuality = data[1];
                break;
            case R.id.rec_hd:
                MobclickAgent.onEvent(mContext, "click_set_quality_hd");
                mRecordConfig.videoQuality = data[2];
                mQuality = data[2];
                break;
            case R.id.rec_uhd:
                MobclickAgent.onEvent(mContext, "click_set_quality_uhd");
                mRecordConfig.videoQuality = data[3];
                mQuality = data[3];
                break;
        }
        Log.e("tag",mQuality);
        // Saving and finishing on every change means a single tap commits the choice.
        mRecordConfig.saveConfig(this);
        finish();
    }
}
