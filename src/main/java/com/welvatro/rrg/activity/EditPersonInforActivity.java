/*
 * Lets the signed-in user edit nickname, signature, birthday, personal tag, job and a photo wall,
 * then saves them through the net worker. Loading runs clientGet, and its success with flag 0
 * fills the views through init, which also seeds imagePaths with the big URLs of existing photos.
 * Save runs clientSave, and each later upload success sends the head of imagePaths until the list
 * is empty. It then sets flag to 1 and runs clientGet again, whose success stores the user on the
 * application and finishes with RESULT_OK. Picked photos are compressed in background tasks, and
 * their copies are deleted in onDestroy.
 */
package com.welvatro.rrg.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.BaseImageWay;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.EditImageAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.ImageContentInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.CityGridView;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 编辑个人资料
 */
public class EditPersonInforActivity extends BaseActivity {
	/**
	 * Photo source chooser; onActivityResult treats request code 1 as an album result and 2 as a
	 * camera result.
	 */
	private BaseImageWay imageWay;
	private String imagePathCamera;
	/**
	 * Temp files made by CompressPicTask, kept only so deleteCompressPics can remove them.
	 */
	private ArrayList<String> compressPaths = new ArrayList<String>();
	private ImageButton left;
	private Button right;
	private TextView title;

	/**
	 * Holds both server URLs and local compressed paths, and is shared with the adapter;
	 * fileUpload consumes it from the front, so after a save it is empty.
	 */
	public ArrayList<String> imagePaths = new ArrayList<String>();
	private CityGridView gridView;
	private EditImageAdapter imageAdapter;
	private RelativeLayout layout_nickname, layout_sign, layout_age,
			layout_tag, layout_job;
	private String name, sign, age, tag, job;
	private TextView text_nickname, text_sign, text_age, text_tag, text_job;
	private User user;
	/**
	 * Order index sent with each upload, starting at 0 and raised by one per image sent.
	 */
	private int orderby = 0;
	/**
	 * 0 means the next CLIENT_GET success is the initial load; 1 means it is the refresh that ends
	 * the save chain.
	 */
	private int flag = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_eidtpersoninfor);
		super.onCreate(savedInstanceState);
		// Restores the camera target path after the activity is recreated, so camera() still has a
		// file when imageWay has lost it.
		if (savedInstanceState != null) {
			imagePathCamera = savedInstanceState.getString("imagePathCamera");
		}
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		imageWay = new BaseImageWay(mContext, 1, 2) {
			@Override
			public void album() {
				Intent it = new Intent(EditPersonInforActivity.this.mContext, AlbumActivity.class);
				int size = imagePaths.size();
				// The album may add up to 8 photos in total: with 3 already listed, it allows 5
				// more.
				it.putExtra("limitCount", 8 - size);
				EditPersonInforActivity.this.startActivityForResult(it, albumRequestCode);
			}
		};

		// flag is still 0 here, so the reply goes to init().
		getUserdetail();
	}

	private void getUserdetail() {
		getNetWorker().clientGet(user.getToken(), user.getId());

	}

	/**
	 * 开启选择图片方式对话框
	 */
	public void showImageWay() {
		imageWay.show();
	}

	/**
	 * 删除指定图片
	 */
	public void deleteImage(ImageContentInfor infor) {
		// Only asks the server; the list entry is dropped on IMAGE_REMOVE success using
		// imageAdapter.currPath, so the adapter must set that before calling.
		getNetWorker().imageRemove(infor.getId());
	}

	private void init() {
		// 昵称
		name = user.getNickname();
		text_nickname.setText(name);
		// 个性签名
		sign = user.getSelfsign();
		text_sign.setText(sign);
		// 年龄
		age = user.getBirthday();
		// age holds the birthday string; the view shows the age that BaseUtil.getAge derives from
		// it.
		text_age.setText(String.valueOf(BaseUtil.getAge(age)));
		// 个性化标签
		tag = user.getPersonalsign();
		text_tag.setText(tag);
		// 职业
		job = user.getJob();
		text_job.setText(job);
		ArrayList<ImageContentInfor> images = user.getImageItems();
		// 照片墙
		if (images != null && images.size() > 0) {
			for (ImageContentInfor image : images) {
				// These are URLs, so fileUpload later resends them with fileOnlineUpload rather
				// than as files.
				imagePaths.add(image.getImgurlbig());
			}
		}
		imageAdapter = new EditImageAdapter(mContext, imagePaths, images);
		gridView.setAdapter(imageAdapter);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (imageWay != null) {
			// Persists the camera target so the result can still be found after recreation.
			outState.putString("imagePathCamera", imageWay.getCameraImage());
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		deleteCompressPics();
		super.onDestroy();
	}

	/**
	 * 清除压缩图片
	 */
	private void deleteCompressPics() {
		// Compressed images are deleted, and the camera file if a camera result arrived.
		for (String path : compressPaths) {
			new File(path).delete();
		}
		if (!isNull(imagePathCamera)) {
			File file = new File(imagePathCamera);
			file.delete();
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Only CLIENT_GET opens a progress dialog in callBeforeDataBack; CLIENT_SAVE also closes
		// one and then falls into default, which does nothing more.
		case CLIENT_GET:
			cancelProgressDialog();
			break;
		case CLIENT_SAVE:
			cancelProgressDialog();
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			showTextDialog("获取数据失败");
			break;
		case CLIENT_SAVE:
			showTextDialog("请稍候....");
			break;
		default:
			break;
		}

	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case CLIENT_GET:
			HemaArrayResult<User> uResult = (HemaArrayResult<User>) baseResult;
			user = uResult.getObjects().get(0);
			// flag decides whether this reply is the first load or the final refresh after saving.
			if (flag == 0) {
				init();
			} else if (flag == 1) {

				hm_rrgoApplication.getInstance_2().setUser(user);
				setResult(RESULT_OK, mIntent);
				finish();
			}
			break;
		// CLIENT_SAVE, FILE_UPLOAD and FILE_ONLINE_UPLOAD all continue the same chain: with [urlA,
		// localB] it sends urlA online as order 0, then localB as a file as order 1, then
		// refreshes the user.
		case CLIENT_SAVE:
			if (imagePaths.size() > 0) {
				fileUpload();
			} else {
				flag = 1;
				updateUserdata();
			}
			break;
		case FILE_UPLOAD:
			if (imagePaths.size() > 0) {
				fileUpload();
			} else {

				flag = 1;
				updateUserdata();
			}
			break;
		case IMAGE_REMOVE:
			// remove(Object) drops only the first entry equal to currPath.
			imagePaths.remove(imageAdapter.currPath);
			imageAdapter.notifyDataSetChanged();
			break;
		case FILE_ONLINE_UPLOAD:
			if (imagePaths.size() > 0) {
				fileUpload();
			} else {
				flag = 1;
				updateUserdata();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Same request as getUserdetail; callers set flag to 1 first so the reply ends the activity.
	 */
	private void updateUserdata() {
		getNetWorker().clientGet(user.getToken(), user.getId());

	}

	private void fileUpload() {
		// The success handlers call this only with a non-empty list, so they never reach this
		// branch.
		if (imagePaths.size() <= 0) {
			finish();
		} else {
			String token = user.getToken();
			// Always takes the head; removing it after the request lets the next success handler
			// reach the following image.
			String imagePath = imagePaths.get(0);
			try {
				// 能解析为网址的图片已在服务器上
				new URL(imagePath);
				// Here orderby grows after it is sent, as in the file branch, so the first
				// image goes out as 0.
				getNetWorker().fileOnlineUpload(token, "1", user.getId(), "0",
						String.valueOf(orderby), "无", imagePath);
				orderby++;
				imagePaths.remove(imagePath);
			} catch (MalformedURLException e) {
				getNetWorker().fileUpload(token, "1", user.getId(), "0",
						String.valueOf(orderby), "无", imagePath);
				orderby++;
				imagePaths.remove(imagePath);
			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		// Only the profile fetch shows a progress dialog; uploads and saves run without one.
		case CLIENT_GET:
			showProgressDialog("正在获取...");
			break;
		default:
			break;
		}

	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		gridView = (CityGridView) findViewById(R.id.gridview);
		// Suffixes 0 to 4 map to nickname, signature, age, tag and job, the same mapping
		// setListener uses.
		layout_nickname = (RelativeLayout) findViewById(R.id.layout_0);
		text_nickname = (TextView) findViewById(R.id.textview_0);
		layout_sign = (RelativeLayout) findViewById(R.id.layout_1);
		text_sign = (TextView) findViewById(R.id.textview_1);
		layout_age = (RelativeLayout) findViewById(R.id.layout_2);
		text_age = (TextView) findViewById(R.id.textview_2);
		layout_tag = (RelativeLayout) findViewById(R.id.layout_3);
		text_tag = (TextView) findViewById(R.id.textview_3);
		layout_job = (RelativeLayout) findViewById(R.id.layout_4);
		text_job = (TextView) findViewById(R.id.textview_4);
	}

	@Override
	protected void getExras() {

	}

	@Override
	protected void setListener() {
		title.setText("编辑资料");
		right.setText("保存");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first empty field stops the save with its own toast; age here is the
				// birthday string, not the number shown.
				if (isNull(name)) {
					XtomToastUtil.showShortToast(mContext, "请填写昵称");
				} else if (isNull(sign)) {
					XtomToastUtil.showShortToast(mContext, "请填写个性签名");
				} else if (isNull(age)) {
					XtomToastUtil.showShortToast(mContext, "请填写出生日期");
				} else if (isNull(tag)) {
					XtomToastUtil.showShortToast(mContext, "请填写个性化标签");
				} else if (isNull(job)) {
					XtomToastUtil.showShortToast(mContext, "请选择您的职业");
				} else {
					// District and sex are sent unchanged from the loaded user; this is the first
					// request of the save chain.
					getNetWorker().clientSave(user.getToken(), name,
							user.getDistrict_name(), user.getSex(), age, sign,
							tag, job);
				}

			}
		});
		// One listener shape serves all five rows and dispatches on the clicked view's id.
		setListener(layout_nickname);
		setListener(layout_sign);
		setListener(layout_age);
		setListener(layout_tag);
		setListener(layout_job);
	}

	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				switch (v.getId()) {
				// Each row's layout id doubles as its request code so onActivityResult can route
				// the returned value.
				case R.id.layout_0:
					Intent it = new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "昵称");
					it.putExtra("value", text_nickname.getText().toString());
					it.putExtra("requestCode", R.id.textview_0);
					mContext.startActivityForResult(it, R.id.layout_0);
					break;
				case R.id.layout_1:
					Intent it1 = new Intent(mContext, SetInputActivity.class);
					it1.putExtra("name", "个性签名");
					it1.putExtra("value", text_sign.getText().toString());
					it1.putExtra("requestCode", R.id.textview_2);
					mContext.startActivityForResult(it1, R.id.layout_1);
					break;
				case R.id.layout_2:
					showDateDialog();
					break;
				case R.id.layout_3:
					Intent intent2 = new Intent(mContext,
							SetInputActivity.class);
					intent2.putExtra("name", "个性化标签");
					intent2.putExtra("value", text_tag.getText().toString());
					intent2.putExtra("requestCode", R.id.textview_12);
					mContext.startActivityForResult(intent2, R.id.layout_3);
					break;
				case R.id.layout_4:
					Intent it3 = new Intent(mContext, SelectJobActivity.class);
					// Uses R.id.layout_5 as the request code, which is the case onActivityResult
					// reads the job from.
					startActivityForResult(it3, R.id.layout_5);
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored entirely, including the call to super.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:// 读图片
				album(data);
				break;

			case 2:
				camera();
				break;
			case R.id.layout_0:
				// Text pickers return their value in the data extra; the field is updated too,
				// since Save validates and sends the fields, not the views.
				name = data.getStringExtra("data");
				text_nickname.setText(name);
				break;
			case R.id.layout_1:
				sign = data.getStringExtra("data");
				text_sign.setText(sign);
				break;
			case R.id.layout_3:
				tag = data.getStringExtra("data");
				text_tag.setText(tag);
				break;
			case R.id.layout_5:
				job = data.getStringExtra("data");
				text_job.setText(job);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 相机回调
	 */
	private void camera() {
		// imageWay's path of this shot is used; the path restored in onCreate when it has none.
		if (imageWay.getCameraImage() != null) {
			imagePathCamera = imageWay.getCameraImage();
		}
		// Compression runs off the main thread; the result joins imagePaths in onPostExecute.
		new CompressPicTask().execute(imagePathCamera);
	}

	/**
	 * 相册回调
	 */
	private void album(Intent data) {
		if (null == data) {
			return;
		}
		// Each selected image gets its own compression task, and every task that succeeds appends
		// one path.
		ArrayList<String> imgList = data.getStringArrayListExtra("images");
		if (imgList == null) {
			return;
		}
		for (String img : imgList) {
			log_i(img);
			new CompressPicTask().execute(img);
		}
	}

	private class CompressPicTask extends AsyncTask<String, Void, Integer> {

		/**
		 * Written in doInBackground and read in onPostExecute; each task has its own instance.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil
						.getTempFileDir(EditPersonInforActivity.this.mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						BaseConfig.IMAGE_WIDTH, 640, BaseConfig.IMAGE_QUALITY, savedir,
						EditPersonInforActivity.this.mContext);
				// 0 signals success and 1 an IOException; onPostExecute switches on these two
				// values.
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}

		@Override
		protected void onPreExecute() {
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				// Added to imagePaths for display and upload, and to compressPaths so onDestroy
				// deletes the temp file.
				imagePaths.add(compressPath);
				compressPaths.add(compressPath);
				imageAdapter.notifyDataSetChanged();
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}

	/**
	 * 显示生日时间的对话
	 */
	private void showDateDialog() {
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);
		DatePickerDialog d = new DatePickerDialog(mContext,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Month is 0-based, hence the +1; only the day is zero-padded, so March 5
						// gives year-3-05 and March 15 gives year-3-15.
						if (dayOfMonth < 10) {
							age = new StringBuilder().append(year).append("-")
									.append(monthOfYear + 1).append("-0")
									.append(dayOfMonth).toString();
						} else {
							age = new StringBuilder().append(year).append("-")
									.append(monthOfYear + 1).append("-")
									.append(dayOfMonth).toString();
						}
						// Stores the birthday string in age for saving, but shows only the derived
						// age.
						text_age.setText(String.valueOf(BaseUtil.getAge(age)));

					}
				}, y - 25, 0, 1);
		d.show();
	}
}
