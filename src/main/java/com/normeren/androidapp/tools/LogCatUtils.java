package com.normeren.androidapp.tools;

import com.ZaldaTo.common.utils.FileUtils;
import com.ZaldaTo.common.utils.LogUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Copies this app's log into the error log folder, which GameShowService uploads with the next
 * error report.
 */
public class LogCatUtils {

    /**
     * Runs "logcat -d" off the calling thread and appends its output to the day's error file in
     * errPath (ending with a separator), or in FileUtils.ERR_PATH when errPath is null.
     */
    public static void collectLogCat(final String errPath) {
        // A new thread for each call, because reading the whole log would block the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuffer log = new StringBuffer();
                try {
                    // "-d" dumps the current log and exits, which lets the read loop end. "-v
                    // time" puts a time on each line.
                    Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // The whole log is gathered in memory and then written in one go.
                        log.append(line).append('\n');
                    }
                    reader.close();
                    // A null errPath goes to the common library's writer, which uses
                    // FileUtils.ERR_PATH.
                    if (errPath == null) {
                        FileUtils.writeErrorFile(log);
                    } else {
                        FileUtil.writeErrorFile(log, errPath);
                    }
                } catch (Exception e) {
                    LogUtils.w(e);
                }
            }
        }).start();
    }
}
