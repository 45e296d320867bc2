/*
 * Declares one callback, showUI, taking an int and returning nothing.
 */
package com.ZaldaTo.common;

public interface UIInterface {

    void showUI(int resid);    

}
