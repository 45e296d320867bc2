/*
 * Stand-in for the framework's hidden interface com.android.internal.util.Predicate, which
 * Fresco 0.9 (drawee) implements and which Android 15's framework no longer holds.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
