/*
 * Tag picker screen. The caller may pass already chosen tags in EXTRA_DATAS. Recommended tags load
 * into the flow layout on start, and a keyboard search replaces them with results. Tapping a tag
 * toggles it, up to three, and each choice appears as a chip in ll ahead of that container's last
 * child. Save returns the selected list. The datas field is the shared selection, and mTagIds
 * holds the incoming ids that are still waiting to be shown as selected.
 */
package com.normeren.androidapp.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZaldaTo.common.utils.LogUtils;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.AddTagResult;
import com.normeren.androidapp.http.rs.ResultList;
import com.normeren.androidapp.http.rs.SearchTagResult;
import com.normeren.androidapp.model.Tag;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加标签
 * */
public class AddTagActivity extends BaseActivity {

    /**
     * Chips are always inserted before the last child, so getChildCount() - 1 is the number of
     * chips.
     */
    private LinearLayout ll; // 已选择标签容器
    private XCFlowLayout mFlowLayout; // 标签容器
    private EditText searchEt;
    private ViewGroup.MarginLayoutParams lp;
    private TextView ll_textView;
    private TextView header_right_send_tv;
    /**
     * Ids of the tags passed in. Each id is removed once its tag is shown, so a later list does
     * not select it again.
     */
    private List<Integer> mTagIds;
    private ArrayList<Tag> clickTags; // 传入的已选中标签
    public static final String EXTRA_DATAS = "datas";
    /**
     * The current selection, which is added to and removed from by the tag views and the chips and
     * returned on save.
     */
    private ArrayList<Tag> datas = new ArrayList<Tag>();
    // 没有结果时显示
    private TextView tv_no_result;
    private TextView tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        // With no extra, the value is null and an empty list is used instead, so getTIdsFroTag can
        // iterate safely.
        clickTags = (ArrayList<Tag>) getIntent().getSerializableExtra(EXTRA_DATAS);
        if(clickTags == null){
            clickTags = new ArrayList<Tag>();
        }
        LogUtils.d("test", "size == " + clickTags.size());
        setBarTitle("选择标签");
        initView();
        initData();
    }

    private void initView() {
        setLeftTitleOnClick();
        ll = (LinearLayout) findViewById(R.id.ll);
        mFlowLayout = (XCFlowLayout) findViewById(R.id.flowlayout);
        lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 15;
        lp.rightMargin = 15;
        lp.topMargin = 15;
        lp.bottomMargin = 15;

        header_right_send_tv = (TextView) findViewById(R.id.tv_header_right);
        header_right_send_tv.setVisibility(View.VISIBLE);
        header_right_send_tv.setText("保存");
        header_right_send_tv.setTextSize(16);
        header_right_send_tv.setOnClickListener(this);
        searchEt = (EditText) findViewById(R.id.et_search); // 搜索框
        searchEt.setOnEditorActionListener(mOnEditorActionListener);
        tv = (TextView) findViewById(R.id.tv);
        tv_no_result = (TextView) findViewById(R.id.tv_no_result);

        // This runs inside initView, before initData starts the request whose callback reads
        // mTagIds.
        getTIdsFroTag(clickTags);

    }

    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Only the keyboard search action triggers a query, and blank or whitespace-only text
            // is ignored. Returning false leaves the event unconsumed.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String content = v.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    searchEt.setText(content);
                    searchEt.setSelection(content.length());
                    search(content);
                }
            }
            return false;
        }
    };

    private void search(String content) {
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(getApplicationContext(), "请输入标签", 1);
            return;
        } else {
            User user = Controller.getInstance(getApplicationContext())
                    .getUser();
            // A uid of 0 is sent when no user is logged in.
            int uid = 0;
            if (user != null) {
                uid = user.getUid();
            }
            mRequest.sreach(6, content, uid, 0, 0,
                    new ResultCallback<SearchTagResult>() {
                        @Override
                        public void onCallback(SearchTagResult result) {
                            if (result.isSuccess()) {
                                ResultList<Tag> datas2 = (ResultList<Tag>) result.getResult_data();
                                ArrayList<Tag> datas = datas2.getResult();
                                if (datas != null && datas.size() != 0) {
                                    tv_no_result.setVisibility(View.GONE);
                                    tv.setText("搜索结果");
                                    initTag(datas);
                                    // The box is cleared only when results arrive. With no
                                    // results, the text stays and the no-result label shows.
                                    searchEt.setText("");
                                } else {
                                    tv_no_result.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtil.showToast(getApplicationContext(),
                                        result.getMsg(mContext), 1);
                            }
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == header_right_send_tv){
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DATAS, datas);
            // -1 is Activity.RESULT_OK, and the intent carries the current selection under
            // EXTRA_DATAS.
            setResult(-1, intent);
            finish();
        }

    }

    private void initData() {
        showWaitDialog();
        mRequest.getRecommentTag(new ResultCallback<AddTagResult>() {
            @Override
            public void onCallback(AddTagResult result) {
                hideWaitDialog();
                if (result.isSuccess()) {
                    // The recommended tags are shown through the same initTag path that search
                    // results use.
                    ArrayList<Tag> datas = (ArrayList<Tag>) result.getResult_data();
                    initTag(datas);
                } else {
                    if (result.isNetworkErr()) {
                        ToastUtil.showToast(getApplicationContext(),
                                R.string.not_active_network, 0);
                    } else {
                        ToastUtil.showToast(getApplicationContext(),
                                result.getMsg(mContext), 1);
                    }
                }
            }

        });
    }

    /**
     * Rebuilds the flow layout from a list. Each view's id is its index, so views.get(v.getId())
     * finds that tag's view. A tag whose id is still in mTagIds is drawn selected, gets a chip and
     * is added to datas.
     */
    private void initTag(ArrayList<Tag> datas) {
        mFlowLayout.removeAllViews();
        final ArrayList<TextView> views = new ArrayList<TextView>();
        int padding = AndroidUtils.dip2px(mContext, 5);
        for (int i = 0; i < datas.size(); i++) {
            final TextView tv = new TextView(mContext);
            Tag tag = datas.get(i);
            tv.setId(i);
            tv.setTag(tag);
            tv.setText(tag.getName());
            tv.setTextSize(13);
            tv.setPadding(padding, padding, padding, padding);
            tv.setBackgroundResource(R.drawable.selector_flow_textivew_bg);
            tv.setTextColor(getResources().getColor(R.color.color_dashen));
            views.add(tv);
            if (mTagIds != null && mTagIds.contains(tag.getTid())) {
                tv.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
                tv.setTextColor(getResources().getColor(R.color.white));
                mTagIds.remove(Integer.valueOf(tag.getTid()));
                addTagData(views.get(tv.getId()));
                AddTagActivity.this.datas.add((Tag) tv.getTag());
            } else {
                tv.setBackgroundResource(R.drawable.selector_flow_textivew_bg);
                tv.setTextColor(getResources().getColor(R.color.color_dashen));
            }

            tv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The chip count is taken when the tap happens, and it is both the loop bound
                    // and the selection limit.
                    int count2 = ll.getChildCount() - 1;
                    View childView2 = null;
                    for (TextView t : views) {
                        if (t.getId() == v.getId()) {
                            for (int i = 0; i < count2; i++) {
                                childView2 = ll.getChildAt(i);
                                if (childView2 instanceof TextView) {
                                    TextView childView = (TextView) ll.getChildAt(i);
                                    // Chips are matched by displayed text, so tapping an already
                                    // chosen tag removes its chip and deselects it instead of
                                    // adding a duplicate.
                                    if (childView.getText().toString().equals(views.get(v.getId()).getText().toString())) {
                                        AddTagActivity.this.datas.remove((Tag) v.getTag());
                                        ll.removeView(childView);
                                        t.setBackgroundResource(R.drawable.selector_flow_textivew_bg);
                                        t.setTextColor(getResources().getColor(R.color.color_dashen));
                                        return;
                                    }
                                }
                            }
                            // A new tag is added only while fewer than three chips exist. With
                            // three chips the fourth tap only shows a toast.
                            if (count2 < 3) {
                                AddTagActivity.this.datas.add((Tag) v.getTag());
                                t.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
                                t.setTextColor(getResources().getColor(R.color.white));
                                addTagData(views.get(v.getId()));
                            } else {
                                ToastUtil.showToast(getApplicationContext(), "仅可添加3个标签", 1);
                                return;
                            }
                            break;
                        }
                    }
                }
            });

            mFlowLayout.addView(tv, lp);
        }
    }

    /**
     * Adds a chip for a selected tag view, deleting it in two taps. The first tap shows a delete
     * icon, and the second removes the chip, drops the tag from datas and restores the source
     * view's unselected background. The tap state lives in the listener, so each chip keeps its
     * own.
     */
    private void addTagData(TextView view) {
        ll_textView = new TextView(mContext);
        int padding = AndroidUtils.dip2px(mContext, 5);

        ll_textView.setOnClickListener(new View.OnClickListener() {
            private TextView tv;
            private boolean isFirstClick = false;
            @Override
            public void onClick(View v) {
                if (!isFirstClick) {
                    isFirstClick = true;
                    tv = (TextView) v;
                    Drawable drawableRight = getResources().getDrawable(R.drawable.btn_delete_icon);
                    tv.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            drawableRight, null);
                    tv.setCompoundDrawablePadding(padding);
                } else {
                    isFirstClick = false;
                    ll.removeView(tv);
                    Tag tag = (Tag) view.getTag();
                    datas.remove(tag);
                    view.setBackgroundResource(R.drawable.selector_flow_textivew_bg);
                    view.setTextColor(getResources().getColor(R.color.user_nick_text_color));
                }
            }
        });

        ll_textView.setSingleLine(true);
        ll_textView.setEllipsize(TextUtils.TruncateAt.END);
        // Long tag names are cut to one line of at most 80dp and end with an ellipsis.
        ll_textView.setMaxWidth(AndroidUtils.dip2px(mContext, 80));
        ll_textView.setBackgroundResource(R.drawable.selector_flow_click_textivew_bg);
        ll_textView.setTextColor(getResources().getColor(R.color.white));
        ll_textView.setTextSize(13);
        ll_textView.setPadding(padding, padding, padding, padding);
        ll_textView.setText(view.getText().toString());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = 15;
        lp.rightMargin = 15;
        ll_textView.setLayoutParams(lp);
        // Inserting at getChildCount() - 1 keeps the container's last child last, which the chip
        // count in initTag depends on.
        ll.addView(ll_textView, ll.getChildCount() - 1);
    }

    private void getTIdsFroTag(ArrayList<Tag> clickTags) {
        // Only the tag ids are kept, because initTag matches freshly loaded Tag objects by id.
        mTagIds = new ArrayList<Integer>();
        for (int i = 0; i < clickTags.size(); i++) {
            Tag tag = clickTags.get(i);
            mTagIds.add(tag.getTid());
        }
    }
}
