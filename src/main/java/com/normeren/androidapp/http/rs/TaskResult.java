/*
 * Typed server reply whose payload is a list of Task items.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.Task;

import java.util.ArrayList;

public class TaskResult extends Result<ArrayList<Task>> {

}
