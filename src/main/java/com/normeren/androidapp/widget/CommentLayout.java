/*
 * A comment input bar with a text field, a remaining-characters tip and a submit button, shown
 * either inline or inside a dialog built by CommentDialog. Each show method clears the text and
 * the cached comment, records whether the input is a comment or a reply, and relabels the button.
 * Text changes enable the button and update the remaining count. A submit, from the button or the
 * IME send action, runs the empty and 280 size checks before the listener set through
 * setOnClickListener is called with this layout.
 */
package com.normeren.androidapp.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Comment;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.Util;

public class CommentLayout extends FrameLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    public static final int TYPE_COMMENT = 1;
    public static final int TYPE_REPLY = 2;

    private EditText mCommentEdit;
    private TextView mTipsTxt;
    private Button mCommentBtn;


    /**
     * This is the size limit for the remaining-count tip; the submit check compares against 280
     * directly.
     */
    private int maxLength = 280;
    /**
     * Holds maxLength minus the StringUtils size of the current text, which turns negative once
     * the text is over the limit.
     */
    private int currentEnableSize;
    private View.OnClickListener mOnClickListener;

    private int mType;

    private Comment cacheComment;

    private Dialog mCommentDialog;

    public CommentLayout(Context context) {
        super(context);
        init();
    }

    public CommentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public CommentLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comment_layout, this, true);
        mCommentEdit = (EditText) findViewById(R.id.comment_edit);
        mTipsTxt = (TextView) findViewById(R.id.comment_tips);
        mCommentBtn = (Button) findViewById(R.id.comment_commit);
        mCommentBtn.setOnClickListener(this);
        mCommentEdit.addTextChangedListener(this);
    }

    public CharSequence getText() {
        return mCommentEdit.getText();
    }

    public void setHint(String text) {
        mCommentEdit.setHint(text);
    }

    public void select() {
        mCommentEdit.requestFocus();
        Util.showKeyboard(getContext(), mCommentEdit);
    }

    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        if(i == EditorInfo.IME_ACTION_SEND){
            // The send key is routed through the same checks as a button tap, and every action is
            // reported as handled.
            CommentLayout.this.onClick(mCommentBtn);
        }
        return true;
    }


    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is stored instead of being attached to the frame, so it is called only from
        // onClick after the checks pass, and it receives this layout rather than the button.
        mOnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The button is disabled only while the text is empty, so this branch reports an empty
        // comment.
        if (!mCommentBtn.isEnabled()) {
            ToastUtil.showToast(getContext().getApplicationContext(), R.string.comment_can_not_be_empty, Toast.LENGTH_SHORT);
            return;
        }
        // The size check runs on the trimmed text.
        if (StringUtils.calcTextSize(mCommentEdit.getText().toString().trim()) > 280) {
            ToastUtil.showToast(getContext().getApplicationContext(), R.string.comment_more_then_280_char, Toast.LENGTH_SHORT);
            return;
        }

        if (mOnClickListener != null) {
            mOnClickListener.onClick(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        // The enabled state follows the raw length, spaces included.
        if (charSequence.length() == 0) {
            mCommentBtn.setEnabled(false);
        } else {
            mCommentBtn.setEnabled(true);
        }

        int currentSize = StringUtils.calcTextSize(charSequence);
        currentEnableSize = maxLength - currentSize;

        // The count appears only within the last ten: size 275 shows "5", size 285 shows "-5", and
        // size 200 shows nothing.
        if (currentEnableSize <= 10) {
            mTipsTxt.setText(String.valueOf(currentEnableSize));
        } else {
            mTipsTxt.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    public void showCommentLayout(int type) {
        // Clearing empties the field, which runs onTextChanged and disables the button.
        clear();
        mType = type;

        Resources res = getResources();
        String txt = type == TYPE_COMMENT ? res.getString(R.string.comment_commit) : res.getString(R.string.reply_commit);
        mCommentBtn.setText(txt);

        setVisibility(View.VISIBLE);
    }

    public void hideCommentLayout() {
        setVisibility(View.GONE);
    }

    public void showCommentDialog(int type) {
        clear();
        mType = type;

        Resources res = getResources();
        String txt = type == TYPE_COMMENT ? res.getString(R.string.comment_commit) : res.getString(R.string.reply_commit);
        mCommentBtn.setText(txt);
        // The dialog is created with this layout, and its reference is kept so that
        // hideCommentDialog can dismiss it.
        mCommentDialog = new CommentDialog().createDialog(getContext(), this);
        mCommentDialog.show();
    }

    //显示評論框方案2
    public void showCommentDialogInputVisible(int type) {
        clear();
        mType = type;

        Resources res = getResources();
        String txt = type == TYPE_COMMENT ? res.getString(R.string.comment_commit) : res.getString(R.string.reply_commit);
        mCommentBtn.setText(txt);
        // This differs from showCommentDialog only in the reply_comment_dialog_inputVisible style
        // passed to CommentDialog.
        mCommentDialog = new CommentDialog().createDialog(getContext(), this, R.style.reply_comment_dialog_inputVisible);
        mCommentDialog.show();
    }

    public void hideCommentDialog() {
        // Does nothing when no dialog was created or the dialog is already hidden.
        if (mCommentDialog != null && mCommentDialog.isShowing()) {
            mCommentDialog.dismiss();
        }
    }

    public void cacheComment(Comment comment) {
        // The comment is kept until the next clear, which every show method and a reply reset run.
        cacheComment = comment;
    }

    public Comment getCacheComment() {
        return cacheComment;
    }


    public void clear() {
        cacheComment = null;
        mCommentEdit.setText("");
    }


    public void resetToPreviousState() {
        // A reply falls back to a plain comment with empty text; in comment mode nothing changes.
        if (mType == TYPE_REPLY) {
            clear();
            mCommentBtn.setText(R.string.comment_commit);
            mType = TYPE_COMMENT;
        } else if (mType == TYPE_COMMENT) {
        }
    }

    public void setCommentBtnEnabled(boolean enable) {
        mCommentBtn.setEnabled(enable);
    }


    public EditText getCommentEdit() {
        return mCommentEdit;
    }
}
