/*
 * Typed server reply whose payload is a plain String value.
 */
package com.normeren.androidapp.http.rs;

public class SimpleResult extends Result<String> {

}
