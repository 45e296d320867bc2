/*
 * Typed server reply whose payload is a single Tag object.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Tag;

public class TagResult extends Result<Tag> {

}
