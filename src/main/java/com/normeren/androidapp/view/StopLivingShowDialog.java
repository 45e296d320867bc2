/*
 * Dialog whose content comes from a fixed layout resource, set in its constructor; it adds no
 * behaviour.
 */
package com.normeren.androidapp.view;

import android.app.Dialog;
import android.content.Context;

import com.normeren.androidapp.R;

public class StopLivingShowDialog extends Dialog {

    public StopLivingShowDialog(Context context) {
        super(context);
        initUI();
    }

    private void initUI(){
        this.setContentView(R.layout.dialog_stop_living);
    }
}
