/*
 * Lets a shop user compose a goods listing and submit it: name, subtitle, description, category,
 * tag, parameters, stock, two prices, five on/off flags, and pictures with captions. Most fields
 * are edited in a separate screen launched for result, using the tapped row's view id as the
 * request code; onActivityResult writes the answer into a field and its label. When an item id is
 * known, from the intent or from the search screen, the item is fetched and initdata fills every
 * field. Submitting sends GOODS_ADD, and the id it returns drives a chain of uploads, one picture
 * per server success, until the picture list is empty and the screen closes with RESULT_OK.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.BaseImageWay;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.AddGoodImageAdapter;
import com.welvatro.rrg.adapter.EditGoodImageAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.AttrItems;
import com.welvatro.rrg.module.GoodDetailInfor;
import com.welvatro.rrg.module.ImageContentInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.CityGridView;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * 发布新商品1
 * 
 */
public class GoodAddActivity extends BaseActivity {
	private User user;
	private ImageButton left;
	private Button right, button;
	private TextView title, text_name, text_secondname, text_desc, text_kind,text_tag, text_remain;
	private EditText priceEditText, oldpriceEditText;
	private BaseImageWay imageWay;
	private CityGridView gridView;
	private RelativeLayout layout_desc, layout_tag, layout_params,layout_search;
	private LinearLayout layout_name, layout_secondname,layout_remain,
			layout_kind, layout_addparams;
	private ImageView image_code;
	private ToggleButton oldToggleButton, tuijianToggleButton,
			transToggleButton, discountToggleButton, outToggleButton;
	/**
	 * Local or online paths of the pictures in display order. Every add and remove also touches
	 * contents at the same index, so the two lists stay parallel.
	 */
	private ArrayList<String> imagePaths=new ArrayList<String>();
	/**
	 * Caption for the picture at the same index in imagePaths. An empty string means no caption
	 * was given.
	 */
	private ArrayList<String> contents=new ArrayList<String>();
	/**
	 * Sort position sent with each picture upload. Starts at 0 and rises by one per upload, so
	 * pictures keep their list order on the server.
	 */
	private int orderby;
	/**
	 * params holds entries of the form id_keyname_keyvalue joined by ",,". Each flag is "1" when
	 * its toggle is checked and "0" otherwise.
	 */
	private String name, desc, tag, secondname, kindname, params = "", remain,
			price, oldprice, oldflag="0", tuijianflag="0",
			transflag="0", discountflag="0", outflag="0";
	private View view;
	private GoodDetailInfor infor;
	private AddGoodImageAdapter adapter;
	/**
	 * pubid is the item id returned by GOODS_ADD and used for every picture upload. id is the item
	 * to load, and when it is null the screen starts empty.
	 */
	private String pubid, id, kind_id;
	/**
	 * Used once an existing item has been loaded. adapter is used for a new one, and
	 * CompressPicTask refreshes whichever exists, preferring this one.
	 */
	private EditGoodImageAdapter adapter_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate. gridView and id are read only after that call
		// returns.
		setContentView(R.layout.activity_addgood);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		// No item id means an empty form backed by AddGoodImageAdapter. Otherwise the item is
		// fetched, and its adapter is built later in initdata.
		if (isNull(id)) {
			imageWay = new BaseImageWay(mContext, 1, 2) {

				@Override
				public void album() {
					Intent it = new Intent(mContext, AlbumActivity.class);
					// The album may return at most the remaining free slots out of eight. For
					// example, with 3 pictures held, limitCount is 5.
					it.putExtra("limitCount", 8 - imagePaths.size());
					startActivityForResult(it, albumRequestCode);
				}
			};
			adapter = new AddGoodImageAdapter(mContext, view, imagePaths,contents);
			gridView.setAdapter(adapter);
		} else {
			getGoodDetail();
			imageWay = new BaseImageWay(mContext, 1, 2) {

				@Override
				public void album() {
					Intent it = new Intent(mContext, AlbumActivity.class);
					it.putExtra("limitCount", 8 - imagePaths.size());
					startActivityForResult(it, albumRequestCode);
				}
			};
		}
	}
	
	private void getGoodDetail(){
		// The reply reaches callBackForServerSuccess as GOODS_GET, which stores the first object
		// in infor and calls initdata.
		getNetWorker().goodsGet(user.getToken(), "3", id);
	}
	
	/**
	 * Replaces all form state with the values in infor. The lists and parameter rows are cleared
	 * first, so loading twice does not duplicate entries.
	 */
	private void initdata(){
		imagePaths.clear();
		contents.clear();
		layout_addparams.removeAllViews();
		ArrayList<ImageContentInfor> images=infor.getImageItems();
		if (images!=null&&images.size()>0) {
			for (ImageContentInfor image:images) {
				imagePaths.add(image.getImgurlbig());
				contents.add(image.getContent());
			}
		}
		adapter_edit=new EditGoodImageAdapter(mContext, imagePaths,images,"2", contents);
		gridView.setAdapter(adapter_edit);
		name=infor.getName();
		text_name.setText(name);
		secondname=infor.getBrief();
		text_secondname.setText(secondname);
		desc=infor.getContent();
		text_desc.setText(desc);
		kindname=infor.getType_name();
		kind_id=infor.getType_id();
		text_kind.setText(kindname);
		tag=infor.getTagname();
		text_tag.setText(tag);
		ArrayList<AttrItems> attrs=infor.getAttrItems();
		// Rebuilds params in the same format setParamsData parses. For example, attributes (7,
		// color, red) and (9, size, L) give "7_color_red,,9_size_L".
		params="";
		if (attrs!=null&&attrs.size()>0) {
			for (int i=0;i<attrs.size();i++) {
				String value=attrs.get(i).getId()+"_"+attrs.get(i).getKeyname()+"_"+attrs.get(i).getKeyvalue();
				if (i==0) {
					params+=value;
				}else {
					params+=",,"+value;
				}
				View view=LayoutInflater.from(mContext).inflate(R.layout.layout_param, null);
				TextView textView=(TextView)view.findViewById(R.id.textview);
				textView.setText(attrs.get(i).getKeyname()+" : "+attrs.get(i).getKeyvalue());
				layout_addparams.addView(view);
			}
		}
		oldflag=infor.getOldflag();
		// Only "0" leaves a toggle unchecked, and any other value checks it. setChecked also fires
		// the checked-change listener, which writes the same flag value back.
		if ("0".equals(oldflag)) {
			oldToggleButton.setChecked(false);
		}else {
			oldToggleButton.setChecked(true);
		}
		price=infor.getPrice();
		priceEditText.setText(price);
		oldprice=infor.getOldprice();
		oldpriceEditText.setText(oldprice);
		remain=infor.getRemaincount();
		text_remain.setText(remain);
		tuijianflag=infor.getRecflag();
		if ("0".equals(tuijianflag)) {
			tuijianToggleButton.setChecked(false);
		}else {
			tuijianToggleButton.setChecked(true);
		}
		transflag=infor.getTransflag();
		if ("0".equals(transflag)) {
			transToggleButton.setChecked(false);
		}else {
			transToggleButton.setChecked(true);
		}
		discountflag=infor.getDiscountflag();
		if ("0".equals(discountflag)) {
			discountToggleButton.setChecked(false);
		}else {
			discountToggleButton.setChecked(true);
		}
		outflag=infor.getOutflag();
		if ("0".equals(outflag)) {
			outToggleButton.setChecked(false);
		}else {
			outToggleButton.setChecked(true);
		}
	}
	
	/**
	 * Asks the server to delete one picture. The local lists are trimmed only when IMAGE_REMOVE
	 * succeeds, using adapter_edit.currPath to find the index.
	 */
	public void deleteImage(ImageContentInfor infor){
		getNetWorker().imageRemove(infor.getId());
	}

	public void showImageWay() {
		imageWay.show();
	}

	@Override
	protected void onDestroy() {
		deleteCompressPics();
		super.onDestroy();
	}

	/**
	 * 删除上传前压缩图片
	 */
	private void deleteCompressPics() {
		// Deletes the file behind each path still in the list. Paths already sent by fileupload
		// have been removed from it.
		for (String path : imagePaths) {
			File file = new File(path);
			file.delete();
		}
	}

	/**
	 * 拍照返回时处理图片
	 * 
	 */
	private void camera() {
		String imagepath = imageWay.getCameraImage();
		// Compression runs off the main thread, and CompressPicTask appends the result to
		// imagePaths when it finishes.
		new CompressPicTask().execute(imagepath);
	}

	/**
	 * 相册返回时处理图片
	 */
	private void album(Intent data) {
		if (data != null) {
			ArrayList<String> imgList = data
					.getStringArrayListExtra("images");
			if (imgList != null) {
				// Each picked image gets its own compression task. Each task appends its own
				// picture and an empty caption when it is done.
				for (String img : imgList) {
					log_i(img);
					new CompressPicTask().execute(img);
				}
			}
		}
	}

	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only closes the progress dialog. Result handling is done in callBackForServerSuccess and
		// callBackForGetDataFailed.
		switch (information) {
		case FILE_UPLOAD:
			cancelProgressDialog();
			break;
		case GOODS_GET:
		case IMAGE_REMOVE:
		case GOODS_SAVEOPERATGE:
		case FILE_ONLINE_UPLOAD:
			cancelProgressDialog();
			break;
		case GOODS_ADD:
			cancelProgressDialog();
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_GET:
			showTextDialog("抱歉，获取商品信息失败");
			break;
		case IMAGE_REMOVE:
		case GOODS_SAVEOPERATGE:
		case FILE_ONLINE_UPLOAD:
		case FILE_UPLOAD:
			showTextDialog("操作失败");
			break;
		case GOODS_ADD:
			showTextDialog("抱歉，提交数据失败");
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult base) {
		// Pictures left above this count mean the upload chain continues.
		final int FILEUPLOADLIMIT = 0;
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case GOODS_GET:
			@SuppressWarnings("unchecked")
			HemaArrayResult<GoodDetailInfor> gResult=(HemaArrayResult<GoodDetailInfor>)base;
			infor=gResult.getObjects().get(0);
			initdata();
			break;
		case IMAGE_REMOVE:
			// If currPath is no longer in the list, nothing is removed, but the grid is still
			// refreshed.
			int removeIndex = imagePaths.indexOf(adapter_edit.currPath);
			if (removeIndex >= 0) {
				imagePaths.remove(removeIndex);
				contents.remove(removeIndex);
			}
			adapter_edit.notifyDataSetChanged();
			break;
		case GOODS_ADD:
			@SuppressWarnings("unchecked")
			HemaArrayResult<String> sResult = (HemaArrayResult<String>) base;
			// The new item's id must be stored before fileupload runs, because every picture
			// upload is tied to it.
			pubid = sResult.getObjects().get(0);
			fileupload();
			break;
		case FILE_UPLOAD:
			// fileupload has already removed the picture just sent, so any remaining entry means
			// another upload. For example, with 3 pictures, GOODS_ADD sends picture 0, and each of
			// the next two successes sends one more. The third success finds the list empty and
			// closes the screen.
			if (imagePaths.size() > FILEUPLOADLIMIT) {
				fileupload();
				return;
			}
			showTextDialog(base.getMsg());
			// The one-second delay leaves the server message visible before the screen returns
			// RESULT_OK.
			title.postDelayed(new Runnable() {

				@Override
				public void run() {
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}, 1000);
			break;
		case FILE_ONLINE_UPLOAD:
			if (imagePaths.size() > FILEUPLOADLIMIT) {
				fileupload();
				return;
			}
			showTextDialog(base.getMsg());
			title.postDelayed(new Runnable() {

				@Override
				public void run() {
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}, 1000);
			break;
		}
	}
	
	/**
	 * Sends only the head of the list and removes it right away, so each server success sends the
	 * next picture. An empty list closes the screen without setting a result.
	 */
	private void fileupload() {
		if (imagePaths.size() <= 0) {
			finish();
		} else {
			String token = user.getToken();
			String path = imagePaths.get(0);
			String content;
			// A caption for which isNull holds is replaced by a fixed placeholder text.
			if (isNull(contents.get(0))) {
				content="无";
			}else {
				content=contents.get(0);
			}
			// a valid URL means the image is already online
			try {
				// The URL constructor throws MalformedURLException for a local file path, and that
				// path is sent as a file upload instead.
				new URL(path);
				getNetWorker().fileOnlineUpload(token, "14", pubid, "0", String.valueOf(orderby), content, path);
				orderby++;
				imagePaths.remove(path);
				contents.remove(0);
			} catch (MalformedURLException e) {
				getNetWorker().fileUpload(token, "14", pubid, "0", String.valueOf(orderby), content, path);
				orderby++;
				imagePaths.remove(path);
				contents.remove(0);
			}
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// Only these two requests show a waiting dialog, and callAfterDataBack closes it.
		switch (information) {
		case FILE_UPLOAD:
			showProgressDialog("请稍候...");
			break;
		case GOODS_ADD:
			showProgressDialog("请稍候...");
			break;
		}
	}

	@Override
	protected void findView() {
		view = findViewById(R.id.rootview);
		left = (ImageButton) findViewById(R.id.title_btn_left);
		right = (Button) findViewById(R.id.title_btn_right);
		title = (TextView) findViewById(R.id.title_text);
		layout_search=(RelativeLayout)findViewById(R.id.layout);
		image_code=(ImageView)findViewById(R.id.imageview);
		gridView = (CityGridView) findViewById(R.id.gridview);
		layout_name = (LinearLayout) findViewById(R.id.layout_0);
		text_name = (TextView) findViewById(R.id.textview_0);
		layout_secondname = (LinearLayout) findViewById(R.id.layout_3);
		text_secondname = (TextView) findViewById(R.id.textview_3);
		layout_desc = (RelativeLayout) findViewById(R.id.layout_1);
		text_desc = (TextView) findViewById(R.id.textview_1);
		layout_kind = (LinearLayout) findViewById(R.id.layout_2);
		text_kind = (TextView) findViewById(R.id.textview_2);
		layout_tag = (RelativeLayout) findViewById(R.id.layout_4);
		text_tag = (TextView) findViewById(R.id.textview_4);
		layout_params = (RelativeLayout) findViewById(R.id.layout_5);
		layout_addparams = (LinearLayout) findViewById(R.id.linearlayout);
		oldToggleButton = (ToggleButton) findViewById(R.id.togglebutton0);
		priceEditText = (EditText) findViewById(R.id.edittext_0);
		oldpriceEditText = (EditText) findViewById(R.id.edittext_1);
		layout_remain = (LinearLayout) findViewById(R.id.layout_6);
		text_remain = (TextView) findViewById(R.id.textview_6);
		tuijianToggleButton = (ToggleButton) findViewById(R.id.togglebutton1);
		transToggleButton = (ToggleButton) findViewById(R.id.togglebutton2);
		discountToggleButton = (ToggleButton) findViewById(R.id.togglebutton3);
		outToggleButton = (ToggleButton) findViewById(R.id.togglebutton4);
		button = (Button) findViewById(R.id.button);
	}

	@Override
	protected void getExras() {
		// A null id leaves the screen in new-item mode.
		id=mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		title.setText("添加商品");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		layout_search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext, SearchNewGoodsActivity.class);
				// The search screen answers with an item id under R.id.layout_7. onActivityResult
				// then loads that item and switches to edit mode.
				startActivityForResult(it, R.id.layout_7);
				
			}
		});
		image_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext, CodeCaptureActivity.class);
				startActivity(it);
				
			}
		});
		// Each row opens its own editor through the shared click handler, which chooses the target
		// by the row's view id.
		setListener(layout_name);
		setListener(layout_secondname);
		setListener(layout_desc);
		setListener(layout_kind);
		setListener(layout_tag);
		setListener(layout_params);
		setListener(layout_remain);
		oldToggleButton
				.setOnCheckedChangeListener(getOnCheckedChangeListener(oldToggleButton));
		tuijianToggleButton
				.setOnCheckedChangeListener(getOnCheckedChangeListener(tuijianToggleButton));
		transToggleButton
				.setOnCheckedChangeListener(getOnCheckedChangeListener(transToggleButton));
		discountToggleButton
				.setOnCheckedChangeListener(getOnCheckedChangeListener(discountToggleButton));
		outToggleButton
				.setOnCheckedChangeListener(getOnCheckedChangeListener(outToggleButton));
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checks run in this order and stop at the first gap with a toast. Price and old
				// price are read from their edit boxes only here. The other fields were set
				// earlier by onActivityResult or initdata.
				if (imagePaths.size()==0) {
					XtomToastUtil.showShortToast(mContext, "请至少上传一张图片");
				}else if (isNull(name)) {
					XtomToastUtil.showShortToast(mContext, "请填写商品名称");
				}else if (isNull(secondname)) {
					XtomToastUtil.showShortToast(mContext, "请填写商品副标题");
				}else if (isNull(desc)) {
					XtomToastUtil.showShortToast(mContext, "请填写商品描述");
				}else if (isNull(tag)) {
					XtomToastUtil.showShortToast(mContext, "请填写商品标签");
				}else if(isNull(kind_id)){
					XtomToastUtil.showShortToast(mContext, "请选择商品分类");
				}else if (isNull(params)) {
					XtomToastUtil.showShortToast(mContext, "请至少填写一个商品参数");
				}else if (isNull(remain)) {
					XtomToastUtil.showShortToast(mContext, "请填写商品的库存量");
				}else {
					price=priceEditText.getText().toString();
					if (isNull(price)) {
						XtomToastUtil.showShortToast(mContext, "请填写商品的价格");
					}else {
						oldprice=oldpriceEditText.getText().toString();
						if (isNull(oldprice)) {
							XtomToastUtil.showShortToast(mContext, "请填写商品的老价格");
						}else {
							getNetWorker().goodsAdd(user.getToken(), user.getShop_id(), 
									name, secondname, desc, kind_id, tag, params, 
									price, oldprice, remain, oldflag, tuijianflag, transflag, discountflag, outflag);
						}
					}
				}
			}
		});
	}

	/**
	 * One listener serves all five toggles. It picks the flag from the clicked button's id and
	 * stores "1" or "0".
	 */
	private CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener(
			View view) {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				switch (buttonView.getId()) {
				case R.id.togglebutton0:
					if (isChecked) {
						oldflag="1";
					}else {
						oldflag="0";
					}
					break;
				case R.id.togglebutton1:
					if (isChecked) {
						tuijianflag="1";
					}else {
						tuijianflag="0";
					}
					break;
				case R.id.togglebutton2:
					if (isChecked) {
						transflag="1";
					}else {
						transflag="0";
					}
					break;
				case R.id.togglebutton3:
					if (isChecked) {
						discountflag="1";
					}else {
						discountflag="0";
					}
					break;
				case R.id.togglebutton4:
					if (isChecked) {
						outflag="1";
					}else {
						outflag="0";
					}
					break;
				}
			}
		};
	}

	/**
	 * The request code for each editor is the row's own id, and onActivityResult matches on that
	 * same id. The stock row passes no current value, and the parameter row passes the whole
	 * params string.
	 */
	private void setListener(View view) {
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it;
				switch (v.getId()) {
				case R.id.layout_0:
					it=new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "标题");
					it.putExtra("requestCode", R.id.textview_6);
					it.putExtra("value", text_name.getText().toString());
					startActivityForResult(it, R.id.layout_0);
					break;
				case R.id.layout_1:
					it=new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "描述");
					it.putExtra("value", text_desc.getText().toString());
					it.putExtra("requestCode", R.id.textview_6);
					startActivityForResult(it, R.id.layout_1);
					break;
				case R.id.layout_2:
					it=new Intent(mContext, SelectGoodKindActivity.class);
					it.putExtra("shop_id", user.getShop_id());
					it.putExtra("keytype", "3");
					it.putExtra("parentid", "0");
					startActivityForResult(it, R.id.layout_2);
					break;
				case R.id.layout_3:
					it=new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "副标题");
					it.putExtra("value", text_secondname.getText().toString());
					it.putExtra("requestCode", R.id.textview_1);
					startActivityForResult(it, R.id.layout_3);
					break;
				case R.id.layout_6:
					it=new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "库存");
					it.putExtra("requestCode", R.id.layout_3);
					startActivityForResult(it, R.id.layout_6);
					break;
				case R.id.layout_4:
					it=new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "标签");
					it.putExtra("value", text_tag.getText().toString());
					it.putExtra("requestCode", R.id.textview_11);
					startActivityForResult(it, R.id.layout_4);
					break;
				case R.id.layout_5:
					it = new Intent(mContext, SetGoodParamsActivity.class);
					it.putExtra("params", params);
					startActivityForResult(it, R.id.layout_5);
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored, and super.onActivityResult is not called for
		// them either.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.layout_0:
				name=data.getStringExtra("data");
				text_name.setText(name);
				break;
			case R.id.layout_1:
				desc=data.getStringExtra("data");
				text_desc.setText(desc);
				break;
			case R.id.layout_3:
				secondname=data.getStringExtra("data");
				text_secondname.setText(secondname);
				break;
			case R.id.layout_2:
				kindname=data.getStringExtra("name");
				kind_id=data.getStringExtra("id");
				text_kind.setText(kindname);
				break;
			case R.id.layout_6:
				remain=data.getStringExtra("data");
				text_remain.setText(remain);
				break;
			case R.id.layout_4:
				tag=data.getStringExtra("data");
				text_tag.setText(tag);
				break;
			case R.id.layout_5:
				params = data.getStringExtra("params");
				setParamsData();
				break;
			case R.id.layout_10:
				// Replaces both lists with the ones returned and binds a new AddGoodImageAdapter
				// to them.
				imagePaths=data.getStringArrayListExtra("imagepaths");
				contents=data.getStringArrayListExtra("contents");
				adapter = new AddGoodImageAdapter(mContext, view, imagePaths,contents);
				gridView.setAdapter(adapter);
				break;
			case R.id.layout_7:
				// Switches to edit mode for the chosen item. The detail request fills the form
				// when its reply arrives.
				id=data.getStringExtra("id");
				getGoodDetail();
				imageWay = new BaseImageWay(mContext, 1, 2) {

					@Override
					public void album() {
						Intent it = new Intent(mContext, AlbumActivity.class);
						it.putExtra("limitCount", 8 - imagePaths.size());
						startActivityForResult(it, albumRequestCode);
					}
				};
				break;
			// Codes 1 and 2 are the values passed to the BaseImageWay constructor, and they are
			// handled here as album and camera returns.
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Redraws one row per parameter entry, showing parts 1 and 2 of each entry. For example,
	 * "7_color_red" is shown as "color : red". Each entry needs at least three parts separated by
	 * "_".
	 */
	private void setParamsData() {
		layout_addparams.removeAllViews();
		if (params.contains(",,")) {
			String[] values = params.split(",,");
			for (int i = 0; i < values.length; i++) {
				View view=LayoutInflater.from(mContext).inflate(R.layout.layout_param, null);
				TextView textView=(TextView)view.findViewById(R.id.textview);
				String[] names=values[i].split("_");
				textView.setText(names[1]+" : "+names[2]);
				layout_addparams.addView(view);
			}
		}else {
			View view=LayoutInflater.from(mContext).inflate(R.layout.layout_param, null);
			TextView textView=(TextView)view.findViewById(R.id.textview);
			String[] names=params.split("_");
			textView.setText(names[1]+" : "+names[2]);
			layout_addparams.addView(view);
		}
	}

	private class CompressPicTask extends AsyncTask<String, Void, Integer> {
		String compressPath;

		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path = params[0];
				String savedir = XtomFileUtil.getTempFileDir(mContext);
				compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
						BaseConfig.IMAGE_WIDTH, 640, BaseConfig.IMAGE_QUALITY, savedir, mContext);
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
				// The new picture gets an empty caption so contents stays the same length as
				// imagePaths.
				imagePaths.add(compressPath);
				contents.add("");
				if (adapter_edit != null) {
					adapter_edit.notifyDataSetChanged();
				} else if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case 1:
				showTextDialog("图片压缩失败");
				break;
			}
		}
	}
}
