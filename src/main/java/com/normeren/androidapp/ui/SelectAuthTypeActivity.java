/*
 * Loads the category list from the server and shows each name in a plain list. A tap returns that
 * category's id and name to the caller with RESULT_OK and closes the screen. mTypes and the
 * adapter are filled in the same order, so one list position indexes both.
 */
package com.normeren.androidapp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.normeren.androidapp.R;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.CateTypeResultList;
import com.normeren.androidapp.model.CateType;
import com.normeren.androidapp.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分类：列出类目，选中后以 cateId / cateName 返回给调用者。
 */
public class SelectAuthTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private static final String SELECT_TYPE_ID = "cateId";
	private static final String SELECT_TYPE_NAME = "cateName";

	/**
	 * Categories in list order. onItemClick indexes this list by position, so it must stay aligned
	 * with mAdapter.
	 */
	private final List<CateType> mTypes = new ArrayList<CateType>();
	private ArrayAdapter<String> mAdapter;

	/**
	 * The caller gets the choice in onActivityResult under requestCode. Leaving without a pick
	 * gives RESULT_CANCELED and no data.
	 */
	public static void actives(Activity activity, int requestCode) {
		activity.startActivityForResult(new Intent(activity, SelectAuthTypeActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_auth_type);
		setBarTitle(getString(R.string.select_type_title));
		setLeftTitleOnClick();
		ListView listView = (ListView) findViewById(R.id.lv_type);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
		mRequest.getCategoryList(new ResultCallback<CateTypeResultList>() {
			@Override
			public void onCallback(CateTypeResultList result) {
				// A null result_data counts as a failure and shows the server's message. An empty
				// list shows an empty screen with no message.
				if (result.isSuccess() && result.getResult_data() != null) {
					mTypes.addAll(result.getResult_data());
					for (CateType type : mTypes) {
						mAdapter.add(type.getCat_name());
					}
				} else {
					ToastUtil.showToast(mContext, result.getMsg(mContext), Toast.LENGTH_SHORT);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position equals the index in mTypes because each name was added to the adapter in mTypes
		// order.
		CateType type = mTypes.get(position);
		Intent data = new Intent();
		data.putExtra(SELECT_TYPE_ID, type.getCid());
		data.putExtra(SELECT_TYPE_NAME, type.getCat_name());
		// The result is set before finish so that it is delivered to the caller.
		setResult(RESULT_OK, data);
		finish();
	}
}
