package com.dordero.core;

import android.content.Context;
import android.os.Environment;

import com.ZaldaTo.common.utils.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Recording settings that the settings screens edit and the recorder reads at each start. They
 * are kept in recorder_config.properties in the app's files folder, the file whose videoQuality
 * and audioEnable ConfigUtils reads and writes too.
 */
public class RecordConfig {

    /** Base folder of the recordings; each app records into its package's folder under it. */
    public static String DEFAULT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;

    private static final String FILE_NAME = "recorder_config.properties";

    /** fd, sd, hd or uhd */
    public String videoQuality = "sd";
    public String liveQuality = "sd";
    public boolean colorInverse = false;
    /** gpu or mem */
    public String recMethod = "gpu";
    /** 0 means adaptive */
    public int bitRate = 0;
    /** degrees */
    public int rotate = 0;
    public boolean audioEnable = true;

    /**
     * The saved settings; a setting never saved keeps its default.
     */
    public static RecordConfig getConfig(Context context) {
        RecordConfig config = new RecordConfig();
        File file = new File(context.getFilesDir(), FILE_NAME);
        // Without the file, every setting keeps its default.
        if (file.exists()) {
            Properties p = new Properties();
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                // After a read error, keys loaded before it are still used and the rest keep their
                // defaults.
                LogUtils.w(e);
            }
            config.videoQuality = p.getProperty("videoQuality", config.videoQuality);
            config.liveQuality = p.getProperty("liveQuality", config.liveQuality);
            // Booleans are stored as "1" or "0". Any other stored value reads as false.
            config.colorInverse = "1".equals(p.getProperty("colorInverse", config.colorInverse ? "1" : "0"));
            config.recMethod = p.getProperty("recMethod", config.recMethod);
            // A non-numeric bitRate or rotate throws NumberFormatException out of getConfig, since
            // only IOException is caught.
            config.bitRate = Integer.parseInt(p.getProperty("bitRate", String.valueOf(config.bitRate)));
            config.rotate = Integer.parseInt(p.getProperty("rotate", String.valueOf(config.rotate)));
            config.audioEnable = "1".equals(p.getProperty("audioEnable", config.audioEnable ? "1" : "0"));
        }
        return config;
    }

    /**
     * All seven keys are written and the whole file is replaced, so videoQuality and audioEnable
     * written by ConfigUtils are overwritten with this object's values.
     */
    public void saveConfig(Context context) {
        Properties p = new Properties();
        p.setProperty("videoQuality", videoQuality);
        p.setProperty("liveQuality", liveQuality);
        p.setProperty("colorInverse", colorInverse ? "1" : "0");
        p.setProperty("recMethod", recMethod);
        p.setProperty("bitRate", String.valueOf(bitRate));
        p.setProperty("rotate", String.valueOf(rotate));
        p.setProperty("audioEnable", audioEnable ? "1" : "0");
        // FileOutputStream truncates the file, so keys absent from p are lost.
        try (OutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
            p.store(out, null);
        } catch (IOException e) {
            LogUtils.w(e);
        }
    }
}
