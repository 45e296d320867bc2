/*
 * Typed server reply whose payload is a single SignIn object.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.SignIn;

public class SignInResult extends Result<SignIn> {

}
