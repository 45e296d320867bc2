/*
 * Serializable wrapper pairing a list of Achieve entries with a separate count; nothing ties count
 * to the list's size, so each must be set on its own and they can disagree.
 */
package com.normeren.androidapp.model;

import java.io.Serializable;
import java.util.List;

public class AchieveList implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private int count;
	
	private List<Achieve> result;

	public List<Achieve> getResult() {
		return result;
	}

	public int getCount() {
		return count;
	}

	public void setResult(List<Achieve> result) {
		this.result = result;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
