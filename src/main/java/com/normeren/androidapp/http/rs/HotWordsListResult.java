package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.HotWords;

import java.util.ArrayList;

/**
 * 热词列表返回数据结果
 *
 */
public class HotWordsListResult extends Result< ArrayList<HotWords> > {
    
}
