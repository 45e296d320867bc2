/*
 * Bottom dialog for picking a sex, where code 1 means man and 0 means woman. The constructor
 * inflates the two options, marks the current code as selected and positions the window. A tap
 * reports the chosen code to the OnChooseCallBack set by setCallback, then closes the dialog.
 */
package com.normeren.androidapp.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.normeren.androidapp.R;

public class ChooseSexDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private int mSex;

    private TextView mTvMan, mTvWoman;
    private OnChooseCallBack mCallBack;

    public ChooseSexDialog(Context context, int sex) {
        super(context, R.style.MyDialogStyleBottom);
        this.mContext = context;
        this.mSex = sex;

        setCanceledOnTouchOutside(true);

        initView();

        Window dialogWindow = getWindow();
        WindowManager wm = dialogWindow.getWindowManager();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 0.8f;
        lp.y = 15;
        // The width is 98% of the display width, e.g. 1080 px gives 1058; y lifts the window 15 px
        // above the bottom edge.
        lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.98);
        dialogWindow.setAttributes(lp);
    }

    public interface OnChooseCallBack {
        void selectSex(int sex);
    }

    public void setCallback(OnChooseCallBack b) {
        mCallBack = b;
    }

    private void initView() {
        setContentView(R.layout.choosesex_dialog);

        mTvMan = (TextView) findViewById(R.id.tv_man);
        mTvWoman = (TextView) findViewById(R.id.tv_woman);
        mTvMan.setOnClickListener(this);
        mTvWoman.setOnClickListener(this);

        // setmSex updates the text views, so it can only run after they are found here.
        setmSex(mSex);
    }

    public void setmSex(int sex) {
        mSex = sex;
        mTvMan.setSelected(mSex == 1);
        mTvWoman.setSelected(mSex == 0);
    }

    @Override
    public void onClick(View v) {
        // mCallBack must be set before a tap, because it is called without a check.
        if (v == mTvMan) {
            mCallBack.selectSex(1);
            dismiss();
        } else if (v == mTvWoman) {
            mCallBack.selectSex(0);
            dismiss();
        }
    }

}
