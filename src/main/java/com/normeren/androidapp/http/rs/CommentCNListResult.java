package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Comment;

import java.util.ArrayList;

/**
 * 课程评论返回数据
 *
 */
public class CommentCNListResult extends Result< ArrayList<Comment> > {
    
}
