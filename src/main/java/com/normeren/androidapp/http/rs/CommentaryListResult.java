package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Commentray;

import java.util.ArrayList;

/**
 * 视频吐槽返回数据结果
 *
 */
public class CommentaryListResult extends Result< ArrayList<Commentray> > {
    
}
