/*
 * A page of albums: count gives the total, result holds this page's albums.
 */
package com.normeren.androidapp.model;

import java.util.List;

/**
 * 相册列表：总数与当前页
 */
public class AlbumInfo {

	private int count;
	private List<Album> result;

	public int getCount() {
		return count;
	}

	public List<Album> getResult() {
		return result;
	}
}
