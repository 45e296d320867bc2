/*
 * Stand-in for the hidden framework interface that Fresco 0.9.0 names and that Android 15
 * (the android-all jar the app compiles and runs against) no longer holds. One method, as
 * Fresco calls it.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
