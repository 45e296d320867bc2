package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.ActivityShareContent;

/**
 * 第三方分享活动信息
 *
 */
public class ActivityShareResult extends Result<ActivityShareContent> {

}
