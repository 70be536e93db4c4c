/*
 * Composes and publishes a post with text, an optional topic, mentions and up to nine images.
 * Publishing has two stages: blogAdd creates the post and returns its id, then the images are sent
 * one at a time, each FILE_UPLOAD success starting the next, until done reports success and closes
 * with RESULT_OK. Images come back through onActivityResult from the choices offered by imageWay,
 * and mentions come from AtPersonActivity. If an upload fails, blog_id and uploaded stay set, so
 * pressing publish again resumes at the failed image without creating another post.
 */
package com.welvatro.rrg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.SubjectInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 发布动态（ids为要发到的圈子id，逗号分隔）：内容、话题、@好友、最多9张图片；
 * 先发布动态，再逐张上传图片（FILE_UPLOAD keytype 4，keyid为动态id）
 */
public class DynamicAddActivity extends BaseActivity {
	/**
	 * Request code for picking someone to mention. Codes 1 and 2 are the ones handed to imageWay
	 * in onCreate.
	 */
	private static final int REQUEST_AT = 3;
	private static final int MAX_IMAGES = 9;
	private ImageButton left;
	private Button right;
	private TextView title;
	private EditText editText;
	private TextView text_topic;
	private TextView text_at;
	private TextView text_image;
	private LinearLayout layout_images;
	private HemaImageWay imageWay;
	private User user;
	private String ids;
	/**
	 * "0" stands for no topic; it is both the start value and the value for the first dialog
	 * entry.
	 */
	private String subject_id = "0";
	/**
	 * Filled on the first tap of the topic text and reused on later taps.
	 */
	private ArrayList<SubjectInfor> subjects = new ArrayList<SubjectInfor>();
	/** 提到的人：{id, 昵称} */
	private ArrayList<String[]> mentions = new ArrayList<String[]>();
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * Id of the created post. It stays null until BLOG_ADD succeeds, and it decides whether
	 * publish creates a post or resumes uploads.
	 */
	private String blog_id;
	/**
	 * Index of the next image to send, which equals the number already uploaded.
	 */
	private int uploaded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_social_dynamicadd);
		super.onCreate(savedInstanceState);
		user = getUser_2();
		imageWay = new HemaImageWay(mContext, 1, 2);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				// A picker result without a Uri is ignored. imagePath can also return null, and
				// addImage drops that.
				if (data != null && data.getData() != null)
					addImage(imagePath(data.getData()));
				break;
			case 2:
				addImage(imageWay.getCameraImage());
				break;
			case REQUEST_AT:
				String id = data.getStringExtra("id");
				String nickname = data.getStringExtra("nickname");
				// The pair is kept so content can turn the inserted "@nickname" into the tagged
				// form.
				mentions.add(new String[] { id, nickname });
				editText.getText().insert(editText.getSelectionStart(), "@" + nickname + " ");
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/** 相册返回的图片地址：file地址直接取路径，content地址查媒体库 */
	private String imagePath(Uri uri) {
		// A file Uri gives its path directly. Any other Uri is looked up in the MediaStore DATA
		// column, and the result is null when there is no cursor or no row.
		if ("file".equals(uri.getScheme()))
			return uri.getPath();
		String path = null;
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				path = cursor.getString(0);
			cursor.close();
		}
		return path;
	}

	private void addImage(String path) {
		if (isNull(path))
			return;
		images.add(path);
		ImageView imageView = new ImageView(mContext);
		// 64 dp converted to pixels: at density 2.0 each thumbnail is 128 by 128 px.
		int size = (int) (64 * getResources().getDisplayMetrics().density);
		imageView.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		layout_images.addView(imageView);
		imageWorker.loadImage(new XtomImageTask(imageView, path, mContext));
		// The counter shows how many of the nine slots are used, e.g. "3/9".
		text_image.setText("添加图片（" + images.size() + "/" + MAX_IMAGES + "）");
	}

	/** 正文：提到的人还在文中的，把"@昵称"写成###_id_昵称_### */
	private String content() {
		String content = editText.getText().toString().trim();
		// Example: the mention {"12","ab"} turns "hi @ab " into "hi ###_12_ab_### ". A mention
		// whose "@ab" was deleted from the text matches nothing, and a repeated entry changes
		// nothing because the tagged text contains no "@".
		for (String[] m : mentions)
			content = content.replace("@" + m[1], "###_" + m[0] + "_" + m[1] + "_###");
		return content;
	}

	private void upload() {
		// Sends the image at index uploaded, with that index as a string. Callers only invoke this
		// while uploaded is below images.size().
		getNetWorker().fileUpload(user.getToken(), "4", blog_id, "0",
				String.valueOf(uploaded), "无", images.get(uploaded));
	}

	private void done() {
		cancelProgressDialog();
		showTextDialog("发布成功");
		// Closing waits 1000 ms, posted on the title view, so the success dialog is visible before
		// the screen finishes.
		title.postDelayed(new Runnable() {

			@Override
			public void run() {
				setResult(RESULT_OK, mIntent);
				finish();
			}
		}, 1000);
	}

	private void showTopics() {
		// Slot 0 holds the no-topic choice, so topic i sits at i + 1. Example: which = 3 maps to
		// subjects.get(2).
		final String[] names = new String[subjects.size() + 1];
		names[0] = "不选话题";
		for (int i = 0; i < subjects.size(); i++)
			names[i + 1] = "#" + subjects.get(i).getName();
		new AlertDialog.Builder(mContext).setTitle("选择话题")
				.setItems(names, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						subject_id = which == 0 ? "0" : subjects.get(which - 1).getId();
						text_topic.setText(which == 0 ? "选择话题" : names[which]);
					}
				}).show();
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case BLOG_ADD:
			showProgressDialog("正在发布...");
			break;
		case SUBJECT_LIST:
			showProgressDialog("请稍候...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SUBJECT_LIST:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case SUBJECT_LIST:
			subjects.clear();
			subjects.addAll(((HemaPageArrayResult<SubjectInfor>) baseResult).getObjects());
			showTopics();
			break;
		case BLOG_ADD:
			// The new post's id is the first element of the array result.
			blog_id = ((HemaArrayResult<String>) baseResult).getObjects().get(0);
			uploaded = 0;
			// With no images the post is finished at once; otherwise uploading starts at index 0.
			if (images.size() == 0)
				done();
			else
				upload();
			break;
		case FILE_UPLOAD:
			// Example with three images: successive successes move uploaded to 1, 2 and 3, and at
			// 3 done runs.
			uploaded++;
			if (uploaded < images.size())
				upload();
			else
				done();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		// A failure only closes the dialog and reports it. blog_id and uploaded are left as they
		// are, which the retry path on the publish button depends on.
		cancelProgressDialog();
		showTextDialog(baseResult.getMsg());
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		cancelProgressDialog();
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			showTextDialog("上传图片失败");
			break;
		default:
			showTextDialog("发布失败");
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		editText = (EditText) findViewById(R.id.edittext);
		text_topic = (TextView) findViewById(R.id.textview_0);
		text_at = (TextView) findViewById(R.id.textview_1);
		text_image = (TextView) findViewById(R.id.textview_2);
		layout_images = (LinearLayout) findViewById(R.id.layout);
	}

	@Override
	protected void getExras() {
		ids = mIntent.getStringExtra("ids");
		// Defaults to empty so blogAdd never receives null.
		if (ids == null)
			ids = "";
	}

	@Override
	protected void setListener() {
		title.setText("发布动态");
		right.setText("发布");
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_topic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Topics are fetched only while none have been loaded; the dialog opens from
				// callBackForServerSuccess once they arrive.
				if (subjects.size() == 0)
					getNetWorker().subjectList(user.getToken(), "1", "0");
				else
					showTopics();
			}
		});
		text_at.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(mContext, AtPersonActivity.class);
				it.putExtra("flag", "2");
				startActivityForResult(it, REQUEST_AT);
			}
		});
		text_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The nine-image limit is checked before the image chooser opens.
				if (images.size() >= MAX_IMAGES)
					showTextDialog("最多添加" + MAX_IMAGES + "张图片");
				else
					imageWay.show();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = content();
				if (isNull(content)) {
					showTextDialog("请填写动态内容");
				} else if (blog_id != null) {
					showProgressDialog("正在发布...");
					upload();
				} else {
					getNetWorker().blogAdd(user.getToken(), content, subject_id, ids);
				}
			}
		});
	}
}
