/*
 * Bottom dialog that puts the given phone number on its call button; that button opens the dialer
 * with a tel: URI, and either button closes the dialog.
 */
package com.normeren.androidapp.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.normeren.androidapp.R;

/**
 * 联系客服: shows the customer service number and opens the dialer with it.
 */
public class CustomerServiceDialog extends Dialog implements View.OnClickListener {

    private String mPhoneNumber;
    private TextView mTvCall;
    private TextView mTvCancel;

    public CustomerServiceDialog(Context context, String phoneNumber) {
        super(context, R.style.MyDialogStyleBottom);
        mPhoneNumber = phoneNumber;
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_customer_service);

        mTvCall = (TextView) findViewById(R.id.tv_call);
        mTvCall.setText(context.getString(R.string.customer_service_call, phoneNumber));
        mTvCall.setOnClickListener(this);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mTvCall) {
            // ACTION_DIAL only fills in the number in the dialer; the user still places the call,
            // so no call permission is needed.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhoneNumber));
            getContext().startActivity(intent);
        }
        // Both buttons dismiss; the cancel button does nothing else.
        dismiss();
    }
}
