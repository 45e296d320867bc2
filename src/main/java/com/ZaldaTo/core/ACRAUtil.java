/*
 * Configures ACRA crash reporting to run silently and to save each crash report to a local error
 * file in place of ACRA's own senders. init builds a configuration that is limited to the fields
 * in rfs and that asks logcat for its last 500 lines with timestamps, then initializes ACRA, then
 * replaces all report senders with a CrashReportSender. That sender joins the selected report
 * fields under header lines and passes the text to FileUtils.writeErrorFile.
 */
package com.ZaldaTo.core;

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

public class ACRAUtil {

    /**
     * Fields that ACRA collects for each report; CrashReportSender writes only STACK_TRACE,
     * DROPBOX, DUMPSYS_MEMINFO and LOGCAT, so the version, model, brand and custom data are
     * collected but never written to the file.
     */
    private static ReportField[] rfs = {
            ReportField.APP_VERSION_NAME,
            ReportField.ANDROID_VERSION,
            ReportField.PHONE_MODEL,
            ReportField.CUSTOM_DATA,
            ReportField.BRAND,
            ReportField.STACK_TRACE,
            ReportField.LOGCAT,
            ReportField.DROPBOX,
            ReportField.DUMPSYS_MEMINFO
    };

    /**
     * 初始化ACRA相关配置
     */
    public static void init(final Application app) {
        final ACRAConfiguration config = new ACRAConfiguration();

        // If setMode throws, the exception is only printed, and init goes on with whatever mode
        // the configuration already had.
        try {
            config.setMode(ReportingInteractionMode.SILENT);
        } catch (ACRAConfigurationException e) {
            e.printStackTrace();
        }

        // 自定义上报的字段信息
        config.setCustomReportContent(rfs);
        // 设置logcat收集的日志参数 -t：最近的日志行数，-v：输出格式
        config.setLogcatArguments(new String[]{ "-t", "500", "-v", "time"});

        // 初始化ACRA
        ACRA.init(app, config, true);

        // The reporter is fetched only after ACRA.init, and its senders are cleared before the
        // custom one is set, so each report goes only to the local file.
        final ErrorReporter errorReporter = ACRA.getErrorReporter();
        errorReporter.removeAllReportSenders();
        errorReporter.setReportSender(new CrashReportSender(app.getApplicationContext()));
    }

    /**
     * 将崩溃信息写入本地错误文件
     */
    static class CrashReportSender implements ReportSender {

        private final Context mContext;

        public CrashReportSender(Context context) {
            mContext = context;
        }

        @Override
        public void send(Context context, CrashReportData errorContent) throws ReportSenderException {
            try {
                // Each field that is present is written as a header line with its name, then its
                // value and a newline; null fields are skipped, so a report without these fields
                // still passes an empty buffer to writeErrorFile. LOGCAT comes last and gets no
                // trailing newline.
                StringBuffer buff = new StringBuffer();
                if (errorContent.get(ReportField.STACK_TRACE) != null) {
                    buff.append("STACK_TRACE\n");
                    buff.append((String)errorContent.get(ReportField.STACK_TRACE) + "\n");
                }
                if (errorContent.get(ReportField.DROPBOX) != null) {
                    buff.append("DROPBOX\n");
                    buff.append((String)errorContent.get(ReportField.DROPBOX) + "\n");
                }
                if (errorContent.get(ReportField.DUMPSYS_MEMINFO) != null) {
                    buff.append("DUMPSYS_MEMINFO\n");
                    buff.append((String)errorContent.get(ReportField.DUMPSYS_MEMINFO) + "\n");
                }
                if (errorContent.get(ReportField.LOGCAT) != null) {
                    buff.append("LOGCAT\n");
                    buff.append(errorContent.get(ReportField.LOGCAT));
                }
                FileUtils.writeErrorFile(buff);

            } catch (java.lang.NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

}
