/*
 * Lists tasks where the first row is a sign-in header and every later row is a titled group whose
 * child TaskInfo entries appear in a nested list. Row views are cached with a ViewHolder tag and
 * reused per view type. Tapping the header button sends a sign-in request for the current user.
 * The inner callback then updates the button label, shows the returned tip and stores the new
 * points on the last saved User.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.R;
import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SignInResult;
import com.normeren.androidapp.model.Integral;
import com.normeren.androidapp.model.SignIn;
import com.normeren.androidapp.model.Task;
import com.normeren.androidapp.model.TaskInfo;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.AllListView;
import com.normeren.androidapp.widget.RatioFrameLayout;

import java.util.ArrayList;

public class TaskAdapter extends BaseAdapter {
    private Context mContext;
    private Request mRequest;
    private ArrayList<Task> mList;
    private Controller mController;

    private static final int TYPE_NONE = -1;
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_OTHER = 1;

    public TaskAdapter(Context context, Request request) {
        super();
        mContext = context;
        mRequest = request;
        // Looked up once from the application context; its getUser supplies the uid at each header
        // click.
        mController = Controller.getInstance(mContext.getApplicationContext());
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Task getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void changeData(ArrayList<Task> list) {
        mList = list;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header. The two types match getViewTypeCount's value of 2, so the
        // list recycles head rows and task rows separately.
        return position == 0 ? TYPE_HEAD : TYPE_OTHER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        int type = getItemViewType(position);

        // A row is inflated only when no recycled view is offered. Since recycling follows
        // getItemViewType, a reused view carries the holder fields of its own type.
        if (convertView == null) {

            holder = new ViewHolder();

            switch (type) {
                case TYPE_HEAD:

                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task_head, null);

                    holder.btn_sign_in = (Button) convertView.findViewById(R.id.btn_sign_in);
                    holder.mRatioFrameLayout = (RatioFrameLayout) convertView.findViewById(R.id.fl_layout);
                    holder.mRatioFrameLayout.setRatio(0.44f);

                    holder.iv = (ImageView) convertView.findViewById(R.id.iv_bg);

                    String imageUri = "drawable://2130838366";

                    ImageLoader.getInstance().displayImage(imageUri, holder.iv);

                    break;

                case TYPE_OTHER:

                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_task, null);

                    holder.textView = (TextView) convertView.findViewById(R.id.tv_task_title);

                    holder.listview = (AllListView) convertView.findViewById(R.id.child_listview);

                    break;
            }

            if (convertView != null) {
                convertView.setTag(holder);
            }
        } else if (convertView != null) {

            holder = (ViewHolder) convertView.getTag();
        }

        // The head row also reads its Task, so the list passed to changeData must start with an
        // entry that carries the check-in count.
        Task task = getItem(position);

        if (type == TYPE_HEAD) {

            int checkin_times = task.getCheckin_times();

            // A count of 0 shows the plain sign-in label; any other count, e.g. 3, shows the
            // consecutive-days label with that number.
            holder.btn_sign_in.setText(checkin_times == 0 ? "签到" : "连续签到" + checkin_times + "天");

            // A new listener is set on every bind. The clicked view is handed to the callback so
            // that its label can be rewritten when the result arrives.
            holder.btn_sign_in.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    User user = mController.getUser();
                    mRequest.userSign(user.getUid(), new ResultCallBack(v));
                }
            });
        } else if (type == TYPE_OTHER) {

            holder.textView.setText(task.getName());

            ArrayList<TaskInfo> chlidTasks = task.getList();

            // Rows with a null or empty child list get no new adapter and no height change.
            if (chlidTasks != null && chlidTasks.size() > 0) {

                // The tag is keyed by a resource id, so it does not clash with a plain tag set on
                // the same view.
                holder.listview.setTag(R.id.listview_view_type_item, task.getType());

                ChildTaskAdapter mAdapter = new ChildTaskAdapter(mContext, chlidTasks);
                holder.listview.setAdapter(mAdapter);

                // Runs after the adapter is set, so the nested list's height is measured from its
                // new children.
                AndroidUtils.setListViewHeightBasedOnChildren(holder.listview);
            }
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView textView;
        private AllListView listview;
        private Button btn_sign_in;
        private RatioFrameLayout mRatioFrameLayout;
        private ImageView iv;
    }

    /**
     * Runs when the sign-in request returns. It keeps the tapped button so the result lands on the
     * view that started the request.
     */
    class ResultCallBack implements ResultCallback<SignInResult> {

        private TextView signInTv;

        public ResultCallBack(View v) {
            signInTv = (TextView) v;
        }

        @Override
        public void onCallback(SignInResult result) {
            // On success the label takes the returned consecutive count, e.g. 4 gives the four-day
            // label. The returned Integral both feeds the tip toast and replaces the points on the
            // stored user.
            if (result.isSuccess()) {

                SignIn result_data = result.getResult_data();

                int checkin_times = result_data.getCheckin_times();

                signInTv.setText("连续签到" + checkin_times + "天");

                Integral i = result_data.getIntegral();

                ToastUtil.showToast(mContext.getApplicationContext(), i.getTip(), Toast.LENGTH_LONG);

                // Updates the last persisted User record and saves it, so the new points are kept
                // beyond this screen.
                User user = User.last(User.class);
                user.setIntegral(i);
                user.save();

            } else {

                // Two specific result codes get fixed messages; any other failure shows the text
                // from result.getMsg.
                if (result.getResult_code() == 1035) {

                    ToastUtil.showToast(mContext.getApplicationContext(), "uid不能为空", Toast.LENGTH_LONG);

                } else if (result.getResult_code() == 1128) {

                    ToastUtil.showToast(mContext.getApplicationContext(), "今天已经签到", Toast.LENGTH_LONG);
                } else {

                    ToastUtil.showToast(mContext.getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
                }
            }
        }
    }
}
