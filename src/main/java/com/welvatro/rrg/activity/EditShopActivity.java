/*
 * Edits the current user's shop on an Android screen. On creation it requests the shop details,
 * and `init` fills the text fields, the cover and a horizontal gallery from the reply. Text fields
 * are changed through child screens; images come from the album or camera and are compressed in a
 * background task before they become the cover or join the gallery. Saving runs as a chain of
 * network callbacks. `shopSave` returns an id, the cover goes up with keytype "16", and each
 * successful upload sends the next gallery image with keytype "15" until the list is empty. The
 * screen then finishes with `RESULT_OK`.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.BaseImageWay;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.ShopEditImageAdapter;
import com.welvatro.rrg.adapter.ShopUnEditImageAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.ImageContentInfor;
import com.welvatro.rrg.module.ShopDetailInfor;
import com.welvatro.rrg.module.User;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;

public class EditShopActivity extends BaseActivity{
	private ImageButton left;
	private Button right;
	private TextView title;
	private RoundedImageView imageView;
	private TextView text_name;
	private LinearLayout layout_address;
	private TextView text_address;
	private LinearLayout layout_telphone;
	private TextView text_telphone;
	private LinearLayout layout_content;
	private TextView text_content;
	private String name;
	private String address;
	private String telphone;
	private String content;
	private RecyclerView recyclerView;
	private RelativeLayout layout_shopcode;
	private RelativeLayout layout_shoplevel;
	private View rootView;
	private BaseImageWay imageWay;
	private User user;
	/**
	 * Local paths of compressed pictures, newest first. `deleteCompressPics` deletes every file
	 * still listed here when the activity is destroyed. In non-edit mode it is also the upload
	 * queue that `fileUpLoad` drains from the front.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	/**
	 * Replaced by the server's image items in `init`. In edit mode it holds both server images and
	 * newly picked local ones. It is the queue `fileUpLoad` drains during a save.
	 */
	public ArrayList<ImageContentInfor> imageList = new ArrayList<ImageContentInfor>();
	private ShopEditImageAdapter adapter1;
	/**
	 * Camera output path, kept in the saved instance state so `camera()` can still find the photo
	 * when `imageWay` no longer reports it after recreation.
	 */
	private String imagePathCamera;
	/**
	 * Cover image, holding either the server URL set in `init` or a local compressed path.
	 * `fileUpLoad` tells the two apart by trying to parse it as a URL.
	 */
	private String temppath;
	/**
	 * Id returned by `SHOP_SAVE`; every later upload in the save chain is attached to it.
	 */
	private String  pubid;
	private ShopUnEditImageAdapter adapter;
	public int position;
	/**
	 * Sort order sent with each gallery upload. It increases by one per upload and is never reset
	 * within this activity.
	 */
	private int orderby = 0;
	private ImageView image_0;
	private ImageView image_1;
	private ImageView image_2;
	private ImageView image_3;
	private ImageView image_4;
	private HemaButtonDialog mDialog;
	/**
	 * Chosen in `init`: true when the server returned gallery images. It decides which list and
	 * adapter the gallery, compression and upload code use.
	 */
	private boolean isEdit = false;
	private ShopDetailInfor infor;
	/**
	 * Target of the next compressed picture: 1 makes it the cover, 2 adds it to the gallery, and
	 * any other value discards it. Clicking the cover sets 1.
	 */
	public int flag = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_editshop);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		// Both branches build the same `BaseImageWay`; the restore branch also recovers the camera
		// path saved in `onSaveInstanceState`.
		if(savedInstanceState == null){
			imageWay = new BaseImageWay(mContext, 1, 2);
		}else{
			imagePathCamera = savedInstanceState.getString("imagePathCamera");
			imageWay = new BaseImageWay(mContext, 1, 2);
		}
		// Whatever `getExras` put in `infor` is replaced when this request succeeds. `init` runs
		// only then, so the adapters and `isEdit` are unset until the reply arrives.
		getNetWorker().shopGet(user.getToken(),"2", user.getShop_id());
		
		
	}
	@Override
	protected boolean onKeyBack() {
		// The back key never closes the screen directly; only the dialog's confirm button calls
		// `finish`.
		showExitDialog();
		return true;
	}
	public void showImageWay(){
		imageWay.show();
	}
	
	public void deleteImage() {
		// `dPath` is the gallery item picked in the edit adapter, so this applies only in edit
		// mode. The `IMAGE_REMOVE` success branch removes that same item locally.
		getNetWorker().imageRemove(adapter1.dPath.getId());
	}
	
	private void init(){
		name = infor.getName();
		text_name.setText(name);
		address = infor.getAddress();
		text_address.setText(address);
		telphone = infor.getTelphone();
		text_telphone.setText(telphone);
		content = infor.getContent();
		text_content.setText(content);
		// Seeding the cover with the server URL lets the save validation pass without picking a
		// new cover.
		temppath = infor.getImgurl();
		if (!isNull(infor.getImgurl())) {
			// A malformed URL shows the default image; an empty URL leaves the view as it is.
			try {
				URL url = new URL(infor.getImgurl());
				imageWorker.loadImage(new XtomImageTask(imageView, url,
						mContext));
			} catch (MalformedURLException e) {
				imageView.setImageResource(R.drawable.default_image);
			}
		}
		imageList = infor.getImageItems();
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation    (LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		// For example, three server images give `isEdit` true and an edit adapter over those
		// items. None gives the plain adapter over the local `images` list.
		if(imageList !=null && imageList.size()>0){
			isEdit = true;
			adapter1 = new ShopEditImageAdapter(this, imageList, rootView);
			recyclerView.setAdapter(adapter1);
		}else{
			isEdit = false;
			adapter = new ShopUnEditImageAdapter(this, images, rootView);
			recyclerView.setAdapter(adapter);
		}
		BaseUtil.setShopLevel_M(infor.getScore(),
				image_0, image_1, image_2,
				image_3, image_4);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the camera path so a recreated activity can finish handling the camera result.
		if(imageWay != null){
			outState.putString("imagePathCamera", imageWay.getCameraImage());
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		deleteCompressPics();
		super.onDestroy();
	}
	
	private void deleteCompressPics(){
		// Removes both the camera original and every compressed copy still queued in `images`.
		if(!isNull(imagePathCamera)){
			File file = new File(imagePathCamera);
			file.delete();
		}
		for (String string : images) {
			File file = new File(string);
			file.delete();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled, and `super` is called only for those.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			// Codes 1 and 2 match the two request codes given to `BaseImageWay`. The layout ids
			// below match the request codes `setListener` passes to `startActivityForResult`.
			case 1://相册
				album(data);
				break;
			case 2://拍照
				camera();
				break;
			case R.id.layout:
				name = data.getStringExtra("data");
				text_name.setText(name);
				break;
			case R.id.layout_0:
				address = data.getStringExtra("data");
				text_address.setText(address);
				break;
			case R.id.layout_1:
				telphone = data.getStringExtra("data");
				text_telphone.setText(telphone);
				break;
			case R.id.layout_2:
				content = data.getStringExtra("data");
				text_content.setText(content);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	//拍照
	private void camera() {
		// Prefers the path `imageWay` currently holds and falls back to the one restored from
		// instance state.
		String imagepath = imageWay.getCameraImage();
		if(isNull(imagepath)){
			imagepath = imagePathCamera;
		}
		imagePathCamera = imagepath;
		new CompressPicTask().execute(imagepath);
	}

	//从相册选取
	private void album(Intent data) {
		if(data != null){
			Uri selectedImageUri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			// Queries the picked URI's file-path column asynchronously. If the cursor is null, the
			// column is missing or the row is empty, nothing is compressed.
			CursorLoader loader = new CursorLoader(mContext);
			loader.setUri(selectedImageUri);
			loader.setProjection(proj);
			loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {

				@Override
				public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {
					if(cursor == null){
						loader.stopLoading();
						return;
					}
					int column_index = cursor
							.getColumnIndex(MediaStore.Images.Media.DATA);
					String imagepath = null;
					if(column_index != -1 && cursor.moveToFirst()){
						imagepath = cursor.getString(column_index);
					}
					if(!isNull(imagepath)){
						new CompressPicTask().execute(imagepath);
					}
					// The listener stops the loader and closes the cursor itself, because the
					// loader is not managed by a `LoaderManager`.
					loader.stopLoading();
					cursor.close();
				}
			});
			loader.startLoading();
		}
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			// In edit mode an upload reply leaves the progress dialog open. Otherwise the dialog
			// closes unless `images` and `imageList` both still hold items.
			case FILE_UPLOAD:
				if(!isEdit){
					if(images !=null && images.size()!=0){
						if(imageList == null || imageList.size() == 0){
							cancelProgressDialog();
						}
					}else{
						cancelProgressDialog();
					}
				}
			break;
			case SHOP_GET:
				cancelProgressDialog();
				break;
			case IMAGE_REMOVE:
				cancelProgressDialog();
				break;
			case SHOP_SAVE:
				cancelProgressDialog();
				break;
			case FILE_ONLINE_UPLOAD:
				cancelProgressDialog();
				break;
		default:
			break;
		}
		
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
		case FILE_ONLINE_UPLOAD:
			showTextDialog("上传图片失败");
			break;
		case SHOP_GET:
			showTextDialog("获取店铺信息失败");
			break;
		case IMAGE_REMOVE:
			showTextDialog("删除图片失败");
			break;
		case SHOP_SAVE:
			showTextDialog("保存店铺信息失败");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
			case FILE_UPLOAD:
			case FILE_ONLINE_UPLOAD:
				// The keytype is read back from the request parameters to tell the cover reply
				// from a gallery reply.
				String keytype = netTask.getParams().get("keytype");
				// After the cover, gallery uploads start only when the list chosen by init still
				// holds items. Otherwise the save ends here.
				if("16".equals(keytype)){
					if(isEdit ? (imageList !=null && imageList.size()!=0) : (images !=null && images.size()!=0)){
						fileUpLoad("15");
					}else{
						showTextDialog("保存信息成功");
						// The one-second delay lets the success dialog be seen before the screen
						// closes with `RESULT_OK`.
						title.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								setResult(RESULT_OK, mIntent);
								finish();
							}
						}, 1000);
					}
				}else{
					// Each gallery reply triggers the next upload. With two local images the
					// sequence is save, cover "16", "15" at order 0, "15" at order 1; once
					// `images` is empty the screen finishes.
					if(!isEdit){
						if(images !=null && images.size()!=0){
							fileUpLoad("15");
						}else{
							showTextDialog("保存信息成功");
							title.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									setResult(RESULT_OK, mIntent);
									finish();
								}
							}, 1000);
						}
					}else{
						if(imageList !=null && imageList.size() !=0){
							fileUpLoad("15");
						}else{
							showTextDialog("保存信息成功");
							title.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									setResult(RESULT_OK, mIntent);
									finish();
								}
							}, 1000);
						}
					}
				}
				break;
			case SHOP_GET:
				HemaArrayResult<ShopDetailInfor> ssResult = (HemaArrayResult<ShopDetailInfor>) baseResult;
				// Only the first returned object is used, and the whole form is rebuilt from it.
				infor = ssResult.getObjects().get(0);
				init();
				break;
			case IMAGE_REMOVE:
				// A new adapter is built over the shortened list rather than notifying the old
				// one.
				imageList.remove(adapter1.dPath);
				adapter1 = new ShopEditImageAdapter(EditShopActivity.this, imageList, rootView);
				recyclerView.setAdapter(adapter1);
				break;
			case SHOP_SAVE:
				HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
				// The first returned string is the id that the cover and gallery uploads need.
				pubid = sResult.getObjects().get(0);
				fileUpLoad("16");
				break;
		default:
			break;
		}
		
	}
	
	private void fileUpLoad(String keytype){
		if("16".equals(keytype)){
			try {
				// an online address is re-registered, a local file is uploaded
				@SuppressWarnings("unused")
				URL url = new URL(temppath);
				getNetWorker().fileOnlineUpload(user.getToken(), keytype, pubid, "0", "0", "无", temppath);
			} catch (MalformedURLException e) {
				getNetWorker().fileUpload(user.getToken(), keytype, pubid, "0", "0", "无",temppath);
			}
		}else{
			if(isEdit){
				// Always takes and then removes the first item, so each call consumes one entry.
				// Callers check that the list is non-empty first, because `get(0)` throws on an
				// empty list.
				ImageContentInfor imagePath = imageList.get(0);
				// A real local path marks a newly picked picture. An empty path or the literal
				// "null" marks a server image, which is re-registered by its large URL.
				if (!isNull(imagePath.getLocalpath()) && !"null".equals(imagePath.getLocalpath())) {
					getNetWorker().fileUpload(user.getToken(),keytype, pubid, "0", String.valueOf(orderby), "无",imagePath.getLocalpath());
				}else{
					getNetWorker().fileOnlineUpload(user.getToken(), keytype, pubid, "0", String.valueOf(orderby), "无", imagePath.getImgurlbig());
				}
				orderby++;
				imageList.remove(imagePath);
			}else{
				String imagePath = images.get(0);
				// The uploaded path leaves `images`, so `deleteCompressPics` no longer deletes
				// that file.
				getNetWorker().fileUpload(user.getToken(), keytype, pubid, "0", String.valueOf(orderby), "无",imagePath);
				orderby++;
				images.remove(imagePath);
			}
		}
		
	}
	

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		// Only removals and saves open a progress dialog here. The other replies still cancel one
		// in `callAfterDataBack`.
		case IMAGE_REMOVE:
			showProgressDialog("请稍候");
			break;
		case SHOP_SAVE:
			showProgressDialog("请稍候...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		rootView = findViewById(R.id.rootview);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		imageView = (RoundedImageView) findViewById(R.id.imageview);
		text_name = (TextView) findViewById(R.id.textview);
		layout_address = (LinearLayout) findViewById(R.id.layout_0);
		text_address = (TextView) findViewById(R.id.textview_0);
		layout_telphone = (LinearLayout) findViewById(R.id.layout_1);
		text_telphone = (TextView) findViewById(R.id.textview_1);
		layout_content = (LinearLayout) findViewById(R.id.layout_2);
		text_content = (TextView) findViewById(R.id.textview_2);
		recyclerView = (RecyclerView) findViewById(R.id.scrollview);
		layout_shopcode = (RelativeLayout) findViewById(R.id.layout_3);
		layout_shoplevel = (RelativeLayout) findViewById(R.id.layout_4);
		image_0 = (ImageView) findViewById(R.id.imageview_1);
		image_1 = (ImageView) findViewById(R.id.imageview_2);
		image_2 = (ImageView) findViewById(R.id.imageview_3);
		image_3 = (ImageView) findViewById(R.id.imageview_4);
		image_4 = (ImageView) findViewById(R.id.imageview_5);
	}

	@Override
	protected void getExras() {
		infor = (ShopDetailInfor) mIntent.getSerializableExtra("infor");
	}

	@Override
	protected void setListener() {
		title.setText("我的店铺");
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showExitDialog();
			}
		});
		right.setText("保存");
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in field order, and only the first empty field is reported. The cover
				// counts as required.
				if(isNull(name)){
					XtomToastUtil.showShortToast(mContext, "请填写店铺名称");
				}else if(isNull(address)){
					XtomToastUtil.showShortToast(mContext, "请填写店铺地址");
				}else if(isNull(telphone)){
					XtomToastUtil.showShortToast(mContext, "请填写联系方式");
				}else if(isNull(content)){
					XtomToastUtil.showShortToast(mContext, "请填写店铺详情");
				}else if(isNull(temppath)){
					XtomToastUtil.showShortToast(mContext, "请上传店铺封面");
				}
				else{
					User user = hm_rrgoApplication.getInstance_2().getUser_2();
					// The shop id comes from `infor`, so this relies on the details having loaded.
					getNetWorker().shopSave(user.getToken(),infor.getId(),name, address, telphone, content);
				}
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				flag = 1;
				showImageWay();
			}
		});
		setListener(layout_address);
		setListener(layout_telphone);
		setListener(layout_content);
		setListener(layout_shopcode);
		setListener(layout_shoplevel);
		
	}
	/**
	 * One listener handles all rows by view id. Each editing screen is started with its row id as
	 * the request code, so `onActivityResult` can route the returned "data" extra to the right
	 * field.
	 */
	private void setListener(View view){
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it;
				switch (v.getId()) {
				case R.id.layout:
					it = new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "店铺名称");
					it.putExtra("value", text_name.getText().toString());
					it.putExtra("requestCode", R.id.textview_1);
					startActivityForResult(it, R.id.layout);
					break;
				case R.id.layout_0:
					it = new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "店铺地址");
					it.putExtra("value", text_address.getText().toString());
					it.putExtra("requestCode", R.id.textview_3);
					startActivityForResult(it, R.id.layout_0);
					break;
				case R.id.layout_1:
					it = new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "联系方式");
					it.putExtra("value", text_telphone.getText().toString());
					it.putExtra("requestCode", R.id.layout_1);
					startActivityForResult(it, R.id.layout_1);
					break;
				case R.id.layout_2:
					it = new Intent(mContext, SetShopContentActivity.class);
					it.putExtra("name", "店铺详情");
					it.putExtra("value", text_content.getText().toString());
					it.putExtra("requestCode", R.id.textview_3);
					startActivityForResult(it, R.id.layout_2);
					break;
				case R.id.layout_3:
					it = new Intent(mContext, ShopCodeActivity.class);
					// Passes the loaded shop's code URL, name and cover to the code screen.
					it.putExtra("codeurl", infor.getCodeurl());
					it.putExtra("name", infor.getName());
					it.putExtra("avatar", infor.getImgurl());
					startActivity(it);
					break;
				case R.id.layout_4:
					it = new Intent(mContext, ShopLevelInforActivity.class);
					startActivity(it);
					break;
				default:
					break;
				}
			}
		});
	}


	/**
	 * Compresses one picture into the app's temporary directory off the main thread. It returns 0
	 * on success, with the new file in `compressPath`, or 1 on `IOException`.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer>{
		String compressPath;
		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path, BaseConfig.IMAGE_WIDTH, 640, BaseConfig.IMAGE_QUALITY, savedir, mContext);
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}
		
		@Override
		protected void onPreExecute() {
			// The progress dialog is shown before the work starts and always cancelled in
			// `onPostExecute`.
			showProgressDialog("正在压缩图片");
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				if(flag == 1){
					temppath = compressPath;
					imageWorker.loadImage(new XtomImageTask(imageView, temppath, mContext));
				}else if(flag == 2){
					// In edit mode the new path goes into both lists. `imageList` drives display
					// and upload, while `images` makes sure `onDestroy` deletes the file.
					if(!isEdit){
						images.add(0,compressPath);
						adapter.setImages(images);
						log_i("-----------"+" compressPath = "+ compressPath);
						adapter.notifyDataSetChanged();
					}
					else{
						images.add(0,compressPath);
						imageList.add(0, new ImageContentInfor(compressPath));
						adapter1.notifyDataSetChanged();
					}
					
				}
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}
	
	private void showExitDialog() {
		// The dialog is built once and reused on later back presses.
		if (null == mDialog) {
			mDialog = new HemaButtonDialog(mContext);
			mDialog.setText("编辑未保存，是否退出操作?");
			mDialog.setLeftButtonText("取消");
			mDialog.setRightButtonText("确定");
			mDialog.setRightButtonTextColor(mContext.getResources().getColor(
					R.color.hong));
			mDialog.setButtonListener(new ButtonListener());
		}
		mDialog.show();
	}

	// 自定义dialog中button监听器
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// Confirming closes the screen without saving any changes.
			dialog.cancel();
			finish();
		}
	}
}
