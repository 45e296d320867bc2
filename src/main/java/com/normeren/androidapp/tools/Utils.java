/*
 * Formats second counts as clock text and holds one lazily created DNS manager.
 */
package com.normeren.androidapp.tools;

import com.qiniu.android.dns.DnsManager;
import com.qiniu.android.dns.IResolver;
import com.qiniu.android.dns.NetworkInfo;
import com.qiniu.android.dns.local.AndroidDnsServer;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class Utils {
    private static DnsManager mDnsManager = null;

    /**
     * Truncates to whole seconds, e.g. 3725.9 gives "1:02:05" and 65 gives "1:05"; hours appear
     * only when non-zero, minutes then have no leading zero, and negatives get a leading minus.
     */
    static String secToString(float vt) {
        long ms = (long) (vt * 1000);
        boolean neg = false;
        if (ms < 0) {
            ms = -ms;
            neg = true;
        }
        ms = ms / 1000;
        int s = (int) (ms % 60);
        ms = ms / 60;
        int m = (int) (ms % 60);
        ms = ms / 60;
        int h = (int) ms;
        String result;
        // Locale.US keeps the two-digit fields in ASCII digits.
        DecimalFormat fmt = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        fmt.applyPattern("00");
        if (ms > 0) {
            result = (neg ? "-" : "") + h + ":" + fmt.format(m) + ":" + fmt.format(s);
        } else {
            result = (neg ? "-" : "") + m + ":" + fmt.format(s);
        }
        return result;
    }

    /**
     * Built on the first call and reused afterwards, with the system default resolver as its
     * single resolver.
     */
    public static DnsManager getDnsManager() {
        if (mDnsManager == null) {
            IResolver r = null;
            try {
                r = AndroidDnsServer.defaultResolver();
            } catch (Exception e) {
            }
            mDnsManager = new DnsManager(NetworkInfo.normal, new IResolver[]{r});
        }
        return mDnsManager;
    }
}
