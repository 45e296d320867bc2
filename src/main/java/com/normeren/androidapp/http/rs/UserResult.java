/*
 * Server reply carrying a User. getUser returns it only when the code means success, and otherwise
 * returns null.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.User;

public class UserResult extends Result<User> {

	public User getUser() {
		User user = null;
		if (this.isSuccess()) {
			User u = this.getResult_data();
			if (u != null) {
				user = u;
			}
		}

		return user;
	}

}
