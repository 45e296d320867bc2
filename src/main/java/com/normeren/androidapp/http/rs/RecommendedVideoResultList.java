/*
 * Typed server reply whose payload is a list of Video items.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Video;

import java.util.ArrayList;

public class RecommendedVideoResultList extends Result<ArrayList<Video>> {

}
