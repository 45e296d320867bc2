/*
 * Lists users as UserItemView rows showing level, name colour, style, URL-decoded nick and
 * signature, two counts and a follow button. A tap on the follow button goes to withFocus, which
 * needs a logged-in user from checkUserLogin and chooses follow or unfollow from the user's
 * current state. On success the callback updates both the model and the button, so a later rebind
 * shows the new state. The flags set by setTopTip and setHideDivier are read each time a row is
 * bound, and the data comes from changeData or addData.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.normeren.androidapp.http.Request;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.SimpleResult;
import com.normeren.androidapp.model.User;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.Util;
import com.normeren.androidapp.view.UserItemView;
import com.normeren.androidapp.widget.WithFousButton;

import java.util.ArrayList;

public class MyPlayerAdapter extends FixedHeaderListViewBaseAdapter {

	private ArrayList<User> mList;
	private boolean mTip;
	private boolean mIsSuperiorPlayer;
	private boolean mHideDivier;
	/**
	 * 是否显示前三名提示 true 显示 false 不显示
	 * @param tip
	 */
	public void setTopTip(boolean tip){
		mTip = tip;
	}
	private Request mRequest;
	public MyPlayerAdapter(Context context ,Request request){
		super(context);
		mRequest = request;
	}
	
	/**
	 * 是否是优秀解说主播
	 * @param isSuperiorPlayer
	 */
	public void isSuperiorPlayerSign(boolean isSuperiorPlayer){
		this.mIsSuperiorPlayer=isSuperiorPlayer;
	}
	
	/**
	 * 设置是否隐藏分割线
	 * @param hideDivier
	 */
	public void setHideDivier(boolean hideDivier){
		this.mHideDivier = hideDivier;
	}
	
	@Override
	public int getType() {
		// A constant type code of 2 reported to the base adapter.
		return 2;
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public User getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the user's uid as the row id. This needs a non-null list with a valid position.
		return getItem(position).getUid();
	}

	public void changeData(ArrayList<User> list){
		mList = list;
		notifyDataSetChanged();
	}
	
	/**
	 * A null or empty batch returns without a redraw. Otherwise the batch is adopted when no list
	 * exists, or appended in place, and then a redraw is triggered.
	 */
	public void addData(ArrayList<User> list){
		if(list == null || list.size() == 0){
			return;
		}else if(mList == null){
			mList = list;
		}else{
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is a UserItemView built in code, so there is no inflation or holder. A recycled
		// view is simply re-bound through its setters.
		if(convertView == null){
			convertView = new UserItemView(mContext);
		}
		UserItemView itemView = (UserItemView) convertView;
		final User user = getItem(position);
		itemView.setUserSignTvMoreLine();
		itemView.setUserLevel(user.getUser_level());
		itemView.setNameColor(user.getName_color());
		itemView.setStyle(user.getStyle());
		itemView.bindValue(user .getUid(), String .valueOf(user.getAnchor_id()), 
				user.getHead_image_url(), Util.urlDecode(user.getNick()),
				user.getSex(), Util.urlDecode(user.getSignature()),user.getF_count(),user.getV_count());
		itemView.setFocusState(user.getFocus_user_state());
		itemView.setNewUser(user.getNew_focus()>0);
		// Position-based top tips apply only when mTip is set and there are more than five rows.
		// Otherwise every row gets setTopTip(3); with mTip true and four rows, all four get 3.
		if(mTip && getCount() > 5){
			itemView.setTopTip(position);
		}else{
			itemView.setTopTip(3);
		}
		// The divider is hidden when the flag is set.
		if(mHideDivier){
			itemView.setListDivierVisibility(View.GONE);
		}
		
		itemView.setWithFousClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				withFocus(user, (WithFousButton) v);
			}
		});
		
		return convertView;
	}

	
	private void withFocus(final User user, final WithFousButton withFousBt){
		User loginUser = checkUserLogin();
		// If checkUserLogin returns null, nothing is sent.
		if(loginUser != null){
			// The target state is read from the button before the request and captured, so the
			// callback can apply it once the server answers.
			final int nextState = withFousBt.getNextState();
			final int currentState = user.getFocus_user_state();
				ResultCallback<SimpleResult> simpleCallback = new ResultCallback<SimpleResult>() {
					
					@Override
					public void onCallback(SimpleResult t) {
						// On success the state is written into the User object as well as the
						// button, so that rebinding the row shows it. On failure the server's
						// message is shown as a toast.
						if(t.isSuccess()){
							user.setFocus_user_state(nextState);
							withFousBt .changeState(nextState);
						}else{
							ToastUtil.showToast(mContext.getApplicationContext(), t.getMsg(mContext), 0);
						}
					}
				};
				
				int mUserId = user .getUid();
				// 已关注(1)或互相关注(4)时取消关注，否则关注
				if(currentState == 1 || currentState == 4){
					mRequest .cancelFocusUser(loginUser .getUid(), mUserId, simpleCallback);
				}else{
					mRequest .withFocusUser(loginUser .getUid(), mUserId, simpleCallback);
				}
		}
	}
	
}
