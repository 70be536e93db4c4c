/*
 * getExras picks the mode: an ACTION_IMAGE_CAPTURE intent carrying an EXTRA_OUTPUT Uri means
 * photo, and anything else means video; setListener then reads output to set the texts. The single
 * button writes the file, sets RESULT_OK and finishes. If writing throws IOException, the screen
 * stays open with an error dialog and no result is set. A photo result carries no data because the
 * caller already knows the file; a video result's data is the media-store Uri from insert.
 */
package com.welvatro.rrg.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import xtom.frame.util.XtomBaseUtil;
import xtom.frame.util.XtomFileUtil;

/**
 * Stand-in for the device's camera (a device, which can't be had): it captures nothing. Opened with
 * MediaStore.ACTION_IMAGE_CAPTURE and EXTRA_OUTPUT it writes a placeholder picture (one solid colour)
 * to that file; opened plainly (the chat's "录像") it writes a placeholder video file, adds it to the
 * media store and returns its Uri as data, like the system video capture.
 */
public class CameraActivity extends BaseActivity {
	private ImageButton left;
	private TextView title;
	private Button button;
	private Uri output;// 拍照时写入的文件

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_camera);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(mIntent.getAction()))
			output = mIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
	}

	@Override
	protected void setListener() {
		boolean photo = output != null;
		title.setText(photo ? "拍照" : "录像");
		button.setText(photo ? "拍照" : "录像");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (output != null) {
						takePicture();
						// No data is attached; the caller reads the file it passed in
						// EXTRA_OUTPUT.
						setResult(RESULT_OK);
					} else {
						Intent it = new Intent();
						it.setData(recordVideo());
						setResult(RESULT_OK, it);
					}
				} catch (IOException e) {
					showTextDialog("保存失败");
					return;
				}
				finish();
			}
		});
	}

	/** 占位照片：640x480 单色 JPEG */
	private void takePicture() throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(0x4F, 0x86, 0xC6));
		// Only the Uri's path is used, so EXTRA_OUTPUT has to be a file Uri for the picture to
		// land where the caller expects.
		FileOutputStream out = new FileOutputStream(new File(output.getPath()));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
			bitmap.recycle();
		}
	}

	/** 占位视频文件，加入媒体库 */
	private Uri recordVideo() throws IOException {
		File dir = new File(XtomFileUtil.getTempFileDir(mContext));
		// The result of mkdirs isn't checked; if the folder can't be made, the failure surfaces as
		// an IOException from FileOutputStream.
		dir.mkdirs();
		File file = new File(dir, XtomBaseUtil.getFileName() + ".mp4");
		FileOutputStream out = new FileOutputStream(file);
		try {
			// Writes 2048 zero bytes, so the file has an .mp4 name and MIME type but no video
			// content.
			out.write(new byte[2048]);
		} finally {
			out.close();
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Video.Media.DATA, file.getPath());
		values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
		values.put(MediaStore.Video.Media.TITLE, file.getName());
		// The Uri from insert becomes the result data; ContentResolver.insert may return null, in
		// which case the result has no data.
		return getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
	}
}
