/*
 * Typed server reply whose payload is a list of ModuleSwitch items.
 */
package com.normeren.androidapp.http.rs;

import com.normeren.androidapp.model.ModuleSwitch;

import java.util.ArrayList;

public class SwitchResultList extends Result<ArrayList<ModuleSwitch>> {

}
