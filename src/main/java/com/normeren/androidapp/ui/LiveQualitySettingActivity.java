/*
 * Lets the user pick a live streaming quality stored in RecordConfig. onCreate loads the config.
 * initData checks the radio button that matches the saved liveQuality, then hides the hd and uhd
 * options. The listener is attached only after that initial check, so setting the saved choice
 * does not trigger a save. Every later change logs an analytics event, stores the chosen string,
 * saves the config and closes the screen.
 */
package com.normeren.androidapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.ZaldaTo.core.RecPlay;
import com.dordero.core.RecordConfig;
import com.normeren.androidapp.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

public class LiveQualitySettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RecordConfig mRecordConfig;
    private RadioGroup mGroup;
    /**
     * Quality strings written to RecordConfig.liveQuality; position i here matches position i in
     * ids.
     */
    private String[] data = new String[]{
            "fd",
            "sd",
            "hd",
            "uhd"};
    /**
     * Must stay in the same order as data, because initData maps a quality string to its button by
     * index.
     */
    private int[] ids = new int[]{
            R.id.rec_fd, R.id.rec_sd, R.id.rec_hd,R.id.rec_uhd};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecordConfig = RecordConfig.getConfig(this);
        setContentView(R.layout.activity_quality_setting);
        setBarTitle(getResources().getString(R.string.live_quality_title));
        setLeftTitleOnClick();

        mGroup = (RadioGroup) this.findViewById(R.id.quality_group);
        initData();
        mGroup.setOnCheckedChangeListener(this);
    }

    private void initData() {
        String quality = mRecordConfig.liveQuality;
        List<String> dataList = Arrays.asList(data);
        // liveQuality must be one of the four strings in data; for example "sd" gives index 1 and
        // checks R.id.rec_sd.
        mGroup.check(ids[dataList.indexOf(quality)]);
        // Hides uhd when the recorder reports no HD support; the next two lines hide uhd and hd in
        // every case.
        if (!RecPlay.Recorder.isHDSupported()) {
            mGroup.findViewById(R.id.rec_uhd).setVisibility(View.GONE);
        }
        // 隐藏高清和超清选项
        mGroup.findViewById(R.id.rec_uhd).setVisibility(View.GONE);
        mGroup.findViewById(R.id.rec_hd).setVisibility(View.GONE);
    }



    @Override
    public void onCheckedChanged(RadioGroup group, int checkId) {
        // An id not listed here leaves liveQuality unchanged, but the config is still saved and
        // the screen closed.
        switch (checkId) {
            case R.id.rec_fd:
                MobclickAgent.onEvent(mContext, "click_set_live_quality_fd");
                mRecordConfig.liveQuality = data[0];
                break;
            case R.id.rec_sd:
                MobclickAgent.onEvent(mContext, "click_set_live_quality_sd");
                mRecordConfig.liveQuality = data[1];
                break;
            case R.id.rec_hd:
                MobclickAgent.onEvent(mContext, "click_set_live_quality_hd");
                mRecordConfig.liveQuality = data[2];
                break;
            case R.id.rec_uhd:
                MobclickAgent.onEvent(mContext, "click_set_live_quality_uhd");
                mRecordConfig.liveQuality = data[3];
                break;
        }
        mRecordConfig.saveConfig(this);
        finish();

    }
}
