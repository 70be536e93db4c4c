/*
 * Collects a rating, a text review and optional photos, then submits them in two stages. Photos
 * picked from the album or camera are compressed on a background task, and each compressed path is
 * appended to imageLists, which the grid adapter displays. Submitting sends the four ratings and
 * the text with replyAdd; its success returns the pubid, and the photos are then uploaded one
 * after another, each upload success triggering the next until orderby reaches the list size. When
 * nothing remains to upload, the screen returns RESULT_OK after a one-second delay, and onDestroy
 * deletes the compressed copies.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaImageWay;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.AddPingjiaImageAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.CityGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

public class PingJiaAddActivity extends BaseActivity{
	private View rootview;
	private ImageButton left;
	private Button right;
	private TextView title;
	/**
	 * Four rows of five star icons: one top row and three lower rows, each also gathered into a
	 * list below so that a tapped index can recolour the whole row.
	 */
	private ImageView image_top_0,image_top_1,image_top_2,image_top_3,
						image_top_4,image0_0,image0_1,image0_2,image0_3,image0_4,
						image1_0,image1_1,image1_2,image1_3,image1_4,image2_0,
						image2_1,image2_2,image2_3,image2_4;
	private EditText editText;
	private CityGridView gridView;
	private AddPingjiaImageAdapter imageAdapter;
	/**
	 * Each of these holds one row's rating as text, and their current text is what gets submitted.
	 */
	private TextView textview_0,textview_1,textview_2,textview_3;
	
	private HemaImageWay imageWay;
	/**
	 * List index equals star position 0 to 4, because findView adds each icon at its own index.
	 */
	private ArrayList<ImageView> images_top = new ArrayList<ImageView>();
	private ArrayList<ImageView> images_0 = new ArrayList<ImageView>();
	private ArrayList<ImageView> images_1 = new ArrayList<ImageView>();
	private ArrayList<ImageView> images_2 = new ArrayList<ImageView>();
	
	/**
	 * Read from the starting intent in getExras and passed unchanged to replyAdd.
	 */
	private String keytype, keyid;
	private String content;
	/**
	 * Compressed file paths in completion order; the same list instance is given to the grid
	 * adapter, so adding here and notifying the adapter shows the new image.
	 */
	private ArrayList<String> imageLists = new ArrayList<String>(); 
	/**
	 * Id returned by a successful replyAdd; every later image upload sends it so the images attach
	 * to that reply.
	 */
	private String pubid;
	/**
	 * Index in imageLists of the image currently being uploaded; reset to 0 after replyAdd
	 * succeeds.
	 */
	private int orderby;
	private User user; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addpingjia);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		// The request codes 1 and 2 given here are the ones onActivityResult treats as album and
		// camera results.
		imageWay = new HemaImageWay(mContext, 1 ,2) {
			@Override
			public void album() {
				// Album picks go to AlbumActivity with 4 passed under "limitCount", and its
				// "images" list returns through onActivityResult.
				Intent it = new Intent(PingJiaAddActivity.this.mContext, AlbumActivity.class);
				it.putExtra("limitCount", 4);
				PingJiaAddActivity.this.startActivityForResult(it, albumRequestCode);
			}
		};
		// rootview and imageLists are assigned before this line, because findView runs inside
		// super.onCreate and the list is created with the field.
		imageAdapter = new AddPingjiaImageAdapter(mContext, rootview, imageLists ,"1");
		gridView.setAdapter(imageAdapter);
	}
	
	/**
	 * Works only after onCreate has created imageWay.
	 */
	public void showImageWay()
	{
		imageWay.show();
	}
	
	@Override
	protected void onDestroy() {
		// Compressed files live in the temp directory, so they are removed before the activity
		// goes away, whether or not they were uploaded.
		deleteCompressPics();
		super.onDestroy();
	}

	private void deleteCompressPics() {
		// Uploaded images stay in imageLists, so every compressed copy is deleted here.
		for (String imagePath : imageLists) {
			File file = new File(imagePath);
			file.delete();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks are ignored entirely, including the super call.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1: // 相册
				album(data);
				break;
			case 2:
				camera();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void camera() {
		String imagepath = imageWay.getCameraImage();
		// The camera has already written its image, and getCameraImage returns that path, which is
		// compressed like an album pick.
		new CompressPicTask().execute(imagepath);
	}

	private void album(Intent data) {
		if (data != null) {
			ArrayList<String> imgList = data.getStringArrayListExtra("images");
			if (imgList != null) {
				// Each picked image gets its own compress task, so imageLists grows by one entry
				// per image that compresses without error.
				for (String img : imgList) {
					log_i(img);
					new CompressPicTask().execute(img);
				}
			}
		}
	}
	
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only the two request types used here get a progress dialog; any other value falls
		// through the switch unchanged.
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("正在上传图片...");
			break;
		case REPLY_ADD:
			showProgressDialog("正在提交...");
			break;
		}
	}

	
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		case REPLY_ADD:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// Each successful upload starts the next one, so images go up one at a time until
			// the last one, and only then is success shown.
			orderby++;
			// With three images, orderby goes 0, 1, 2 through three uploads; after the third
			// success it becomes 3, which is not less than 3, so the finish branch runs.
			if(orderby < imageLists.size()){
				fileUpload();
			}else{
				showTextDialog("提交成功");
				// Posting on a view delays the finish by one second so the success dialog can be
				// seen, and the caller receives RESULT_OK with the starting intent.
				title.postDelayed(new Runnable() {
					public void run() 
					{
						setResult(RESULT_OK, mIntent);
						finish();
					}
				}, 1000);
			}
			break;
		case REPLY_ADD:
			HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
			// The reply id is the first element of the array result, and the uploads below need
			// it.
			pubid = sResult.getObjects().get(0);
			orderby = 0;
			// With no images the reply alone is the whole submission, so this branch finishes
			// directly.
			if(imageLists.size()>0){
				fileUpload();
			}else{
				showTextDialog("提交成功");
				title.postDelayed(new Runnable() {
					public void run() 
					{
						setResult(RESULT_OK, mIntent);
						finish();
					}
				}, 1000);
			}
			break;
		}

	}

	/**
	 * Uploads the image at orderby; imageLists keeps it until the screen is destroyed.
	 * Callers check that orderby is in range first.
	 */
	private void fileUpload() {
		String token = user.getToken();
		String imagePath = imageLists.get(orderby);
		// The index is sent as a string, so the server sees the upload order 0, 1, 2 and so on.
		getNetWorker().fileUpload(token, "2", pubid, "0", orderby + "", "无", imagePath);
	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
			// A failed upload only shows a message: orderby keeps its value and no further uploads
			// are started.
			showTextDialog("上传图片失败");
			break;
		case REPLY_ADD:
			showTextDialog("添加评论失败");
			break;
		}

	}

	@Override
	protected void findView() {
		rootview = findViewById(R.id.rootview);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right); 
		title = (TextView) findViewById(R.id.title_text);
		image_top_0 = (ImageView) findViewById(R.id.imageview_0);
		image_top_1 = (ImageView) findViewById(R.id.imageview_1);
		image_top_2 = (ImageView) findViewById(R.id.imageview_2);
		image_top_3 = (ImageView) findViewById(R.id.imageview_3);
		image_top_4 = (ImageView) findViewById(R.id.imageview_4);
		images_top.add(0, image_top_0);
		images_top.add(1, image_top_1);
		images_top.add(2, image_top_2);
		images_top.add(3, image_top_3);
		images_top.add(4, image_top_4);
		
		image0_0 = (ImageView) findViewById(R.id.imageview_5);
		image0_1 = (ImageView) findViewById(R.id.imageview_6);
		image0_2 = (ImageView) findViewById(R.id.imageview_7);
		image0_3 = (ImageView) findViewById(R.id.imageview_8);
		image0_4 = (ImageView) findViewById(R.id.imageview_9);
		images_0.add(0, image0_0);
		images_0.add(1, image0_1);
		images_0.add(2, image0_2);
		images_0.add(3, image0_3);
		images_0.add(4, image0_4);
		
		image1_0 = (ImageView) findViewById(R.id.imageview_10);
		image1_1 = (ImageView) findViewById(R.id.imageview_11);
		image1_2 = (ImageView) findViewById(R.id.imageview_12);
		image1_3 = (ImageView) findViewById(R.id.imageview_13);
		image1_4 = (ImageView) findViewById(R.id.imageview_14);
		images_1.add(0, image1_0);
		images_1.add(1, image1_1);
		images_1.add(2, image1_2);
		images_1.add(3, image1_3);
		images_1.add(4, image1_4);
		
		image2_0 = (ImageView) findViewById(R.id.imageview_15);
		image2_1 = (ImageView) findViewById(R.id.imageview_16);
		image2_2 = (ImageView) findViewById(R.id.imageview_17);
		image2_3 = (ImageView) findViewById(R.id.imageview_18);
		image2_4 = (ImageView) findViewById(R.id.imageview_19);
		images_2.add(0, image2_0);
		images_2.add(1, image2_1);
		images_2.add(2, image2_2);
		images_2.add(3, image2_3);
		images_2.add(4, image2_4);
		
		
		editText = (EditText) findViewById(R.id.edittext);
		gridView = (CityGridView) findViewById(R.id.gridview);
		textview_0 = (TextView) findViewById(R.id.textview_0);
		textview_1 = (TextView) findViewById(R.id.textview_1);
		textview_2 = (TextView) findViewById(R.id.textview_2);
		textview_3 = (TextView) findViewById(R.id.textview_3);
	}

	@Override
	protected void getExras() {
		keytype = mIntent.getStringExtra("keytype");
		keyid = mIntent.getStringExtra("keyid");
	}

	@Override
	protected void setListener() {
		title.setText("评价");
		right.setText("提交");
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Limits the review text to 500 characters as it is typed.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submission is refused only when all four ratings still read "0", so tapping any
				// one row is enough to pass this check.
				if("0".equals(textview_0.getText().toString()) && "0".equals(textview_1.getText().toString()) && "0".equals(textview_2.getText().toString()) && "0".equals(textview_3.getText().toString())) {
					showTextDialog("请对商品进行评价");
				}else {
					content = editText.getText().toString();
					if(isNull(content)) {
						showTextDialog("请填写评价内容");
					}else {
						// Ratings are sent as the text views' strings, which setBackGroudTop and
						// setBackGroudCommon set to values from "1" to "5".
						getNetWorker().replyAdd(user.getToken(), keytype, keyid, content,  
								textview_0.getText().toString(), textview_1.getText().toString(),
								textview_2.getText().toString(), textview_3.getText().toString());
					}
				}
			}
		});
		image_top_0.setOnClickListener(getOnClickListener(0));
		image_top_1.setOnClickListener(getOnClickListener(1));
		image_top_2.setOnClickListener(getOnClickListener(2));
		image_top_3.setOnClickListener(getOnClickListener(3));
		image_top_4.setOnClickListener(getOnClickListener(4));
		
		image0_0.setOnClickListener(getOnClickListener1(0,0));
		image0_1.setOnClickListener(getOnClickListener1(0,1));
		image0_2.setOnClickListener(getOnClickListener1(0,2));
		image0_3.setOnClickListener(getOnClickListener1(0,3));
		image0_4.setOnClickListener(getOnClickListener1(0,4));
		
		image1_0.setOnClickListener(getOnClickListener1(1,0));
		image1_1.setOnClickListener(getOnClickListener1(1,1));
		image1_2.setOnClickListener(getOnClickListener1(1,2));
		image1_3.setOnClickListener(getOnClickListener1(1,3));
		image1_4.setOnClickListener(getOnClickListener1(1,4));
		
		image2_0.setOnClickListener(getOnClickListener1(2,0));
		image2_1.setOnClickListener(getOnClickListener1(2,1));
		image2_2.setOnClickListener(getOnClickListener1(2,2));
		image2_3.setOnClickListener(getOnClickListener1(2,3));
		image2_4.setOnClickListener(getOnClickListener1(2,4));
		
	}
	
	
	/**
	 * type picks the lower row and position the star in it; both are captured when the listener is
	 * created in setListener.
	 */
	private View.OnClickListener getOnClickListener1(final int type,final int position) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBackGroudCommon(type,position);
			}
		};
	}

	private View.OnClickListener getOnClickListener(final int position) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setBackGroudTop(position);
			}
		};
	}

	
	/**
	 * Tapping star 2 selects icons 0, 1 and 2, clears 3 and 4, and stores rating 3.
	 */
	private void setBackGroudTop(int position) {
		log_i("-------- position = " + position);
		for(int i = 0 ; i < images_top.size() ; i ++) {
			if(i <= position) {
				images_top.get(i).setImageResource(R.drawable.img_pingjia_top_s);
			}else {
				images_top.get(i).setImageResource(R.drawable.img_pingjia_top_n);
			}
		}
		// Positions count from 0, so the stored rating is one higher.
		textview_0.setText(String.valueOf(position + 1));
	}
	
	/* type 0, 1 and 2 select the first, second and third row of rating stars */
	private void setBackGroudCommon(int type,int position) {
		// Any type other than 0 or 1 goes to the last branch and updates the third row.
		if(type == 0) {
			for(int i = 0 ; i < images_0.size() ; i ++) {
				if(i <= position) {
					images_0.get(i).setImageResource(R.drawable.img_pingjia_bottom_s);
				}else {
					images_0.get(i).setImageResource(R.drawable.img_pingjia_bottom_n);
				}
			}
			textview_1.setText(String.valueOf(position + 1));
		} else if(type == 1) {
			for(int i = 0 ; i < images_1.size() ; i ++) {
				if(i <= position) {
					images_1.get(i).setImageResource(R.drawable.img_pingjia_bottom_s);
				}else {
					images_1.get(i).setImageResource(R.drawable.img_pingjia_bottom_n);
				}
			}
			textview_2.setText(String.valueOf(position + 1));
		}
		else {
			for(int i = 0 ; i < images_0.size() ; i ++) {
				if(i <= position) {
					images_2.get(i).setImageResource(R.drawable.img_pingjia_bottom_s);
				}else {
					images_2.get(i).setImageResource(R.drawable.img_pingjia_bottom_n);
				}
			}
			textview_3.setText(String.valueOf(position + 1));
		}
		
	}
	

	/**
	 * Compresses one image per execution and reports 0 for success or 1 when compression throws
	 * IOException.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		/**
		 * Written in doInBackground and read in onPostExecute, which AsyncTask runs on the UI
		 * thread after the background work has finished.
		 */
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				// The compressed copy goes into the app's temp directory, which is where onDestroy
				// later deletes it.
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						BaseConfig.IMAGE_WIDTH, 640,
						BaseConfig.IMAGE_QUALITY, savedir, mContext);
				return 0;
			} catch (IOException e) {
				return 1;
			}

		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before compression starts; onPostExecute cancels the dialog
			// whatever the result.
			showProgressDialog("正在压缩图片");
		}

		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				imageLists.add(compressPath);
				imageAdapter.notifyDataSetChanged();
				break;
			case 1:
				// A failed compression adds nothing, so the image is neither shown nor uploaded.
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}



}
