package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.MainPageChunk;

import java.util.ArrayList;

/**
 * 首页分段返回列表
 *
 */

public class MainPageResultList extends Result<ArrayList<MainPageChunk>> {
}
