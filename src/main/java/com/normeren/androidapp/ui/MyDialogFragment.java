package com.normeren.androidapp.ui;

import android.support.v4.app.DialogFragment;

/**
 * Dialog fragment a BaseFragment can hold.
 */
public class MyDialogFragment extends DialogFragment {
}
