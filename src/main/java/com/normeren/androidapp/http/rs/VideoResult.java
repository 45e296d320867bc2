/*
 * Typed server reply whose payload is a single Video object.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Video;

public class VideoResult extends Result<Video> {

}
