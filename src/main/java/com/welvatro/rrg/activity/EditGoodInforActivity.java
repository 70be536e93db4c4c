/*
 * Edits an existing product: it fetches the product by the id from the launching intent, fills the
 * form from the reply, and lets the user change fields through child screens, flip flag toggles,
 * add or remove pictures, and change sale state or delete through a confirm dialog. Saving is a
 * chain of requests: goodsSave returns a publish id, then fileUpload sends the head of imagePaths,
 * and each upload success drops that head and calls fileUpload again until the list is empty, when
 * the screen closes with RESULT_OK. imagePaths and contents are parallel lists that each add,
 * remove and replace here changes together. Network callbacks switch on the request type to show
 * or hide a progress dialog and to route results.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.BaseImageWay;
import com.welvatro.rrg.R;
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

public class EditGoodInforActivity extends BaseActivity{
	private ImageButton left;
	private Button right;
	private TextView title;

	/***商品ID 标题 副标题 描述 分类名 分类ID 标签 参数  库存  售价  原价*/ 
	private String id,name,secondname,desc,kindname,kind_id,tag,params="",remain,price,oldprice,oldflag="0",tuijianflag="0";
	private EditText priceEditText,oldpriceEditText;
	private TextView text_name,text_secondname,text_desc,text_kind,text_tag,text_remain,text_xiajia,text_delete,text_save;
	private LinearLayout layout_addparams,layout_kind,layout_name,layout_secondname,layout_remain;
	private RelativeLayout layout_desc,layout_params,layout_tag;
	private ToggleButton oldToggleButton,tuijianToggleButton,transToggleButton,discountToggleButton,outToggleButton;

	private CityGridView gridView;
	private BaseImageWay imageWay;
	private EditGoodImageAdapter adapter;
	/**
	 * Mixes server image URLs from the fetched detail with local paths of compressed pictures;
	 * contents holds the caption for the image at the same index.
	 */
	private ArrayList<String> imagePaths=new ArrayList<String>();
	private ArrayList<String> contents=new ArrayList<String>();
	/**
	 * Set from the goodsSave reply and sent with every image upload that follows.
	 */
	private String pubid;
	/**
	 * Sort order for each upload: starts at 0 and rises by one per successful upload, so three
	 * pictures go up as 0, 1 and 2.
	 */
	private int orderby;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_editgood);
		super.onCreate(savedInstanceState);
		// The user must be read before getGoodDetail, which needs its token.
		user=hm_rrgoApplication.getInstance_2().getUser_2();
		getGoodDetail();
		imageWay=new BaseImageWay(mContext,1,2){
			@Override
			public void album() {
			    Intent it=new Intent(EditGoodInforActivity.this.mContext, AlbumActivity.class);
			    // Caps the album pick so the total stays at eight: with three images already, at
			    // most five more can be chosen.
			    it.putExtra("limitCount", 8-imagePaths.size());
				EditGoodInforActivity.this.startActivityForResult(it, albumRequestCode);
			}
		};
	}
	/**获取商品详情*/
	private void getGoodDetail(){
		// The reply arrives in callBackForServerSuccess under GOODS_GET, which stores it and calls
		// initdata.
		getNetWorker().goodsGet(user.getToken(), "2",id);
	}
	private GoodDetailInfor infor;
	private String transflag="0",discountflag="0",outflag="0";
	private HemaButtonDialog dialog;
	public void deleteImage(ImageContentInfor infor){
		// Only asks the server; the local lists change when IMAGE_REMOVE succeeds, using the
		// adapter's current path.
		getNetWorker().imageRemove(infor.getId());
	}
	/**用获取到的商品详情填充界面*/
	private void initdata(){
		ArrayList<ImageContentInfor> images=infor.getImageItems();
		if(images!=null&&images.size()>0){
			for(ImageContentInfor image:images){
				imagePaths.add(image.getImgurlbig());
				contents.add(image.getContent());
			}
		}
		// Later edits to imagePaths and contents are followed by notifyDataSetChanged on this
		// adapter to refresh the grid.
		adapter=new EditGoodImageAdapter(mContext, imagePaths, images,"1", contents);
		gridView.setAdapter(adapter);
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
		//参数格式: id_名称_值，多个之间用",,"分隔
		params="";
		if(attrs!=null&&attrs.size()>0){
			for(int i=0;i<attrs.size();i++){
				String value=attrs.get(i).getId()+"_"+attrs.get(i).getKeyname()+"_"+attrs.get(i).getKeyvalue();
				if(i==0)
					params+=value;
				else params+=",,"+value;
				View view= LayoutInflater.from(mContext).inflate(R.layout.layout_param, null);
				TextView textView=(TextView) view.findViewById(R.id.textview);
				textView.setText(attrs.get(i).getKeyname()+" : "+attrs.get(i).getKeyvalue());
				layout_addparams.addView(view);
			}
		}
		// Any flag other than "0" shows as checked; if the toggle listeners are already attached,
		// setChecked also runs them and writes "0" or "1" back into the field.
		oldflag=infor.getOldflag();
		if("0".equals(oldflag)){
			oldToggleButton.setChecked(false);
		}else oldToggleButton.setChecked(true);
		price=infor.getPrice();
		priceEditText.setText(price);
		oldprice=infor.getOldprice();
		oldpriceEditText.setText(oldprice);
		remain=infor.getRemaincount();
		text_remain.setText(remain);
		tuijianflag=infor.getRecflag();
		if("0".equals(tuijianflag)){
			tuijianToggleButton.setChecked(false);
		}else tuijianToggleButton.setChecked(true);
		transflag=infor.getTransflag();
		if("0".equals(transflag)){
			transToggleButton.setChecked(false);
		}else transToggleButton.setChecked(true);
		discountflag=infor.getDiscountflag();
		if("0".equals(discountflag)){
			discountToggleButton.setChecked(false);
		}else discountToggleButton.setChecked(true);
		outflag=infor.getOutflag();
		if("0".equals(outflag)){
			outToggleButton.setChecked(false);
		}else outToggleButton.setChecked(true);

		// Sale flag "0" picks one label and anything else the other; the click handler on this
		// view reads the same flag to choose dialog type 1 or 3.
		if("0".equals(infor.getSaleflag())){
			text_xiajia.setText("\u4e0a\u67b6\u5546\u54c1");
		}else text_xiajia.setText("\u4e0b\u67b6\u5546\u54c1");
	}
	public void showImageWay(){
		imageWay.show();
	}
	@Override
	protected void onDestroy() {
		// Removes the file at each path still held in imagePaths before the activity goes away.
		deleteCompressPics();
		super.onDestroy();
	}
	private void deleteCompressPics(){
		for(String path:imagePaths){
			File file=new File(path);
			file.delete();
		}
	}
	private void camera(){
		// Takes the path of the photo just captured and compresses it like an album pick.
		String imagepath=imageWay.getCameraImage();
		new CompressPicTask().execute(imagepath);
	}
	private void album(Intent data){
		// With no data there is nothing to add; otherwise each chosen image is compressed in its
		// own task.
		if(data==null)return;
		ArrayList<String> imgList = data.getStringArrayListExtra("images");
		if(imgList!=null){
			for (String img : imgList) {
				log_i(img);
				new CompressPicTask().execute(img);
			}
		}
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// Hides the progress dialog when any listed request finishes, whether it succeeded or
		// failed.
		BaseHttpInformation information=(BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
		case GOODS_GET:
		case IMAGE_REMOVE:
		case GOODS_SAVEOPERATGE:
		case GOODS_SAVE:
		case FILE_ONLINE_UPLOAD:
			cancelProgressDialog();
			break; 
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int resultType) {
		
		// Each request type shows its own failure message; an upload failure ends the chain, since
		// only the success callback calls fileUpload again.
		BaseHttpInformation information=(BaseHttpInformation)netTask.getHttpInformation();
		switch (information) {
		case FILE_UPLOAD:
		case FILE_ONLINE_UPLOAD:
			showTextDialog("\u63d0\u4ea4\u6570\u636e\u5931\u8d25");
			break;
		case GOODS_GET:
			showTextDialog("\u62b1\u6b49\u83b7\u53d6\u6570\u636e\u5931\u8d25");
			break;
		case IMAGE_REMOVE:
		case GOODS_SAVEOPERATGE:
			showTextDialog("\u64cd\u4f5c\u5931\u8d25");
			break;
		case GOODS_SAVE:
			showTextDialog("\u62b1\u6b49\uff0c\u63d0\u4ea4\u6570\u636e\u5931\u8d25");
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {BaseHttpInformation information=(BaseHttpInformation)netTask.getHttpInformation();
	switch (information) {
	case FILE_UPLOAD:
		// The uploaded image is always the head of both lists, so removing index 0 from each keeps
		// captions paired before the next upload.
		orderby++;
		imagePaths.remove(0);
		contents.remove(0);
		if(imagePaths.size()>0){
			//继续上传下一张图片
			fileUpload();
		}else{
			showTextDialog(baseResult.getMsg());
			// Waits one second so the message can be seen, then returns RESULT_OK with the
			// launching intent.
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}, 1000);
		}
		break;
	case GOODS_GET:
		HemaArrayResult<GoodDetailInfor> gResult=(HemaArrayResult<GoodDetailInfor>)baseResult;
		// Only the first object of the reply is used as the product.
		infor=gResult.getObjects().get(0);
		initdata();
		break;
	case IMAGE_REMOVE:
		// Finds the picture the adapter last acted on; if it is no longer in the list, only the
		// grid refresh happens.
		int removeIndex=imagePaths.indexOf(adapter.currPath);
		if(removeIndex>=0){
			imagePaths.remove(removeIndex);
			contents.remove(removeIndex);
		}
		adapter.notifyDataSetChanged();
		break;
	case GOODS_SAVEOPERATGE:
		showTextDialog(baseResult.getMsg());
		title.postDelayed(new Runnable() {
			@Override
			public void run() {
				setResult(RESULT_OK, mIntent);
				finish();
			}
		}, 1000);
		break;
	case GOODS_SAVE:
		HemaArrayResult<String> bResult=(HemaArrayResult<String>)baseResult;
		// The publish id must be stored before fileUpload, since every upload sends it.
		pubid=bResult.getObjects().get(0);
		//开始上传图片
		fileUpload();
		break;
	case FILE_ONLINE_UPLOAD:
		orderby++;
		imagePaths.remove(0);
		contents.remove(0);
		if(imagePaths.size()>0){
			fileUpload();
		}else{
			showTextDialog(baseResult.getMsg());
			title.postDelayed(new Runnable() {
				@Override
				public void run() {
					setResult(RESULT_OK, mIntent);
					finish();
				}
			}, 1000);
		}
		break;
	default:
		break;
	}
	}
	/**逐张上传图片；网络地址用在线上传，本地文件用文件上传*/
	private void fileUpload(){
		// With no images left the screen closes without setting a result.
		if(!(imagePaths.size()>0))
		{
			finish();
		}else{
			String token=user.getToken(); 
			String imagePath=imagePaths.get(0);
			String s=contents.get(0);
			String imagecontent=null;
			// An empty caption is replaced by a fixed placeholder text before sending.
			if(isNull(s)){
				imagecontent="\u65e0";
			}else{
				imagecontent=s;
			}
			URL url;
			// new URL only parses the string: a server link with a scheme parses and goes to
			// fileOnlineUpload, while a local path such as /storage/a.jpg has no protocol, throws
			// MalformedURLException and goes to fileUpload.
			try {
				url = new URL(imagePath);
				getNetWorker().fileOnlineUpload(token, "14",pubid, "0", orderby+"", imagecontent, imagePath);
				// Both success callbacks advance orderby and drop the same head from both lists, so
				// sort order and caption stay paired with their image.
			} catch (MalformedURLException e) {
				getNetWorker().fileUpload(token, "14",pubid, "0", orderby+"", imagecontent, imagePath);
			}
		}

	}
	/**
	 * Compresses one picture into the app's temp directory off the main thread; result 0 means
	 * compressPath was set, 1 means an IOException.
	 */
	private class CompressPicTask extends AsyncTask<String, Void, Integer>{
		String compressPath;
		@Override
		protected Integer doInBackground(String... params) {
			try {
				String path=params[0];
				String savedir=XtomFileUtil.getTempFileDir(mContext);
				compressPath=XtomImageUtil.compressPictureWithSaveDir(path, BaseConfig.IMAGE_WIDTH, 640, BaseConfig.IMAGE_QUALITY, savedir, mContext);
				return 0;
			} catch (IOException e) {
				return 1;
			}
		}
		protected void onPreExecute() {
			// Runs on the main thread before the background work, so the progress dialog covers
			// the compression.
			showProgressDialog("\u6b63\u5728\u538b\u7f29\u56fe\u7247");
		}
		@Override
		protected void onPostExecute(Integer result) {
			cancelProgressDialog();
			switch (result) {
			case 0:
				// Appends the path and a default caption together so both lists keep the same
				// length.
				imagePaths.add(compressPath);
				contents.add("\u65e0");
				adapter.notifyDataSetChanged();
				break;
			case 1:
				showTextDialog("\u56fe\u7247\u538b\u7f29\u5931\u8d25");
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information=(BaseHttpInformation)netTask.getHttpInformation();
		// Shows a progress dialog for every write request; GOODS_GET is not in this list.
		switch (information) {
		case FILE_UPLOAD:
		case IMAGE_REMOVE:
		case GOODS_SAVEOPERATGE:
		case GOODS_SAVE:
		case FILE_ONLINE_UPLOAD:
			showProgressDialog("\u8bf7\u7a0d\u5019...");
			break;
		default:
			break;
		}
	}
	@Override
	protected void findView() {
		left=(ImageButton) findViewById(R.id.title_btn_left);
		right=(Button) findViewById(R.id.title_btn_right);
		title=(TextView) findViewById(R.id.title_text);
		gridView=(CityGridView) findViewById(R.id.gridview);
		layout_name=(LinearLayout) findViewById(R.id.layout_0);
		text_name=(TextView) findViewById(R.id.textview_0);
		layout_secondname=(LinearLayout) findViewById(R.id.layout_3);
		text_secondname=(TextView) findViewById(R.id.textview_3);
		layout_desc=(RelativeLayout) findViewById(R.id.layout_1);
		text_desc=(TextView) findViewById(R.id.textview_1);
		layout_kind=(LinearLayout) findViewById(R.id.layout_2);
		text_kind=(TextView) findViewById(R.id.textview_2);
		layout_tag=(RelativeLayout) findViewById(R.id.layout_4);
		text_tag=(TextView) findViewById(R.id.textview_4);
		layout_params=(RelativeLayout) findViewById(R.id.layout_5);
		layout_addparams=(LinearLayout) findViewById(R.id.linearlayout);
		oldToggleButton=(ToggleButton) findViewById(R.id.togglebutton0);
		priceEditText=(EditText) findViewById(R.id.edittext_0);
		oldpriceEditText=(EditText) findViewById(R.id.edittext_1);
		layout_remain=(LinearLayout) findViewById(R.id.layout_6);
		text_remain=(TextView) findViewById(R.id.textview_6);
		tuijianToggleButton=(ToggleButton) findViewById(R.id.togglebutton1);
		transToggleButton=(ToggleButton) findViewById(R.id.togglebutton2);
		discountToggleButton=(ToggleButton) findViewById(R.id.togglebutton3);
		outToggleButton=(ToggleButton) findViewById(R.id.togglebutton4);
		//上架/下架
		text_xiajia=(TextView) findViewById(R.id.cancel);
		//删除
		text_delete=(TextView) findViewById(R.id.ok);
		//保存
		text_save=(TextView) findViewById(R.id.save);
	}
	@Override
	protected void getExras() {
		// This id is used by getGoodDetail, goodsSave and goodsSaveoperate.
		id=mIntent.getStringExtra("id");
	}
	@Override
	protected void setListener() {
		title.setText("\u7f16\u8f91\u5546\u54c1");
		right.setVisibility(View.INVISIBLE);
		//返回
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditGoodInforActivity.this.finish();
			}
		});
		// All rows share one click handler that switches on the clicked view's id.
		setListener(layout_name);
		setListener(layout_secondname);
		setListener(layout_desc);
		setListener(layout_kind);
		setListener(layout_tag);
		setListener(layout_params);
		setListener(layout_remain);
		// All five toggles share one listener kind that switches on the button id.
		oldToggleButton.setOnCheckedChangeListener(getOnCheckedChangeListener(oldToggleButton));	
		tuijianToggleButton.setOnCheckedChangeListener(getOnCheckedChangeListener(tuijianToggleButton));
		transToggleButton.setOnCheckedChangeListener(getOnCheckedChangeListener(transToggleButton));
		discountToggleButton.setOnCheckedChangeListener(getOnCheckedChangeListener(discountToggleButton));	
		outToggleButton.setOnCheckedChangeListener(getOnCheckedChangeListener(outToggleButton));
		//上架/下架
		text_xiajia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores clicks until the product detail has arrived, since the choice depends on
				// its sale flag.
				if(infor==null)return;
				if("1".equals(infor.getSaleflag())){
					showContentDialog(1);
				}else showContentDialog(3);
			}
		});

		text_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContentDialog(2);
			}
		});
		//保存
		text_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order and the first failure shows a toast and stops; price
				// and old price are checked last because they are read from the edit boxes only
				// now.
				if(imagePaths.size()==0){
					XtomToastUtil.showShortToast(mContext, "\u8bf7\u81f3\u5c11\u4e0a\u4f20\u4e00\u5f20\u56fe\u7247");
				}else if(isNull(name)){
					XtomToastUtil.showShortToast(mContext, "\u8bf7\u586b\u5199\u5546\u54c1\u540d\u79f0");
				}else if(isNull(secondname)){
					XtomToastUtil.showShortToast(mContext, "\u8bf7\u586b\u5199\u5546\u54c1\u526f\u6807\u9898");
				}else if(isNull(desc)){
					XtomToastUtil.showShortToast(mContext, "\u8bf7\u586b\u5199\u5546\u54c1\u63cf\u8ff0");
				}else if(isNull(tag)){
					XtomToastUtil.showShortToast(mContext, "\u8bf7\u586b\u5199\u5546\u54c1\u6807\u7b7e");
				}else if(isNull(kind_id)){
					XtomToastUtil.showShortToast(mContext, "\u8bf7\u9009\u62e9\u5546\u54c1\u5206\u7c7b");
				}else if(isNull(params)){
					XtomToastUtil.showShortToast(mContext, "\u8bf7\u81f3\u5c11\u586b\u5199\u4e00\u4e2a\u5546\u54c1\u53c2\u6570");
				}else if(isNull(remain)){
					XtomToastUtil.showShortToast(mContext, "\u8bf7\u586b\u5199\u5546\u54c1\u7684\u5e93\u5b58\u91cf");
				}else{
					// Price fields are typed directly, unlike the other fields, which are set from
					// child screen results.
					price=priceEditText.getText().toString();
					if(isNull(price)){
						XtomToastUtil.showShortToast(mContext, "\u8bf7\u586b\u5199\u5546\u54c1\u7684\u4ef7\u683c");
					}else{
						oldprice=oldpriceEditText.getText().toString();
						if(isNull(oldprice)){
							XtomToastUtil.showShortToast(mContext, "\u8bf7\u586b\u5199\u5546\u54c1\u7684\u8001\u4ef7\u683c");
						}else{
							// Success arrives as GOODS_SAVE, which starts the image upload chain.
							getNetWorker().goodsSave(user.getToken(),id,name,secondname,desc,kind_id,tag,params,price,oldprice,remain,oldflag,tuijianflag,transflag,discountflag,outflag);
						}
					}
				}
			}});
	}

	/**1下架 2删除 3上架*/
	private void showContentDialog(int type){
		// The dialog is built once and reused; its text and listener are replaced on each call so
		// the right button acts on the current type.
		if(dialog==null){
			dialog=new HemaButtonDialog(mContext);
			dialog.setLeftButtonText("\u53d6\u6d88");
			dialog.setRightButtonText("\u786e\u5b9a");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.text_hong));
		}
		if(type==1){
		dialog.setText("\u786e\u5b9a\u8981\u5c06\u6b64\u5546\u54c1\u4e0b\u67b6?");
		dialog.setButtonListener(new ButtonListener(type));
		}else if(type==2){
			dialog.setText("\u786e\u5b9a\u8981\u5220\u9664\u6b64\u5546\u54c1?");
			dialog.setButtonListener(new ButtonListener(type));
		}
		else if(type==3){
			dialog.setText("\u786e\u5b9a\u8981\u5c06\u6b64\u5546\u54c1\u4e0a\u67b6?");
			dialog.setButtonListener(new ButtonListener(type));
		}	
		dialog.show();
	}

	/**
	 * Carries the dialog type so the confirm button sends it as the operation code.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener{
		int type;
		public ButtonListener(int type){
			this.type=type;
		}
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}
		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			// Success arrives as GOODS_SAVEOPERATGE, which shows the server message and closes
			// after one second.
			getNetWorker().goodsSaveoperate(user.getToken(), id,type+"");
		}
	}
	/**
	 * Sets the matching flag to "1" when checked and "0" otherwise, so the saved values follow the
	 * toggles.
	 */
	private CompoundButton.OnCheckedChangeListener getOnCheckedChangeListener(View view){
		return new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				switch (buttonView.getId()) {
				case R.id.togglebutton0:
					if(isChecked==true){
						oldflag="1";
					}else oldflag="0";
					break;
				case R.id.togglebutton1:
					if(isChecked==true){
						tuijianflag="1";
					}else tuijianflag="0";
					break;
				case R.id.togglebutton2:
					if(isChecked==true){
						transflag="1";
					}else transflag="0";
					break;
				case R.id.togglebutton3:
					if(isChecked==true){
						discountflag="1";
					}else discountflag="0";
					break;
				case R.id.togglebutton4:
					if(isChecked==true){
						outflag="1";
					}else outflag="0";
					break;
				default:
					break;
				}
			}
		};
	}
	private void setListener(View view){
		// Each row opens a child screen with startActivityForResult, using the row's own view id
		// as request code so onActivityResult can route the reply by that id.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it;
				switch (v.getId()) {
				case R.id.layout_0:
					it=new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "\u6807\u9898");
					it.putExtra("requestCode", R.id.textview_6);
					it.putExtra("value", text_name.getText().toString());
					startActivityForResult(it, R.id.layout_0);
					break;
				case R.id.layout_1:
					it=new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "\u63cf\u8ff0");
					it.putExtra("requestCode", R.id.textview_6);
					it.putExtra("value", text_desc.getText().toString());
					startActivityForResult(it, R.id.layout_1);
					break;
				case R.id.layout_2:
					it=new Intent(mContext, SelectGoodKindActivity.class);
					// The kind picker gets the user's shop id; its reply carries both the kind
					// name and id.
					it.putExtra("shop_id", user.getShop_id());
					it.putExtra("parentid", "0");
					it.putExtra("keytype", "3");
					startActivityForResult(it, R.id.layout_2);
					break;
				case R.id.layout_3:
					it=new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "\u526f\u6807\u9898");
					it.putExtra("requestCode", R.id.textview_6);
					it.putExtra("value", text_secondname.getText().toString());
					startActivityForResult(it, R.id.layout_3);
					break;
				case R.id.layout_4:
					it=new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "\u6807\u7b7e");
					it.putExtra("value", text_tag.getText().toString());
					it.putExtra("requestCode", R.id.textview_6);
					startActivityForResult(it, R.id.layout_4);
					break;
				case R.id.layout_5:
					it=new Intent(mContext, SetGoodParamsActivity.class);
					// Passes the current params string so the child screen starts from the
					// existing parameters.
					it.putExtra("params", params);
					startActivityForResult(it, R.id.layout_5);
					break;
				case R.id.layout_6:
					it=new Intent(mContext, SetInputActivity.class);
					it.putExtra("name", "\u5e93\u5b58");
					it.putExtra("value", text_remain.getText().toString());
					it.putExtra("requestCode",R.id.layout_3);
					startActivityForResult(it, R.id.layout_6);
					break;
				default:
					break;
				}
			}});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Replies other than RESULT_OK are ignored, including the call to the superclass.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			// Codes 1 and 2 match the numbers given to the BaseImageWay constructor; album picks
			// launch with albumRequestCode.
			case 1:
				album(data);
				break;
			case 2:
				camera();
				break;
			case R.id.layout_0:
				name=data.getStringExtra("data");
				text_name.setText(name);
				break;
			case R.id.layout_1:
				desc=data.getStringExtra("data");
				text_desc.setText(desc);
				break;
			case R.id.layout_2:
				kindname=data.getStringExtra("name");
				kind_id=data.getStringExtra("id");
				text_kind.setText(kindname);
				break;
			case R.id.layout_3:
				secondname=data.getStringExtra("data");
				text_secondname.setText(secondname);
				break;
			case R.id.layout_4:
				tag=data.getStringExtra("data");
				text_tag.setText(tag);
				break;
			case R.id.layout_5:
				// Replaces the whole parameter string, then rebuilds the displayed list from it.
				params=data.getStringExtra("params");
				setParamsData();
				break; 
			case R.id.layout_6:
				remain=data.getStringExtra("data");
				text_remain.setText(remain);
				break; 
			case R.id.layout_10:
				// Replaces both lists only when both extras are present, so paths and captions
				// stay paired.
				ArrayList<String> newPaths=data.getStringArrayListExtra("imagepaths");
				ArrayList<String> newContents=data.getStringArrayListExtra("contents");
				if(newPaths!=null&&newContents!=null){
					imagePaths.clear();
					imagePaths.addAll(newPaths);
					contents.clear();
					contents.addAll(newContents);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	/**按参数字符串重新显示参数列表*/
	private void setParamsData(){
		// Clears old rows first so the list is not doubled. Example: "7_color_red,,9_size_L"
		// splits into two entries, each split on "_" to show "color : red" and "size : L"; a
		// string without ",," is shown as one entry.
		layout_addparams.removeAllViews();
		if(params.contains(",,")){

			String values[]=params.split(",,");
			for (int i=0; i<values.length;i++) {
				View view=LayoutInflater.from(mContext).inflate(R.layout.layout_param, null);
				TextView textView=(TextView)view.findViewById(R.id.textview);
				String names[]=values[i].split("_");
				textView.setText(names[1]+" : "+names[2]);
				layout_addparams.addView(view);
			}
		}
		else {
			View view=LayoutInflater.from(mContext).inflate(R.layout.layout_param, null);
			TextView textView=(TextView)view.findViewById(R.id.textview);
			String names[]=params.split("_");
			textView.setText(names[1]+" : "+names[2]);
			layout_addparams.addView(view);
		}
	}
}
