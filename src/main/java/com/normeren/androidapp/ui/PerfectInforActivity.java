/*
 * Lets a signed-in user fill in or edit a profile: nickname, signature, birthday, a level chosen
 * from a server-supplied group, sex and a cropped head image. onCreate reads the entry extras and
 * builds the views, then initData fetches the current profile and setData copies it into the
 * widgets and into the fields birth, natureId, sex and mHeadImagePath, which the click, dialog and
 * activity-result handlers keep updating. Picking a head image takes two activity results in
 * order: request 1 returns a gallery image that startPhotoZoom sends to a crop screen, and request
 * 3 returns the cropped bitmap, which is saved to internal storage. saveInfor validates the input,
 * posts a new User built from those fields, then reloads the profile and leaves the screen
 * according to the extra value.
 */
package com.normeren.androidapp.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.normeren.androidapp.Controller;
import com.normeren.androidapp.GameShowService;
import com.normeren.androidapp.R;
import com.normeren.androidapp.adapter.LevelAdapter;
import com.normeren.androidapp.http.ResultCallback;
import com.normeren.androidapp.http.rs.DefaultUserResult;
import com.normeren.androidapp.http.rs.IntegralNodeResult;
import com.normeren.androidapp.http.rs.IntegralResult;
import com.normeren.androidapp.model.DefaultUser;
import com.normeren.androidapp.model.Integral;
import com.normeren.androidapp.model.Level;
import com.normeren.androidapp.model.User;
import com.ZaldaTo.common.utils.AndroidUtils;
import com.normeren.androidapp.tools.DateUtil;
import com.normeren.androidapp.tools.ImageUtils;
import com.normeren.androidapp.tools.StringUtils;
import com.normeren.androidapp.tools.ToastUtil;
import com.normeren.androidapp.tools.Util;
import com.normeren.androidapp.tools.Validator;
import com.normeren.androidapp.widget.CountEditText;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class PerfectInforActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView backBt;
	private Button saveBt;

	private EditText nickEt, birthEt, spinner;
	private CountEditText signatureEt;
	private RadioButton grilsRb, boyRb;
	private ImageButton pullBtn, birthBtn;
	private ImageView circleImageView;

	private List<Level> lglist;
	/**
	 * Birthday in seconds since the epoch, as sent to the server; setData and the date picker set
	 * it.
	 */
	private long birth;
	/**
	 * Id of the selected Level; it comes from the profile, or from the first entry of lglist when
	 * the profile holds 0, and onItemClick changes it.
	 */
	private int natureId;
	/**
	 * 1 after the boy button, 0 after the girls button; saveInfor sends it as is.
	 */
	private int sex;
	private Dialog dialog;
	private ListView mListView;
	private LevelAdapter mAdapter;
	/**
	 * Entry mode read from the "extra" intent extra, 0 when absent; finishMain and the save
	 * callback pick the exit path from it.
	 */
	private int extra;
	private Controller mController;
	private static final String EXTRA_IS_REG = "is_reg";
	/**
	 * When isReg equals this value, setData ignores the stored sex and preselects boy.
	 */
	public static final int IS_REG = 3;
	private int isReg;
	User user;
	private int uid;
	private DisplayImageOptions mOptions;
	/**
	 * Holds either the server head URL from setData or a local file path after cropping; whichever
	 * is current is sent as head_image_url on save.
	 */
	private String mHeadImagePath;

	public static void active(Context context, int isReg) {
		Intent intent = new Intent(context, PerfectInforActivity.class);
		intent.putExtra(EXTRA_IS_REG, isReg);
		context.startActivity(intent);
	}

	/**
	 * Starts without extras, so isReg and extra both read as 0.
	 */
	public static void active(Context context) {
		Intent intent = new Intent(context, PerfectInforActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_perfect_infor);
		// Header image options are sized to 50dp converted to pixels for this screen's density.
		mOptions = ImageUtils.getHeaderImgOptions(AndroidUtils.dip2px(mContext, 50));
		mController = Controller.getInstance(getApplicationContext());
		Intent intent = getIntent();
		extra = intent.getIntExtra("extra", 0);
		isReg = intent.getIntExtra(EXTRA_IS_REG, 0);
		initView();
		initData();
	}

	@Override
	protected boolean hasFileUploaded() {
		return true;
	}

	// 初始化控件
	private void initView() {
		setBarTitle("\u5b8c\u5584\u4fe1\u606f");
		backBt = (TextView) findViewById(R.id.tv_header_left);
		backBt.setOnClickListener(this);

		nickEt = (EditText) findViewById(R.id.nickEt);
		signatureEt = (CountEditText) findViewById(R.id.signatureEt);
		birthEt = (EditText) findViewById(R.id.birthEt);
		// TYPE_NULL keeps the soft keyboard off these two fields; they are filled only by the date
		// dialog and the level list.
		birthEt.setInputType(InputType.TYPE_NULL);
		birthEt.setOnClickListener(this);
		spinner = (EditText) findViewById(R.id.spinner);
		spinner.setInputType(InputType.TYPE_NULL);
		spinner.setOnClickListener(this);

		grilsRb = (RadioButton) findViewById(R.id.rb_grils);
		boyRb = (RadioButton) findViewById(R.id.rb_boy);
		pullBtn = (ImageButton) findViewById(R.id.pullBtn);
		birthBtn = (ImageButton) findViewById(R.id.birthBtn);

		// 头像
		circleImageView = (ImageView) findViewById(R.id.head_img);
		circleImageView.setOnClickListener(this);

		boyRb = (RadioButton) findViewById(R.id.rb_boy);
		grilsRb = (RadioButton) findViewById(R.id.rb_grils);
		boyRb.setOnClickListener(this);
		grilsRb.setOnClickListener(this);
		pullBtn.setOnClickListener(this);
		birthBtn.setOnClickListener(this);

		saveBt = (Button) findViewById(R.id.saveBt);
		saveBt.setOnClickListener(this);

	}

	// 初始化数据
	private void initData() {

		// Without a logged-in user there is nothing to load, so the screen closes at once.
		User user = mController.getUser();
		if (user == null) {
			finish();
		} else {
			showWaitDialog();
			uid = user.getUid();
			// The wait dialog is hidden on both outcomes; a success with no DefaultUser leaves the
			// fields empty.
			mRequest.loadDefaultUserInfo(uid, new ResultCallback<DefaultUserResult>() {

				@Override
				public void onCallback(DefaultUserResult result) {
					hideWaitDialog();
					if (result.isSuccess()) {
						Log.i("tag", "user result=" + result.toString());
						DefaultUser du = result.getDefaultUser();
						if (du != null) {
							setData(du);

						}

					} else {
						ToastUtil.showToast(getApplicationContext(), result.getMsg(PerfectInforActivity.this),
								Toast.LENGTH_SHORT);
					}

				}
			});

		}

	}

	/**
	 * 设置数据
	 * 
	 * @param defaultUser
	 */
	public void setData(DefaultUser defaultUser) {
		user = defaultUser.getUser_info();
		String sign = user.getSignature();
		if (sign != null) {
			signatureEt.setText(Util.urlDecode(sign));
		}
		birthEt.setText(DateUtil.formatDate(birth, "yyyy-MM-dd")); // 生日默认日期
		// A birthday of 0 falls back to a fixed seconds value, so the date field always holds a
		// yyyy-MM-dd date for showDateDialog2 to parse.
		birth = user.getBirthday();
		if (birth == 0) {
			birth = 631123200;
		}
		birthEt.setText(DateUtil.formatDate(birth, "yyyy-MM-dd"));
		// The level group is cached through Util.saveNatureGroup only when the server sends one;
		// otherwise lglist keeps its earlier value.
		if (defaultUser.getLevel_group() != null) {
			lglist = defaultUser.getLevel_group();
			Util.saveNatureGroup(mContext, lglist);
		}

		natureId = user.getNature();

		if (natureId == 0) {
			natureId = lglist.get(0).getId();
		}
		// Util.getNature turns the id into the display name shown in the field.
		spinner.setText(Util.getNature(this, natureId));
		mHeadImagePath = user.getHead_image_url();
		if (!TextUtils.isEmpty(mHeadImagePath)) {
			ImageUtils.getImageLoader().displayImage(mHeadImagePath, circleImageView, mOptions);
		}
		nickEt.setText(Util.urlDecode(user.getNick()));
		// In the registration flow the stored sex is ignored and boy is preselected; otherwise 0
		// selects girls and any other value selects boy.
		if (isReg == IS_REG) {
			boyRb.setChecked(true);
			sex = 1;

		} else {
			if (user.getSex() == 0) {
				grilsRb.setChecked(true);
				sex = 0;

			} else {
				boyRb.setChecked(true);
				sex = 1;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// The radio clicks only update sex, so saveInfor sends whichever was clicked last.
		switch (v.getId()) {
			case R.id.head_img: {
				// onActivityResult handles request code 1 and forwards the picked image to the
				// crop step.
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, 1);
			}
				break;
			case R.id.pullBtn:
				showLevelDialog();
				break;
			case R.id.rb_boy:
				sex = 1;
				break;
			case R.id.rb_grils:
				sex = 0;
				break;
			case R.id.birthBtn:
				showDateDialog2();
				break;
			case R.id.saveBt:
				// The analytics event is recorded before validation, so rejected saves are counted
				// too.
				MobclickAgent.onEvent(mContext, "click_save_user_info");
				saveInfor();
				break;
			case R.id.tv_header_left:
				finishMain();
				break;

		}

	}

	/**
	 * 更新日期显示
	 */
	public void showDateDialog2() {
		// 日历显示对象
		Calendar d = Calendar.getInstance(Locale.CHINA); // 当期日期获取
		// Seeds the picker from the field text that setData writes as yyyy-MM-dd; for example
		// "1995-07-04" gives year 1995, month index 6 (Calendar months start at 0) and day 4.
		String[] birthArray = birthEt.getText().toString().trim().split("-");
		int birth_year = StringUtils.toInt(birthArray[0]);
		int birth_modth = StringUtils.toInt(birthArray[1]) - 1;
		int birth_day = StringUtils.toInt(birthArray[2]);
		d.set(birth_year, birth_modth, birth_day);
		int year = d.get(Calendar.YEAR);// 获取年份
		int month = d.get(Calendar.MONTH);// 获取月份
		int day = d.get(Calendar.DAY_OF_MONTH);// 获取日
		DatePickerDialog datepick = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker pick, int year, int month, int day) {
						// 为时间赋值
						StringBuffer sb = new StringBuffer();
						// The picker's month starts at 0, so one is added for display; year 2001,
						// month 0, day 9 becomes "2001-01-09".
						sb.append(String.format("%d-%02d-%02d",
								year,
								month + 1,
								day));
						// 设置日历
						Calendar calendar = Calendar.getInstance();
						calendar.set(year, month, day);
						// Milliseconds are divided by 1000 to get seconds; only year, month and
						// day are set, so the hour and minute come from the current time in the
						// default time zone.
						birth = calendar.getTimeInMillis() / 1000;
						birthEt.setText(sb.toString());
					}
				}, year, month, day);
		datepick.show();
	}

	/**
	 * 展示年级菜单
	 */
	public void showLevelDialog() {
		// Each call builds a new dialog, list and adapter filled from lglist; onItemClick reads
		// the chosen Level back through mAdapter and closes this dialog.
		dialog = new Dialog(this, R.style.nor_dialog);
		mListView = new ListView(mContext);
		mAdapter = new LevelAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mAdapter.chageData(lglist);
		mListView.setOnItemClickListener(this);
		dialog.setContentView(mListView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int arg1, Intent data) {
		super.onActivityResult(requestCode, arg1, data);
		switch (requestCode) {
			case 1:
				if (data != null)
					startPhotoZoom(data.getData());
				break;
			case 3:
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null) {
						Bitmap photo = extras.getParcelable("data");
						// The cropped bitmap comes in the "data" extra because startPhotoZoom sets
						// return-data; the timestamped name gives each crop its own file, and the
						// view shows it through a file URI.
						mHeadImagePath = ImageUtils.saveBitmap(getFilesDir(), "user_icon_" + System.currentTimeMillis()
								+ ".png",
								photo);
						Uri uri = Uri.fromFile(new File(mHeadImagePath));
						ImageUtils.getImageLoader().displayImage(uri.toString(), circleImageView, mOptions);
					}

				}
				break;
		}

	}

	// -----保存个人资料-----
	private void saveInfor() {
		// Checks run in order and stop at the first failure, each with its own toast: empty nick,
		// nick size outside 4 to 16 by StringUtils.calcTextSize, rejection by
		// Validator.isCheckName, then a signature size above 92.
		String nick = nickEt.getText().toString().trim();
		if (TextUtils.isEmpty(nick)) {
			ToastUtil.showToast(getApplicationContext(), R.string.nick_not_empty, Toast.LENGTH_LONG);
		} else {
			int size = StringUtils.calcTextSize(nick);
			if (size < 4 || size > 16) {
				ToastUtil.showToast(getApplicationContext(), R.string.nick_length_check_err, Toast.LENGTH_LONG);
			} else if (!Validator.isCheckName(nick)) {
				ToastUtil.showToast(getApplicationContext(), R.string.nick_wrongful, Toast.LENGTH_LONG);
			} else {
				String sign = signatureEt.getText().toString().trim();
				if (StringUtils.calcTextSize(sign) > 92) {
					ToastUtil.showToast(getApplicationContext(), R.string.character_not_more_than_92, Toast.LENGTH_LONG);
				} else {

					showWaitDialog();
					// A fresh User is sent instead of the loaded one, so only these fields reach
					// the server; province, city and area are always sent as 0.
					user = new User();
					user.setUid(uid);
					user.setNick(nick);
					user.setNature(natureId);
					user.setSex(sex);
					user.setBirthday(birth);
					user.setHead_image_url(mHeadImagePath);
					user.setSignature(sign);
					user.setProvince(0);
					user.setCity(0);
					user.setArea(0);
					mRequest.saveUserInfo(user, new ResultCallback<IntegralResult>() {

						@Override
						public void onCallback(IntegralResult result) {
							hideWaitDialog();
							if (result.isSuccess()) {
								// On success the reward info is shown, and the promotion tip too
								// when is_promote is 1 and the tip is not empty; the service
								// refreshes the user first.
								final IntegralNodeResult<Integral> result_data = (IntegralNodeResult<Integral>) result.getResult_data();
								if (result_data != null) {
									GameShowService.refreshUserInfo(mContext);
									final Integral integral = result_data.getIntegral();
									if (!TextUtils.isEmpty(integral.getReward_info())) {
										Toast.makeText(getApplicationContext(),
												integral.getReward_info(),
												Toast.LENGTH_LONG).show(); // 增加积分
									}
									final String promoteTip = integral.getPromote_tip();
									if (integral.getIs_promote() == 1 && !TextUtils.isEmpty(promoteTip)) { // 升级
										ToastUtil.showToast(getApplicationContext(), promoteTip, Toast.LENGTH_LONG);
									}

								}
								// Reloads the profile and copies it into the application's
								// logged-in user, keeping that user's anchor id, before leaving
								// the screen.
								mRequest.loadDefaultUserInfo(uid, new ResultCallback<DefaultUserResult>() {

									@Override
									public void onCallback(DefaultUserResult result) {
										if (result.isSuccess()) {
											User user = result.getDefaultUser().getUser_info();
											mHeadImagePath = user.getHead_image_url();
											user.setHead_image_url(mHeadImagePath);
											User loginUser = application.getUser_2();
											if (loginUser != null) {
												user.setAnchor_id(loginUser.getAnchor_id());
												loginUser.update(user);
											}

											// Modes 1 and 2 return RESULT_OK to the caller; any
											// other value opens MainActivity.
											if (extra == 2) {
												setResult(RESULT_OK);
												finish();
											} else if (extra == 1) {
												setResult(RESULT_OK);
												finish();
											} else {
												MainActivity.active(mContext);
												finish();
											}
										} else {
											ToastUtil.showToast(getApplicationContext(),
													result.getMsg(mContext),
													Toast.LENGTH_LONG);
										}
									}
								});

							} else {
								ToastUtil.showToast(getApplicationContext(), result.getMsg(mContext), Toast.LENGTH_LONG);
							}

						}
					});

				}
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key so that finishMain decides the exit; other keys return false and
		// are not handled here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMain();
			return true;
		}
		return false;
	}

	/**
	 * 结束当前Activity，0注册流程，1个人信息入口，2 引导接入
	 */
	private void finishMain() {
		if (extra == 2) { // 2引导接入
			finish();
		} else if (extra == 1) {// 1个人信息入口
			setResult(RESULT_OK);
			finish();
		} else { // 0 注册流程
			Intent intent = new Intent(mContext, MainActivity.class);
			// CLEAR_TOP brings an existing MainActivity to the front and removes the activities
			// above it in the task.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

	}

	// ---------level监听事件--------
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Level level = mAdapter.getItem(position);
		natureId = level.getId();
		spinner.setText(level.getName());
		dialog.cancel();
	}

	/**
	 * The source is decoded only to read its width: images wider than 300 px get a 300x300 output,
	 * narrower ones keep the crop screen's own size, and 300x300 is also requested when the stream
	 * cannot be opened; a 1:1 aspect is always asked for, and the result comes back as request
	 * code 3.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX,outputY 是剪裁图片的宽高
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
			if (bitmap != null && bitmap.getWidth() > 300) {
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);
			}
		} catch (FileNotFoundException e) {
			intent.putExtra("outputX", 300);
			intent.putExtra("outputY", 300);
			e.printStackTrace();
		} finally {
			if (bitmap != null) {
				// The bitmap was needed only for its width, so it is recycled at once on every
				// path.
				bitmap.recycle();
			}
		}
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	@Override
	public void onBackPressed() {
		// Mode 1 reports RESULT_OK on this path too before the default back handling.
		if (extra == 1) {
			setResult(RESULT_OK);
		}
		super.onBackPressed();
	}
}
