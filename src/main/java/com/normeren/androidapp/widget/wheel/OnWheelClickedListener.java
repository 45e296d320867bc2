package com.normeren.androidapp.widget.wheel;

/**
 * Listener told when an item on a wheel is clicked.
 */
public interface OnWheelClickedListener {

	   /**
    * Notifies that item on wheel clicked
    * 
    * @param wheel
    *            the wheel view
    * @param itemIndex
    *            the index of clicked item
    */
   void onItemClicked(WheelView wheel, int itemIndex);
}
