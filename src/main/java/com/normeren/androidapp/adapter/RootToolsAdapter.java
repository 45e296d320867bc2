/*
 * Lists tools with an image, a name and an optional download button; setData replaces the list and
 * refreshes, and a null list shows no rows. The button appears only when the tool has a non-empty
 * download URL. A tap logs an analytics event keyed by row position and opens the URL with
 * ACTION_VIEW, showing a toast if that throws.
 */
package com.normeren.androidapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.normeren.androidapp.R;
import com.normeren.androidapp.model.RootTool;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class RootToolsAdapter extends BaseAdapter {

	private ArrayList<RootTool> data;

	public void setData(ArrayList<RootTool> data) {
		this.data = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View v, final ViewGroup parent) {
		ViewHolder viewHolder = null;
		// The context comes from the parent, so the adapter keeps none of its own.
		final Context context = parent.getContext();
		if (v == null) {
			viewHolder = new ViewHolder();
			v = LayoutInflater.from(context).inflate(R.layout.item_root_tool,
					null);
			viewHolder.downloadBtn = (ImageView) v
					.findViewById(R.id.download_btn);
			viewHolder.toolImg = (ImageView) v.findViewById(R.id.tools_img);
			viewHolder.toolsName = (TextView) v.findViewById(R.id.tool_name);
			v.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) v.getTag();
		}
		RootTool rootTool = (RootTool) getItem(position);
		ImageUtils.getImageLoader().displayImage(rootTool.getRoot_img(),
				viewHolder.toolImg);
		viewHolder.toolsName.setText(rootTool.getTool_name());
		final String download_url = rootTool.getDownload_url();
		// Visibility is set in both branches because recycled rows may come from a tool with the
		// other state.
		if (!TextUtils.isEmpty(download_url)) {
			viewHolder.downloadBtn.setVisibility(View.VISIBLE);
			viewHolder.downloadBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// The event id carries the position, e.g. row 2 logs
						// "click_down_root_software_2".
						MobclickAgent.onEvent(parent.getContext(),
								"click_down_root_software_" + position);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(download_url));
						v.getContext().startActivity(intent);
					} catch (Exception e) {
						ToastUtil.showToast(parent.getContext()
								.getApplicationContext(), "链接错误",
								Toast.LENGTH_SHORT);
					}
				}
			});
		} else {
			viewHolder.downloadBtn.setVisibility(View.GONE);
		}
		return v;
	}

	static class ViewHolder {
		ImageView toolImg;
		TextView toolsName;
		ImageView downloadBtn;
	}

}
