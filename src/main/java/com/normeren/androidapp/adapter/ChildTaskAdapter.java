/*
 * Lists child tasks from a TaskInfo list owned by the caller. Each row shows an image, the task
 * name with its reward, and either an invitation-code button or a completion state. The reward
 * kind comes from a type that the parent ListView carries as a tag under
 * R.id.listview_view_type_item, so that tag must be set before any row binds. Rows with an
 * invitation code get a RequestClickListener, which opens a dialog to copy the code or start an
 * invite.
 */
package com.normeren.androidapp.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.TaskInfo;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.ShareUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.widget.YSXDialogFragment;

import java.util.ArrayList;

public class ChildTaskAdapter extends BaseAdapter{
	
	private Context mContext;
	/**
	 * Held by reference rather than copied, so the caller's changes show after
	 * notifyDataSetChanged; a null list makes getCount return 0.
	 */
	private ArrayList<TaskInfo> mList;
	
	public ChildTaskAdapter(Context context,ArrayList<TaskInfo> list){
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}
	
	@Override
	public TaskInfo getItem(int position) {
		// Unlike getCount, this assumes mList is non-null.
		return mList.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			// Inflated with no parent, so layout params declared on the XML root are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_child_task, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.iv_task);
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_task_name);
			holder.tv_yb_or_exp = (TextView) convertView.findViewById(R.id.tv_yb_or_exp);
			holder.stateTv = (TextView) convertView.findViewById(R.id.tv_state);
			holder.mViewDivider = convertView.findViewById(R.id.view_divider);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		TaskInfo taskInfo = getItem(position);
		ImageUtils.getImageLoader(mContext).displayImage(taskInfo.getImage(),holder.imageView);
		String text = taskInfo.getName();
		// Read from the ListView's tag; toString throws if the tag is absent. Type 2 shows
		// experience, and any other value shows 财豆 from getXd.
		int type = StringUtils.toInt(parent.getTag(R.id.listview_view_type_item).toString());
		String addRecharge = type == 2 ? "(+"+taskInfo.getExperience()+"经验)" : "(+"+taskInfo.getXd()+"财豆)";
		holder.nameTv.setText(Html.fromHtml(text + "  " + "<font color='#ff5215'>" + addRecharge + "</font>"));
		String invitation_code =taskInfo.getInvitation_code();
		// A non-empty code turns the state text into a padded blue button that opens the invite
		// dialog.
		if(!TextUtils.isEmpty(invitation_code) && invitation_code.length()>0){
			holder.stateTv.setBackgroundResource(R.drawable.list_blue_btn);
			holder.stateTv.setPadding(AndroidUtils.dip2px(mContext, 5), AndroidUtils.dip2px(mContext, 5), 
					AndroidUtils.dip2px(mContext, 5), AndroidUtils.dip2px(mContext, 5));
			holder.stateTv.setTextColor(Color.WHITE);
			holder.stateTv.setText("查看邀请码");
			holder.stateTv.setOnClickListener(new RequestClickListener(taskInfo));
		}else{
			// Undoes everything the button branch sets, since a recycled row may have been a
			// button; state 0 shows 未完成 in orange, and any other state shows 已完成 in grey.
			holder.stateTv.setBackgroundResource(0);
    		holder.stateTv.setOnClickListener(null);
    		holder.stateTv.setPadding(0, 0, 0, 0);
    		holder.stateTv.setTextColor(taskInfo.getState() == 0 ? Color.parseColor("#ff5215") : Color.parseColor("#969696"));
			holder.stateTv.setText(taskInfo.getState() == 0 ? "未完成" : "已完成");
		}
		// The divider is hidden only on the last row and shown again on the others, because a
		// recycled last row would otherwise keep it hidden.
		if (position == getCount() - 1) { // 最后
			holder.mViewDivider.setVisibility(View.GONE);
		} else {
			if (holder.mViewDivider.getVisibility() != View.VISIBLE)
				holder.mViewDivider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Captures the tapped row's TaskInfo so the dialog shows that task's code.
	 */
	private class RequestClickListener implements View.OnClickListener{

		private TaskInfo mTaskInfo;
		
		public RequestClickListener(TaskInfo taskInfo) {
			this.mTaskInfo = taskInfo;
		}
		
		@Override
		public void onClick(View v) {
			 final YSXDialogFragment create = new YSXDialogFragment.Builder(mContext)
		    		.setContent("您的邀请码为"
							+ mTaskInfo.getInvitation_code() + "。好友需填写您的邀请码注册大财师，成功后即可认定完成邀请任务，获得财豆奖励~")
		            .setConfirmStr("去邀请")
		            .setCancelStr("复制邀请码")
		            .setCancelListener(new View.OnClickListener() {
		                @Override
		                public void onClick(View v) {
		                    AndroidUtils.copy(mTaskInfo.getInvitation_code(),
		                    		mContext);
		        			// Uses the application context so the toast does not depend on the
		        			// dialog's window.
		        			ToastUtil.showToast(mContext.getApplicationContext(),
		                					"已复制到剪切板",Toast.LENGTH_LONG);
		                }
		            }).setConfirmListener(
		                    new View.OnClickListener() {
		                        @Override
		                        public void onClick(View view) {
		                            // This cast requires the adapter's Context to be an Activity;
		                            // any other Context throws ClassCastException on the confirm
		                            // tap.
		                            Activity mContext1 = (Activity) mContext;
									ShareUtils.inviteFriends(mContext1, mTaskInfo
											.getInvitation_code());
		                        }
		                    })
		            .create();

	        final Dialog mConfirmDialog =create.createDialog(mContext,v,false);
	        // A tap outside the dialog dismisses it without copying or inviting.
	        mConfirmDialog.setCanceledOnTouchOutside(true);
	        mConfirmDialog.show();
		}
		
	}
	
	/**
	 * Caches the row's child views in its tag; tv_yb_or_exp is looked up, but getView never writes
	 * to it.
	 */
	static class ViewHolder{
		private ImageView imageView;
		private TextView nameTv;
		private TextView tv_yb_or_exp;
		private TextView stateTv;
		private View mViewDivider;
	}
	
}
