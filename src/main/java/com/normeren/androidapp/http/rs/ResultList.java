package com.normeren.androidapp.http.rs;

import java.util.ArrayList;

/**
 * One page of a list the API pages: {"count": total over all pages, "result": [items]}.
 */
public class ResultList<T> {

    /**
     * The total over all pages, not result's size. Comparing the two tells whether more pages
     * remain.
     */
    private int count;

    private ArrayList<T> result;

    public int getCount() {
        return count;
    }

    public ArrayList<T> getResult() {
        return result;
    }
}
