/*
 * Shows the screen-recording settings and writes each change straight back to the stored recording
 * config. onCreate finds the views and registers this activity as click and check listener. Each
 * onResume reloads the config, sets the checkboxes, and fills the bit-rate and quality labels, so
 * values saved by the sub-setting screens appear on return. Toggling a checkbox saves the matching
 * config field, and tapping a row opens its sub-setting screen. The shortcut row asks the launcher
 * to install a home-screen icon for the recording activity.
 */
package com.normeren.androidapp.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.ZaldaTo.share.ShareConfig;
import com.dordero.core.RecordConfig;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.GPreferencesUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 录屏设置
 */
public class RecSettingActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    public static final String DEFAULT_OPEN_CARMERA = "default";
    public static final String FRONT_CAMERA = "isFront";
    private TextView tvVideoPath;

    /**
     * Starts this screen from the given context with a plain intent that carries no extras.
     */
    public static void active(Context context) {
        Intent intent = new Intent(context, RecSettingActivity.class);
        context.startActivity(intent);
    }

    /**
     * Pairs with BIT_RATE_DATA by index, so both arrays must keep the same length and order; the
     * "0" entry pairs with the default label.
     */
    private static final int[] BIT_RATE_RES_IDS = {R.string.rec_bit_default, R.string.rec_bit_500, R.string.rec_bit_800,
            R.string.rec_bit_1m, R.string.rec_bit_3m, R.string.rec_bit_5m};
    private static final String[] BIT_RATE_DATA = {"0", "500000", "800000",
            "1000000", "3000000", "5000000"};
    /**
     * Shared by the video-quality and live-quality labels; index i here pairs with
     * QUALITY_RES_IDS[i].
     */
    private static final String[] QUALITY_DATA = {"fd", "sd","hd","uhd"};
    private static final int[] QUALITY_RES_IDS = {R.string.rec_fd, R.string.rec_sd,R.string.rec_hd,R.string.rec_uhd};
    private Controller controller;
    /**
     * Replaced on every onResume and read by both refreshData and onCheckedChanged.
     */
    private RecordConfig mRecordConfig;
    private View mBitRate;
    private View mQuality;
    private CheckBox mAudioSwitch;
    private CheckBox mNotWifiUoloadSwitch;
    private CheckBox mColorRepair;
    private CheckBox mHardwareSwitch;
    private View mShortcutLayout;

	private View mLiveQuality;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rec_setting);
        controller = Controller.getInstance(getApplicationContext());
        initUI();
    }


    /**
     * The check listeners are already registered, so a setChecked that changes a box's state calls
     * onCheckedChanged. That call saves the same value that was just read back into the config.
     */
    private void initData() {
        mColorRepair.setChecked(mRecordConfig.colorInverse);
        // The box is checked only when recMethod is exactly "gpu"; any other value, such as "mem",
        // leaves it unchecked.
        mHardwareSwitch.setChecked("gpu".equals(mRecordConfig.recMethod));
        mAudioSwitch.setChecked(mRecordConfig.audioEnable);
        mNotWifiUoloadSwitch.setChecked(GPreferencesUtils.isNotWifiCanUpload(this));
    }

    private void initUI() {
        setBarTitle(getResources().getString(R.string.rec_title));
        setLeftTitleOnClick();
        tvVideoPath = (TextView) findViewById(R.id.tv_video_path);
        mAudioSwitch = (CheckBox) findViewById(R.id.audio_switch);
        mNotWifiUoloadSwitch = (CheckBox) findViewById(R.id.not_wifi_allow_upload);
        mColorRepair = (CheckBox) findViewById(R.id.color_repair);
        mHardwareSwitch = (CheckBox) findViewById(R.id.hardware_rec);
        mQuality = findViewById(R.id.quality);
        mBitRate = findViewById(R.id.bit_rate);
	    mLiveQuality = findViewById(R.id.live_quality);
        mShortcutLayout = findViewById(R.id.relative_layout_shortcut);
	    mLiveQuality.setOnClickListener(this);
        mQuality.setOnClickListener(this);
        mBitRate.setOnClickListener(this);
        mShortcutLayout.setOnClickListener(this);
        mHardwareSwitch.setOnCheckedChangeListener(this);
        mColorRepair.setOnCheckedChangeListener(this);
        mAudioSwitch.setOnCheckedChangeListener(this);
        mNotWifiUoloadSwitch.setOnCheckedChangeListener(this);
        // The folder is built only for display: the package name is appended to the default path
        // and shown as an absolute path.
        File dir = new File(RecordConfig.DEFAULT_PATH + getPackageName() + "/");
        tvVideoPath.setText("视频保存位置:\n" + dir.getAbsolutePath());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here picks up values that RecBitRateSettingActivity and the other sub-screens
        // saved while this screen was covered.
        mRecordConfig = RecordConfig.getConfig(this);
        initData();
        refreshData();
	    User user = controller.getUser();
        // The live-quality row is hidden when there is no user or the user is not a living user;
        // nothing here makes it visible again.
        if(user == null || !controller.checkIsLivingUser())
	    mLiveQuality.setVisibility(View.GONE);
    }

    protected void refreshData() {
        // Applies only on API 21 and above. The first time through, liveQuality is forced to "fd"
        // and saved, and then the flag is set to true so this happens only once.
        if(Build.VERSION.SDK_INT > 20){
            boolean isFistSetRecordInfo = GPreferencesUtils.isFirstSetRecordQualityLayer(mContext);
            if(!isFistSetRecordInfo){
                // The config is reloaded before writing, so the saved object becomes the one the
                // labels below read from.
                mRecordConfig =  RecordConfig.getConfig(this);
                mRecordConfig.liveQuality = "fd";
                mRecordConfig.saveConfig(this);
                GPreferencesUtils.setFirstSetRecordQualityLayer(mContext, !isFistSetRecordInfo);
            }
        }

        // String.valueOf on the number is never empty, so the loop always runs. For example,
        // 3000000 matches index 4 and shows rec_bit_3m. A rate not in the table leaves the label
        // unchanged.
        String value = String.valueOf(mRecordConfig.bitRate);
        if (!TextUtils.isEmpty(value)) {
            for (int i = 0; i < BIT_RATE_DATA.length; i++) {
                if (BIT_RATE_DATA[i].equalsIgnoreCase(value)) {
                    ((TextView) findViewById(R.id.bit_rate_arrow)).setText(BIT_RATE_RES_IDS[i]);
                    break;
                }
            }
        }
        // The match ignores case, so "HD" finds index 2 and shows rec_hd. A null or empty value
        // skips the label.
        String videoValue = mRecordConfig.videoQuality;
        if (!TextUtils.isEmpty(videoValue)) {
            for (int i = 0; i < QUALITY_DATA.length; i++) {
                if (QUALITY_DATA[i].equalsIgnoreCase(videoValue)) {
                    ((TextView) findViewById(R.id.quality_arrow_value)).setText(QUALITY_RES_IDS[i]);
                    break;
                }
            }
        }
        // Uses the same quality table as the video quality, so both labels share the four codes.
        String live_value = mRecordConfig.liveQuality;
        if (!TextUtils.isEmpty(live_value)) {
            for (int i = 0; i < QUALITY_DATA.length; i++) {
                if (QUALITY_DATA[i].equalsIgnoreCase(live_value)) {
                    ((TextView) findViewById(R.id.live_quality_arrow_value)).setText(QUALITY_RES_IDS[i]);
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields stored in initUI; a view that matches
        // none of them does nothing.
        if (v == mBitRate) {
            MobclickAgent.onEvent(mContext, "click_set_bitrate");
            startActivity(new Intent(this, RecBitRateSettingActivity.class));
        } else if (v == mQuality) {
            MobclickAgent.onEvent(mContext, "click_set_quality");
            startActivity(new Intent(this, RecQualitySettingActivity.class));
        }else if(v == mLiveQuality){
            startActivity(new Intent(this, LiveQualitySettingActivity.class));
        } else if (v == mShortcutLayout) {
            // Uses the launcher install-shortcut broadcast. The "duplicate" extra set to false
            // asks the launcher not to add a second icon with the same name.
            Intent shortcut = new Intent(
                    "com.android.launcher.action.INSTALL_SHORTCUT");
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.luyou_str));
            shortcut.putExtra("duplicate", false); // 不允许重复创建

            // The shortcut targets RecActivity by explicit component plus the custom REC action,
            // so tapping it starts that activity in a new task.
            ComponentName componentName = new ComponentName(mContext.getPackageName(), "com.normeren.androidapp.ui.RecActivity");
            Intent intent = new Intent("com.normeren.androidapp.REC");
            intent.setComponent(componentName);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

            // 快捷方式图标
            Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
                    .fromContext(this,R.drawable.rec_shortcut_icon);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
            sendBroadcast(shortcut);
            // The toast shows as soon as the broadcast is sent, whether or not a launcher acted on
            // it.
            ToastUtil.showToast(getApplicationContext(), "已创建桌面快捷方式", Toast.LENGTH_LONG);
        }
    }

    /**
     * Queries the launcher favorites provider for rows whose title equals name, and returns true
     * if at least one row exists. A null cursor gives false. The provider URI is chosen by whether
     * the SDK level is below 8.
     */
    public boolean hasShortcut(Activity activity, String name) {
        boolean isInstallShortcut = false;
        final String AUTHORITY = StringUtils.toInt(Build.VERSION.SDK) < 8 ? "content://com.android.launcher.settings/favorites?notify=true"
                : "content://com.android.launcher2.settings/favorites?notify=true";

        final ContentResolver cr = activity.getContentResolver();
        Cursor c = cr.query(Uri.parse(AUTHORITY), null, "title=?",
                new String[]{name}, null);
        if (c != null) {
            if (c.moveToFirst()) {
                isInstallShortcut = true;
            }
            c.close();
        }
        return isInstallShortcut;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Loads the config when a toggle fires while no config is held yet, so the field writes
        // below have an object to update.
        if (mRecordConfig == null) {
            mRecordConfig = RecordConfig.getConfig(this);
        }
        if (buttonView == mHardwareSwitch) {
            MobclickAgent.onEvent(mContext, "click_switch_hardware");
            // The two strings match the "gpu" test in initData, so a saved choice is shown
            // correctly on the next resume.
            mRecordConfig.recMethod = isChecked ? "gpu" : "mem";
            mRecordConfig.saveConfig(this);
        } else if (buttonView == mColorRepair) {
            MobclickAgent.onEvent(mContext, "click_color_pepair");
            mRecordConfig.colorInverse = isChecked;
            mRecordConfig.saveConfig(this);
        } else if (buttonView == mAudioSwitch) {
            MobclickAgent.onEvent(mContext, "click_switch_audio");
            mRecordConfig.audioEnable = isChecked;
            mRecordConfig.saveConfig(this);
        } else if (buttonView == mNotWifiUoloadSwitch) {
            MobclickAgent.onEvent(mContext, "click_switch_wifi");
            // The setting is stored in two places, the share config and GPreferencesUtils;
            // initData reads it back only from GPreferencesUtils.
            ShareConfig shareConfig = new ShareConfig(this);
            shareConfig.setNotWifiCanUpload(isChecked);
            GPreferencesUtils.setNotWifiCanUpload(this,isChecked);
        }
    }
}
