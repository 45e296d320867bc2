/*
 * Builds a confirm/cancel dialog with an optional title, an optional checkbox and an optional
 * cancel button, all configured through the nested Builder. newInstance fills every empty string
 * and null listener in the builder with a default, then wraps it in the fragment. When the
 * fragment is shown, onCreateDialog calls createDialog with isDialogFragment true; createDialog
 * can also be called directly to get a plain Dialog, which then dismisses itself instead of the
 * fragment. Both show overloads log an exception and do not rethrow it.
 */
package com.normeren.androidapp.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.AndroidUtils;
import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.R;

/**
 * Lint is silenced because the instance is built through the private constructor that takes the
 * builder, while the framework can only re-create a fragment through the public no-argument one.
 */
@SuppressLint("ValidFragment")
public class YSXDialogFragment extends DialogFragment {


    /**
     * Holds every text, listener and visibility flag the dialog uses; it is null only in a
     * fragment the framework created through the no-argument constructor.
     */
    private Builder builder;
    /**
     * Read inside each click handler at click time, so changing it affects later clicks even on a
     * dialog already showing.
     */
    private boolean mDismissOnClick = true;

    private YSXDialogFragment(Builder builder) {
        this.builder = builder;
    }

    /**
     * The framework's, when it restores a dialog that showed before its activity was recreated.
     * The builder and its listeners did not survive, so the restored fragment closes at once.
     */
    public YSXDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Showing is turned off before dismissing so the fragment does not build its dialog, which
        // would reach onCreateDialog and dereference the null builder.
        if (builder == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The builder's context is used, not the fragment's activity; a fragment restored without
        // a builder has closed in onCreate and builds no dialog.
        Context context = builder.mContext;
        return createDialog(context, null, true);
    }

    public void setDismissOnClick(boolean dismissOnClick) {
        this.mDismissOnClick = dismissOnClick;
    }

    /**
     * clickView, when non-null, is handed to the confirm listener in place of the button;
     * isDialogFragment picks whether a click dismisses this fragment or only the returned Dialog.
     */
    public Dialog createDialog(Context context, final View clickView, final boolean isDialogFragment) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.luyou_dialog, null, false);
        TextView titletTextView = (TextView) view.findViewById(R.id.title);
        TextView contentTextView = (TextView) view.findViewById(R.id.content);
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.check_box);
        Button cancelBtn = (Button) view.findViewById(R.id.cancel);
        Button confirmBtn = (Button) view.findViewById(R.id.confirm);
        // newInstance replaces an empty title with the default string, so the title is hidden here
        // only if it was emptied afterwards through the same builder or the default is itself
        // empty.
        if (!TextUtils.isEmpty(builder.title)) {
            titletTextView.setText(builder.title);
        } else {
            titletTextView.setVisibility(View.GONE);
        }
        contentTextView.setText(builder.content);
        checkBox.setText(builder.checkBoxStr);
        confirmBtn.setText(builder.confirmStr);
        // With cancel hidden, the confirm button drops its weight and takes a fixed 120dp centred
        // width, so it does not stretch across the whole row; the cast needs the button's parent
        // in the layout to be a LinearLayout.
        if (!builder.isShowCancel) {
            cancelBtn.setVisibility(View.GONE);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
            lp.weight = 0;
            lp.gravity = Gravity.CENTER;
            lp.width = AndroidUtils.dip2px(context, 120);
            confirmBtn.setLayoutParams(lp);

        } else {
            cancelBtn.setVisibility(View.VISIBLE);
        }
        cancelBtn.setText(builder.cancelStr);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Never null for a builder that went through newInstance, which installs a logging
                // listener in place of a missing one.
                builder.cancelListener.onClick(v);
                if (mDismissOnClick) {
                    // Dismissing the fragment also removes it from its manager; a Dialog from a
                    // direct createDialog call has no fragment behind it, so only the Dialog is
                    // closed.
                    if (isDialogFragment)
                        YSXDialogFragment.this.dismiss();
                    else
                        dialog.dismiss();
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Through onCreateDialog clickView is null, so the listener receives the confirm
                // button itself.
                builder.confirmListener.onClick(clickView != null ? clickView : v);
                if (mDismissOnClick) {
                    if (isDialogFragment)
                        YSXDialogFragment.this.dismiss();
                    else
                        dialog.dismiss();
                }
            }
        });
        // The listener is attached even when the checkbox is hidden below.
        checkBox.setOnCheckedChangeListener(builder.checkboxListener);
        if (builder.isShowCheckbox) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // The content fills the dialog (-1 is MATCH_PARENT), while the window itself is 280dp wide
        // with its height wrapping the content (-2 is WRAP_CONTENT).
        dialog.setContentView(view, new ViewGroup.LayoutParams(-1, -1));
        Window window = dialog.getWindow();
        window.setLayout(AndroidUtils.dip2px(context, 280), -2);
        window.setGravity(Gravity.CENTER_VERTICAL);
        return dialog;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception from showing, such as the IllegalStateException a commit throws once the
        // activity state is saved, is logged and the dialog simply does not appear.
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    public int show(FragmentTransaction manager, String tag) {
        // Stays 0 when showing throws; otherwise it is the id returned by the transaction commit.
        int show = 0;
        try {
            show = super.show(manager, tag);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
        return show;
    }

    /**
     * Writes the defaults into the passed builder itself, so a builder reused for another dialog
     * keeps them.
     */
    public static YSXDialogFragment newInstance(Builder builder) {
        if (TextUtils.isEmpty(builder.title))
            builder.title = builder.mContext.getResources().getString(R.string.dialog_title);
        if (TextUtils.isEmpty(builder.content))
            builder.content = builder.mContext.getResources().getString(R.string.dialog_content);
        if (TextUtils.isEmpty(builder.confirmStr))
            builder.confirmStr = builder.mContext.getResources().getString(R.string.dialog_confirm);
        if (TextUtils.isEmpty(builder.cancelStr))
            builder.cancelStr = builder.mContext.getResources().getString(R.string.dialog_cancel);
        if (builder.confirmListener == null)
            builder.confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("confirmListener is empty");
                }
            };
        if (builder.cancelListener == null)
            builder.cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("cancelListener is empty");
                }
            };
        if (TextUtils.isEmpty(builder.checkBoxStr))
            builder.checkBoxStr = builder.mContext.getResources().getString(R.string.dialog_checkbox_str);
        if (builder.checkboxListener == null)
            builder.checkboxListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    LogUtils.e("checkboxListener is empty");
                }
            };
        YSXDialogFragment dialogFragment = new YSXDialogFragment(builder);

        return dialogFragment;
    }

    /**
     * Each setter returns the builder for chaining; mContext supplies both the default strings in
     * newInstance and the dialog's context in createDialog.
     */
    public static class Builder {
        protected boolean isShowCheckbox;
        /**
         * The cancel button shows unless turned off, while the checkbox stays hidden unless turned
         * on.
         */
        protected boolean isShowCancel = true;
        protected View.OnClickListener confirmListener;
        protected View.OnClickListener cancelListener;
        protected CompoundButton.OnCheckedChangeListener checkboxListener;
        protected String confirmStr;
        protected String cancelStr;
        protected String checkBoxStr;
        protected String title;
        protected String content;
        protected boolean cancelable;
        protected Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setConfirmListener(View.OnClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setCheckboxListener(CompoundButton.OnCheckedChangeListener checkboxListener) {
            this.checkboxListener = checkboxListener;
            return this;
        }

        public Builder setCancelListener(View.OnClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Goes through newInstance, so any value still unset at this point gets its default.
         */
        public YSXDialogFragment create() {
            YSXDialogFragment dialogFragment = YSXDialogFragment.newInstance(this);
            return dialogFragment;
        }

        public Builder setConfirmStr(String confirmStr) {
            this.confirmStr = confirmStr;
            return this;
        }

        public Builder setCancelStr(String cancelStr) {
            this.cancelStr = cancelStr;
            return this;
        }

        public Builder setCheckBoxStr(String checkBoxStr) {
            this.checkBoxStr = checkBoxStr;
            return this;
        }

        public Builder setCheckboxVisible(boolean isShow) {
            this.isShowCheckbox = isShow;
            return this;
        }

        public Builder setCancelVisible(boolean isShow) {
            this.isShowCancel = isShow;
            return this;
        }
    }

}
