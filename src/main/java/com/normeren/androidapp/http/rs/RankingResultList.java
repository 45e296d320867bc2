package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Ranking;

import java.util.ArrayList;

/**
 * 个人详情中排行榜数据请求
 *
 */
public class RankingResultList extends Result< ArrayList<Ranking> > {

}
