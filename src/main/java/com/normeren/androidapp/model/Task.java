/*
 * A group of tasks: its type, its name, a check-in count and the TaskInfo entries listed under it,
 * all read-only.
 */
package com.normeren.androidapp.model;

import java.util.ArrayList;

/**
 * 任务分组
 */
public class Task {

	private int type;
	private String name;
	private int checkin_times;
	private ArrayList<TaskInfo> list;

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getCheckin_times() {
		return checkin_times;
	}

	public ArrayList<TaskInfo> getList() {
		return list;
	}
}
