package com.normeren.androidapp.tools;

import java.util.Collection;

public class ArrayUtils {

    /**
     * True when every given list is null or holds nothing.
     */
    public static boolean isEmpty(Collection<?>... lists) {
        // With no lists given the loop never runs, and the answer is true.
        for (Collection<?> list : lists) {
            if (list != null && !list.isEmpty()) {
                return false;
            }
        }
        return true;
    }
}
