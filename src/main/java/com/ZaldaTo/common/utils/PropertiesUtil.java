/*
 * Loads a properties file from disk and caches the result in a static field, with one cache for
 * getProperties and another for getPropertiesByTest. Once a cache is filled, later calls return it
 * for any path that exists, whatever file it names. get reads one key with a fallback default.
 */
package com.ZaldaTo.common.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {

    private static Properties mProp;
    private static Properties mTestProp;

    public static Properties getPropertiesByTest(String file) {
        final String dockerFile = file;
        // The path and existence check runs before the cache lookup, so a missing file yields null
        // even when a cached object exists.
        if (TextUtils.isEmpty(dockerFile) || !new File(dockerFile).exists()) {
            return null;
        }

        if (mTestProp != null) {
            return mTestProp;
        }

        Properties pro = new Properties();
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
            pro.load(stream);
        } catch (Exception e) {
            // A failed load leaves pro empty, and that empty object is still cached and returned
            // by later calls.
            LogUtils.w("getProperties[" + dockerFile + "] failed. " + e.getMessage());
        } finally {
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }

        mTestProp = pro;
        return mTestProp;
    }

    public static Properties getProperties(String file) {
        final String dockerFile = file;
        if (TextUtils.isEmpty(dockerFile) || !new File(dockerFile).exists()) {
            return null;
        }

        if (mProp != null) {
            return mProp;
        }

        Properties pro = new Properties();
        InputStream stream = null;
        try {
            stream = new FileInputStream(file);
            pro.load(stream);
        } catch (Exception e) {
            LogUtils.w("getProperties[" + dockerFile + "] failed. " + e.getMessage());
        } finally {
            // Close errors are ignored, since the properties were already read.
            if (null != stream) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }

        mProp = pro;
        return mProp;
    }

    /**
     * A null or empty Properties gives def without a lookup. For example, get(null, "k", "x")
     * returns "x", as does get of a map lacking "k".
     */
    public static String get(Properties pro, String key, String def) {
        return (null != pro && !pro.isEmpty()) ? pro.getProperty(key, def) : def;
    }

}
