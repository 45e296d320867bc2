package com.normeren.androidapp.tools;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.PreferencesUtils;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.List;

public class Util {

    private static final String NATURE_GROUP = "nature_group";

    /**
     * URL-encodes free text (UTF-8) before it goes to the server.
     */
    public static String urlEncode(String text) {
        if (text == null) {
            // null passes through unchanged.
            return null;
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            // On failure the text goes out unencoded.
            return text;
        }
    }

    /**
     * Decodes text the server keeps URL-encoded; text that does not decode comes back as it is.
     */
    public static String urlDecode(String text) {
        if (text == null) {
            return null;
        }
        try {
            // URLDecoder turns "+" into a space. A malformed escape such as "%zz" throws, and the
            // raw text is returned.
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    public static void hideKeyboard(Activity activity) {
        AndroidUtils.hideKeyboard(activity);
    }

    public static void showKeyboard(Context context, View view) {
        AndroidUtils.showKeyboard(context, view);
    }

    /**
     * Keeps the server's level group (items with "id" and "name") for getNature.
     */
    public static void saveNatureGroup(Context context, List<?> levels) {
        // Stored as JSON, so getNature can read it with JSONArray without knowing the element
        // type.
        PreferencesUtils.putString(context, NATURE_GROUP, new Gson().toJson(levels));
    }

    /**
     * The name of the level with this id in the saved level group, or "" when it is not there.
     */
    public static String getNature(Context context, int natureId) {
        try {
            // An empty array when nothing is saved, so the loop finds nothing.
            JSONArray levels = new JSONArray(PreferencesUtils.getString(context, NATURE_GROUP, "[]"));
            for (int i = 0; i < levels.length(); i++) {
                JSONObject level = levels.getJSONObject(i);
                // optInt gives 0 for a missing or non-numeric id, so a natureId of 0 can match
                // such an entry.
                if (level.optInt("id") == natureId) {
                    // When ids repeat, the first match wins.
                    return level.optString("name");
                }
            }
        } catch (Exception e) {
            // no saved group
        }
        return "";
    }
}
