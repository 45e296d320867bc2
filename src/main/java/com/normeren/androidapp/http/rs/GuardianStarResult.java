package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.GuardianStar;

import java.util.ArrayList;

/**
 * 守护查询数据返回结果
 *
 */
public class GuardianStarResult extends Result< ArrayList<GuardianStar> > {

}
