/*
 * Shows a comment bar with an edit box, a remaining-count tip and a submit button, and uses the
 * same view both for writing a comment and for replying. Typing drives onTextChanged, which
 * enables the button only while there is text and shows the remaining count once ten or fewer
 * remain. A tap runs onClick, which checks the button state and the 280 limit before forwarding to
 * the listener stored by setOnClickListener. Callers choose the mode with showCommentLayout, may
 * keep the target Comment with cacheComment, and reset through clear or resetToPreviousState.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.Comment;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.Util;

/**
 * 写评论布局,同时支持 评论和回复评论
 */
public class CommentLayout2 extends FrameLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    private EditText mCommentEdit;
    private TextView mTipsTxt;
    private TextView mCommentBtn;
    /**
     * Only read by hideCommentDialog, which does nothing while it is null.
     */
    private Dialog mCommentDialog;
    /**
     * 最大长度 280
     */
    private int maxLength = 280;
    /**
     * 当前还可以输入多少个字
     */
    private int currentEnableSize;

    /**
     * 1: 表示写评论
     * 2: 表示写回复
     */
    private int mType;
    /**
     * 需要提交的评论对象
     */
    private Comment cacheComment;

    /**
     * Receives submissions that pass the checks in onClick, instead of View's own click listener.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * 评论
     */
    public static final int TYPE_COMMENT = 1;

    /**
     * 回复
     */
    public static final int TYPE_REPLY = 2;

    public CommentLayout2(Context context) {
        super(context);
        init();
    }

    public CommentLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CommentLayout2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Inflating with attachToRoot true makes the layout's children children of this
        // FrameLayout, so the findViewById lookups below can find them; the listeners must be
        // wired after these lookups.
        LayoutInflater.from(getContext()).inflate(R.layout.comment_layout2, this, true);
        mCommentEdit = (EditText) findViewById(R.id.comment_edit);
        mTipsTxt = (TextView) findViewById(R.id.comment_tips);
        mCommentBtn = (TextView) findViewById(R.id.comment_commit);
        mCommentBtn.setOnClickListener(this);
        // 添加监听器以及提交内容判断
        mCommentEdit.addTextChangedListener(this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard's send action goes through the same validation as a button tap. The method
        // returns true for every action, so other editor actions are consumed too.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            onClick(mCommentBtn);
        }
        return true;
    }

    /**
     * 获取评论的内容
     */
    public CharSequence getText() {
        return mCommentEdit.getText();
    }

    /**
     * 设置提示信息
     */
    public void setHint(String hint) {
        mCommentEdit.setHint(hint);
    }

    public void select() {
        // The field is focused before the keyboard is requested so typed input goes to it.
        mCommentEdit.requestFocus();
        Util.showKeyboard(getContext(), mCommentEdit);
    }

    /**
     * Overridden so the listener is not attached to this view; it is kept here and called only
     * from onClick once the text is valid.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // onTextChanged disables the button whenever the text is empty, so a disabled button here
        // means there is nothing to send.
        if (!mCommentBtn.isEnabled()) {
            ToastUtil.showToast(getContext().getApplicationContext(), R.string.comment_can_not_be_empty, Toast.LENGTH_SHORT);
            return;
        } else {
            // This check counts the trimmed text while onTextChanged counts the raw text, so
            // leading and trailing spaces do not count toward the 280 limit here.
            if (StringUtils.calcTextSize(mCommentEdit.getText().toString().trim()) > 280) {
                ToastUtil.showToast(getContext().getApplicationContext(), R.string.comment_more_then_280_char, Toast.LENGTH_SHORT);
                return;
            }
        }
        if (mOnClickListener != null) {
            // Passes this layout, not the button, so the listener can read getText and
            // getCacheComment from it.
            mOnClickListener.onClick(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * The button state follows the raw length, so text made only of spaces still enables it.
     * Example with maxLength 280: a size of 275 leaves 5 and the tip shows 5; a size of 300 leaves
     * -20, which is shown too; a size of 200 blanks the tip.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 内容输入监听
        if (s.length() == 0) {
            mCommentBtn.setEnabled(false);
        } else {
            mCommentBtn.setEnabled(true);
        }
        int size = StringUtils.calcTextSize(s);
        currentEnableSize = maxLength - size;
        // 计算可用
        if (currentEnableSize <= 10) {
            mTipsTxt.setText(String.valueOf(currentEnableSize));
        } else {
            mTipsTxt.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 显示评论布局
     */
    public void showCommentLayout(int type) {
        // Clearing first drops the old text and any cached Comment, so a new mode never submits to
        // the previous target.
        clear();
        mType = type;
        Resources resources = getResources();
        String commitBtnTxt;
        // Any type other than TYPE_COMMENT, not only TYPE_REPLY, gets the reply label.
        if (type == TYPE_COMMENT) {
            commitBtnTxt = resources.getString(R.string.comment_commit);
        } else {
            commitBtnTxt = resources.getString(R.string.reply_commit);
        }
        mCommentBtn.setText(commitBtnTxt);
        setVisibility(VISIBLE);
    }

    /**
     * 隐藏评论布局
     */
    public void hideCommentLayout() {
        setVisibility(GONE);
    }

    public void hideCommentDialog() {
        if (mCommentDialog != null && mCommentDialog.isShowing()) {
            mCommentDialog.dismiss();
        }
    }

    /**
     * 缓存评论数据
     */
    public void cacheComment(Comment comment) {
        cacheComment = comment;
    }

    public Comment getCacheComment() {
        return cacheComment;
    }

    /**
     * Setting empty text also fires onTextChanged, which disables the button.
     */
    public void clear() {
        cacheComment = null;
        mCommentEdit.setText("");
    }

    public void resetToPreviousState() {
        // In reply mode the text and target are dropped and the comment label and mode come back;
        // in comment mode nothing changes.
        if (mType == TYPE_REPLY) {
            //清空之前的评论
            clear();
            mCommentBtn.setText(R.string.comment_commit);
            mType = TYPE_COMMENT;
        } else if (mType == TYPE_COMMENT) {
        }
    }

    public void setCommentBtnEnabled(boolean enabled) {
        // The next text change recomputes the state from the text length and overrides this value.
        mCommentBtn.setEnabled(enabled);
    }

    public EditText getCommentEdit() {
        return mCommentEdit;
    }

}
