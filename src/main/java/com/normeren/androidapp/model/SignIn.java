/*
 * Carries the result of a check-in: the check-in count and the Integral object returned with it.
 * It is a serializable bean with plain accessors.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;

public class SignIn implements Serializable{
	private static final long serialVersionUID = 3579499844940427202L;
	private int checkin_times; //签到次数
	private Integral integral;
	public int getCheckin_times() {
		return checkin_times;
	}
	public void setCheckin_times(int checkin_times) {
		this.checkin_times = checkin_times;
	}
	public Integral getIntegral() {
		return integral;
	}
	public void setIntegral(Integral integral) {
		this.integral = integral;
	}
	
}
