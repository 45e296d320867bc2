package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.OriginalComment;

import java.util.ArrayList;

/**
 * 评论返回数据
 *
 */
public class OriginalCommentListResult extends Result< ArrayList<OriginalComment> > {

}
