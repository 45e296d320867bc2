/*
 * Holds an int module number and an int on value, each read and written through plain accessors.
 */
package com.normeren.androidapp.model;

public class ModuleSwitch {

    private int module;

    private int on;

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getOn() {
        return on;
    }

    public void setOn(int on) {
        this.on = on;
    }
}
