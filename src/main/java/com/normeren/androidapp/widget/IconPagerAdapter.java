package com.normeren.androidapp.widget;

/**
 * Simple interface for providing indicator with icon-text information.
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
 public   int getIconResId(int index);

    /**
     * Get the number of pages in the adapter.
     */
  public  int getCount();
}
