package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Tag;

import java.util.ArrayList;

/**
 * 添加视频标签返回结果
 *
 */
public class AddTagResult extends Result< ArrayList<Tag> > {

}
