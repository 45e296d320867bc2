/*
 * Sets up crash reporting so that crashes are collected silently and handed to one local sender in
 * place of any default one. init builds the configuration, starts reporting with it, then swaps in
 * CrashReportSender. It needs the Application and is meant to run once at startup. The sender
 * turns the collected fields into one text block and passes it to a shared file-writing helper.
 */
package com.normeren.androidapp.tools;

import android.app.Application;
import android.content.Context;

import com.ZaldaTo.common.utils.FileUtils;

import org.acra.ACRA;
import org.acra.ACRAConfiguration;
import org.acra.ACRAConfigurationException;
import org.acra.ErrorReporter;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

/**
 * ACRA奔溃分析。
 *
 */
public class ACRAUtil {
    /**
     * 奔溃日志存放目录
     */
    public static final String ERR_PATH = "/sdcard/ixsatro/.error/";

    /**
     * Fields collected for each report; the sender writes only stack trace, dropbox, meminfo and
     * logcat, so the rest are gathered but not written.
     */
    private static ReportField[] rfs = new ReportField[]{ReportField.APP_VERSION_NAME,
            ReportField.ANDROID_VERSION,
            ReportField.PHONE_MODEL,
            ReportField.CUSTOM_DATA,
            ReportField.BRAND,
            ReportField.STACK_TRACE,
            ReportField.LOGCAT,
            ReportField.DROPBOX,
            ReportField.DUMPSYS_MEMINFO};

    public static void init(Application app) {
        final ACRAConfiguration config = new ACRAConfiguration();
        try {
            // If the mode is rejected the exception is only printed and setup continues without
            // it.
            config.setMode(ReportingInteractionMode.SILENT);
        } catch (ACRAConfigurationException e) {
            e.printStackTrace();
        }
        config.setCustomReportContent(rfs);
        // Logcat is read as its last 10000 lines, each with a timestamp.
        config.setLogcatArguments(new String[]{"-t", "10000", "-v", "time"});

        ACRA.init(app, config, true);
        ErrorReporter errorReporter = ACRA.getErrorReporter();
        // Clearing the senders first leaves CrashReportSender as the only one that receives
        // reports.
        errorReporter.removeAllReportSenders();
        errorReporter.setReportSender(new CrashReportSender(app.getApplicationContext()));
    }

    static class CrashReportSender implements ReportSender {

        private final Context mContext;

        public CrashReportSender(Context context) {
            mContext = context;
        }

        /**
         * Each present field is written as its name on one line followed by its value. Absent
         * fields are skipped, and logcat, written last, gets no trailing newline.
         */
        @Override
        public void send(Context context, CrashReportData errorContent) throws ReportSenderException {
            try {
                StringBuffer buff = new StringBuffer();
                if (errorContent.get(ReportField.STACK_TRACE) != null) {
                    buff.append(ReportField.STACK_TRACE.toString() + "\n");
                    buff.append(((String) errorContent.get(ReportField.STACK_TRACE)) + "\n");
                }
                if (errorContent.get(ReportField.DROPBOX) != null) {
                    buff.append(ReportField.DROPBOX.toString() + "\n");
                    buff.append(((String) errorContent.get(ReportField.DROPBOX)) + "\n");
                }
                if (errorContent.get(ReportField.DUMPSYS_MEMINFO) != null) {
                    buff.append(ReportField.DUMPSYS_MEMINFO.toString() + "\n");
                    buff.append(((String) errorContent.get(ReportField.DUMPSYS_MEMINFO)) + "\n");
                }
                if (errorContent.get(ReportField.LOGCAT) != null) {
                    buff.append(ReportField.LOGCAT.toString() + "\n");
                    buff.append((String) errorContent.get(ReportField.LOGCAT));
                }
                FileUtils.writeErrorFile(buff);
            } catch (NullPointerException e) {
                // A NullPointerException while building or writing the text is printed and not
                // rethrown, so that report is dropped.
                e.printStackTrace();
            }
        }
    }

}
