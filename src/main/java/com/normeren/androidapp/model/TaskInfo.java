/*
 * One task: a name, a picture, an experience amount, an xd value, a completion state and an
 * invitation code, all read through getters.
 */
package com.normeren.androidapp.model;

/**
 * 任务
 */
public class TaskInfo {

	private String name;
	private String image;
	private int experience;
	private String xd;
	private int state; // 0 未完成
	private String invitation_code;

	public String getName() {
		return name;
	}

	public String getImage() {
		return image;
	}

	public int getExperience() {
		return experience;
	}

	public String getXd() {
		return xd;
	}

	public int getState() {
		return state;
	}

	public String getInvitation_code() {
		return invitation_code;
	}
}
