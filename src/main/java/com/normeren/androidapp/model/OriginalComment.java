/*
 * Adds nothing to Commentray except its own serialVersionUID.
 */
package com.normeren.androidapp.model;

/**
 * 首页原创解说：与推荐解说同一结构，存于自己的表中
 */
public class OriginalComment extends Commentray {

	private static final long serialVersionUID = 1L;
}
