package com.ZaldaTo.common;

import com.ZaldaTo.common.utils.PropertiesUtil;

import java.util.Properties;

/**
 * Hosts of the API, the web pages, the share pages, the uploads and the XMPP server, read once
 * from the settings file named by the system property "gameshow.settings" (the app's
 * assets/gameshow.properties, copied to the app's files folder on a device).
 */
public class Constants {

    /**
     * This path is used when the system property is unset.
     */
    private static final String SETTINGS_FILE = System.getProperty("gameshow.settings",
            "/data/data/com.normeren.androidapp/files/gameshow.properties");

    /**
     * Loaded once, when the class initializes; every field below reads from this one set.
     */
    private static final Properties SETTINGS = PropertiesUtil.getProperties(SETTINGS_FILE);

    /**
     * A missing key reads as an empty string.
     */
    public static final String API_HOST = PropertiesUtil.get(SETTINGS, "api_host", "");
    public static final String WAP_HOST = PropertiesUtil.get(SETTINGS, "wap_host", "");
    public static final String SHARE_HOST = PropertiesUtil.get(SETTINGS, "share_host", "");
    /** Host that video files are uploaded to with the upload token (Qiniu's form upload). */
    public static final String UPLOAD_HOST = PropertiesUtil.get(SETTINGS, "upload_host", "");

    public static final String XMPP_SERVER = PropertiesUtil.get(SETTINGS, "xmpp_server", "");
    public static final String XMPP_DOMAIN = PropertiesUtil.get(SETTINGS, "xmpp_domain", "");
    /**
     * A value that is not a number makes parseInt throw. Class initialization then fails, and so
     * does every later use of Constants.
     */
    public static final int XMPP_PORT = Integer.parseInt(PropertiesUtil.get(SETTINGS, "xmpp_port", "5222"));

    /** Host of the web SDK's own server (com.lannotra.sdk.WM). */
    public static final String WM_API_HOST = PropertiesUtil.get(SETTINGS, "wm_api_host", "http://api.5miao.com");
}
