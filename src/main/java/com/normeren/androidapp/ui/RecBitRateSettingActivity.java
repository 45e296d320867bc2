/*
 * Lets the user pick the recording bit rate from six radio buttons and stores the choice in
 * RecordConfig. data and ids are parallel arrays: the saved bitRate, as a string, is found in data
 * and the button at the same index is checked, with 0 shown as the "adaptive" entry. Any new
 * selection writes the matching value (0 for adaptive), saves the config and closes the screen.
 */
package com.normeren.androidapp.ui;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.dordero.core.RecordConfig;
import com.normeren.androidapp.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.List;

public class RecBitRateSettingActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup mGroup;
    /**
     * Parallel to ids by index. Entries are bit rates in bits per second; for example, "800000"
     * pairs with rec_rate_800, the 800kbps option.
     */
    private String[] data = { "adaptive","500000","800000","1000000","3000000","5000000"};
    private int[] ids = {R.id.rec_rate_default,R.id.rec_rate_500,R.id.rec_rate_800,R.id.rec_rate_1m,R.id.rec_rate_3m,R.id.rec_rate_5m};
    private RecordConfig mRecordConfig;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        mRecordConfig = RecordConfig.getConfig(this);
        setContentView(R.layout.activity_bitrate_setting);
        setBarTitle(getResources().getString(R.string.rec_bit_rate_title));
        mGroup = (RadioGroup) findViewById(R.id.bitrate_group);
        initData();
        // The listener is attached after initData calls check(), so restoring the saved choice
        // does not trigger onCheckedChanged, which would save and finish at once.
        mGroup.setOnCheckedChangeListener(this);
    }

    private void initData() {
        setLeftTitleOnClick();
        String bitRate = String.valueOf(mRecordConfig.bitRate);
        // A saved 0 stands for adaptive: bitRate 0 becomes "adaptive", which is index 0, which
        // checks rec_rate_default.
        if (bitRate.equals("0")){
            bitRate = data[0];
        }
        List<String> mList = Arrays.asList(data);
        mGroup.check(ids[mList.indexOf(bitRate)]);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case sends an analytics event and sets bitRate; the adaptive option stores 0, and
        // the Mbps options store 1000000, 3000000 and 5000000.
        switch (group.getCheckedRadioButtonId()) {
            case R.id.rec_rate_default:
                MobclickAgent.onEvent(mContext, "click_set_bitrate_0");
                mRecordConfig.bitRate = 0;
                break;
            case R.id.rec_rate_500:
                MobclickAgent.onEvent(mContext, "click_set_bitrate_500kbps");
                mRecordConfig.bitRate = 500000;
                break;
            case R.id.rec_rate_800:
                MobclickAgent.onEvent(mContext, "click_set_bitrate_800kbps");
                mRecordConfig.bitRate = 800000;
                break;
            case R.id.rec_rate_1m:
                MobclickAgent.onEvent(mContext, "click_set_bitrate_1Mbps");
                mRecordConfig.bitRate = 1000000;
                break;
            case R.id.rec_rate_3m:
                MobclickAgent.onEvent(mContext, "click_set_bitrate_3Mbps");
                mRecordConfig.bitRate = 3000000;
                break;
            case R.id.rec_rate_5m:
                MobclickAgent.onEvent(mContext, "click_set_bitrate_5Mbps");
                mRecordConfig.bitRate = 5000000;
                break;
        }
        // The config is saved and the screen closed on every change, so one tap completes the
        // setting.
        mRecordConfig.saveConfig(this);
        finish();
    }
}
