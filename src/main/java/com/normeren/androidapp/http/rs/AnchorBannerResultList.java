package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.LiveBanner;

import java.util.ArrayList;

/**
 * 主播个人中心面板数据请求返回结果
 *
 */
public class AnchorBannerResultList extends Result< ArrayList<LiveBanner> > {

}
