package com.ZaldaTo.share;

import android.content.Context;

import com.ZaldaTo.common.LYContext;
import com.ZaldaTo.common.utils.PreferencesUtils;

import java.util.Map;

/**
 * Share texts are stored templates; placeholders written as #key# are filled in from a map when
 * read.
 */
public class ShareConfig {

	public static final String TITLE_RULE = "#TITLE#";

	public static final String DESC_RULE = "#DESC#";

	private Context mContext;

	public ShareConfig(Context context) {
		// For an LYContext the container context is used, so preferences stay the same whichever
		// wrapper is passed in.
		if (context instanceof LYContext) {
			mContext = ((LYContext) context).getContainerContext();
		} else {
			mContext = context;
		}
	}

	/**
	 * @param title
	 * title setting
	 */
	public void setDefaultTitle(String title) {

		PreferencesUtils.putString(mContext, "share_title", title);

	}

	public void setDefaultDesc(String desc) {
		PreferencesUtils.putString(mContext, "share_desc", desc);
	}

	public void setShareContent(String content) {
		PreferencesUtils.putString(mContext, "share_content", content);

	}

	/**
	 * Each map key k replaces every #k# in the stored text, and a null value becomes empty, e.g.
	 * {TITLE: "Run"} turns "Watch #TITLE#" into "Watch Run". Keys absent from the map stay in the
	 * text; an empty or null map returns the stored text as is.
	 */
	public String getDesc(Map<String, Object> desc) {
		String _desc = "";
		_desc = PreferencesUtils.getString(mContext, "share_desc", "");
		if (desc != null && !desc.isEmpty()) {
			for (String key : desc.keySet()) {
				Object value = desc.get(key);
				_desc = _desc.replace("#" + key + "#",
						value == null ? "" : value.toString());
			}
		}

		return _desc;
	}

	public String getTitle(Map<String, Object> title) {
		String _title = "";
		_title = PreferencesUtils.getString(mContext, "share_title", "");
		if (title != null && !title.isEmpty()) {
			for (String key : title.keySet()) {
				Object value = title.get(key);
				_title = _title.replace("#" + key + "#",
						value == null ? "" : value.toString());
			}
		}

		return _title;
	}

	public String getShareContent(Map<String, Object> content) {
		String _content = "";
		_content = PreferencesUtils.getString(mContext, "share_content", "");
		if (content != null && !content.isEmpty()) {
			for (String key : content.keySet()) {
				Object value = content.get(key);
				_content = _content.replace("#" + key + "#",
						value == null ? "" : value.toString());
			}
		}

		return _content;
	}

	/**
	 * set permit upload media in not Wifi environment
	 * Or not
	 *
	 * @param nowificanupload true means permit upload, false means doesn't permit upload.
	 */
	public void setNotWifiCanUpload(boolean nowificanupload) {
		PreferencesUtils.putBoolean(mContext, "not_wifi_allow_upload", nowificanupload);
	}

	/**
	 * get the flag of media upload or not in not Wifi environment
	 *
	 * @return If true, means permit upload; if false, means doesn't permit upload.
	 */
	public boolean getNotWifiCanUpload() {
		return PreferencesUtils.getBoolean(mContext, "not_wifi_allow_upload");
	}
}
