package com.normeren.androidapp.view;

import android.view.View;

/**
 * The click listener that the views of this package implement (UserItemView): a View's own.
 */
public interface OnClickListener extends View.OnClickListener {
}
