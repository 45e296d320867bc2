package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.User;

import java.util.ArrayList;

/**
 * 推荐的用户数据返回结果
 *
 */
public class RecommendUserResult extends Result< ArrayList<User> > {
}
