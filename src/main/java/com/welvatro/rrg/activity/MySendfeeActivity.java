/*
 * Shows a shop's freight settings: a default fee block plus one row per district. onCreate
 * requests freight data with keytype "1"; on success the first returned item becomes infor and a
 * keytype "2" request follows, whose list replaces marquelist and is drawn by init. The edit
 * button opens SetSendfeeActivity, and a RESULT_OK return makes the hidden labels visible again
 * and restarts the same two-step fetch. A progress dialog is shown before and cancelled after each
 * FREIGHT_LIST request.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.FreightListInfor;
import com.welvatro.rrg.module.User;

import java.util.ArrayList;

/**
 * 
 * 运费设置界面
 */

public class MySendfeeActivity extends BaseActivity{
	private ImageButton left;
    private Button right;
    private TextView title;
    private User user;
    private String shop_id;
    private TextView text_startcount;
    private TextView text_startmoney;
    private TextView text_count;
    private TextView text_price;
    private FreightListInfor infor;
    /**
     * Each inflated district row is appended here as well as being added to layout_add.
     */
    private ArrayList<View> views=new ArrayList<View>();
    /**
     * Holds the keytype "2" results; the callback replaces this reference with the server's list
     * rather than copying into it.
     */
    private ArrayList<FreightListInfor> marquelist=new ArrayList<FreightListInfor>();
    private LinearLayout layout_add;
    private TextView btn_change;
    private TextView text_0;
    private TextView text_1;
    private TextView text_2;
    private TextView text_3;
    private TextView text_4;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_mysendfee);
		super.onCreate(savedInstanceState);
		user=hm_rrgoApplication.getInstance_2().getUser_2();
		// Only the keytype "1" request starts here; keytype "2" is requested from the success
		// callback.
		getList("1");
	}
	

	/**
	 * shop_id comes from the "shop_id" intent extra and is sent as given, including null when the
	 * extra is absent.
	 */
	private void getList(String keytype){
		getNetWorker().freightList(user.getToken(), keytype, shop_id);
	}
	
	@Override
	protected void getExras() {
		shop_id=mIntent.getStringExtra("shop_id");
	}

	@Override
	protected void findView() {
		left=(ImageButton) this.findViewById(R.id.title_btn_left);
		right=(Button) this.findViewById(R.id.title_btn_right);
		title=(TextView) this.findViewById(R.id.title_text);
		text_startcount=(TextView) this.findViewById(R.id.textview_0);
		text_startmoney=(TextView) this.findViewById(R.id.textview_2);
		text_count=(TextView) this.findViewById(R.id.textview_5);
		text_price=(TextView) this.findViewById(R.id.textview_7);
		text_0=(TextView) this.findViewById(R.id.textview_1);
		text_1=(TextView) this.findViewById(R.id.textview_3);
		text_2=(TextView) this.findViewById(R.id.textview_4);
		text_3=(TextView) this.findViewById(R.id.textview_6);
		text_4=(TextView) this.findViewById(R.id.textview_8);
		layout_add=(LinearLayout) this.findViewById(R.id.linearlayout);
		btn_change=(TextView) this.findViewById(R.id.button);
	}

	@Override
	protected void setListener() {
		title.setText("运费设置");
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MySendfeeActivity.this.finish();
			}
		});
		btn_change.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(mContext, SetSendfeeActivity.class);
				it.putExtra("shop_id", shop_id);
				// R.id.layout doubles as the request code so onActivityResult can recognise this
				// return.
				startActivityForResult(it, R.id.layout);
			}
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case R.id.layout:
				// init only ever hides these labels and managedata never shows them, so they must
				// be made visible here before the refetch, or a newly saved setting would stay
				// hidden.
				text_startmoney.setVisibility(View.VISIBLE);
				text_count.setVisibility(View.VISIBLE);
				text_price.setVisibility(View.VISIBLE);
				text_0.setVisibility(View.VISIBLE);
				text_1.setVisibility(View.VISIBLE);
				text_2.setVisibility(View.VISIBLE);
				text_3.setVisibility(View.VISIBLE);
				text_4.setVisibility(View.VISIBLE);
				getList("1");
				break;

			default:
				break;
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
    }
	
	private void managedata(){
		text_startcount.setText(infor.getStartcount());
		text_startmoney.setText(infor.getStartmoney());
		text_count.setText(infor.getPercount());
		text_price.setText(infor.getPermoney());
	}

	/**
	 * Shows the default fee only when infor exists and all four of its fields pass isNull; for
	 * example an empty start money puts the setup prompt in text_startcount and hides the other
	 * eight labels. District rows are drawn either way.
	 */
	private void init() {
		if(infor==null){
			text_startcount.setText("请对运费进行设置");
			text_startmoney.setVisibility(View.INVISIBLE);
			text_count.setVisibility(View.INVISIBLE);
			text_price.setVisibility(View.INVISIBLE);
			text_0.setVisibility(View.INVISIBLE);
			text_1.setVisibility(View.INVISIBLE);
			text_2.setVisibility(View.INVISIBLE);
			text_3.setVisibility(View.INVISIBLE);
			text_4.setVisibility(View.INVISIBLE);
		} else {
			if(!isNull(infor.getStartcount())&&!isNull(infor.getStartmoney())//判断字符串是否为空
					&&!isNull(infor.getPercount())&&!isNull(infor.getPermoney())){
				managedata();
			}else{
				text_startcount.setText("请对运费进行设置");
				text_startmoney.setVisibility(View.INVISIBLE);
				text_count.setVisibility(View.INVISIBLE);
				text_price.setVisibility(View.INVISIBLE);
				text_0.setVisibility(View.INVISIBLE);
				text_1.setVisibility(View.INVISIBLE);
				text_2.setVisibility(View.INVISIBLE);
				text_3.setVisibility(View.INVISIBLE);
				text_4.setVisibility(View.INVISIBLE);
			}
			
		}
		// Builds one row per entry in list order, labelled with its district name and showing its
		// own start count, start money, per count and per money.
		for (int i = 0; i < marquelist.size(); i++) {
    		View view = LayoutInflater.from(mContext).inflate(
    				R.layout.layout_showfreight, null);
    		
    		TextView text_district=(TextView) view.findViewById(R.id.textview);
    		TextView edit_startcount=(TextView) view.findViewById(R.id.textview_0);
			TextView edit_startmoney=(TextView) view.findViewById(R.id.textview_2);
    		TextView edit_percount=(TextView) view.findViewById(R.id.textview_5);
    		TextView edit_permoney=(TextView) view.findViewById(R.id.textview_7);
    		// This local shadows the infor field; it refers only to the current district entry.
    		FreightListInfor infor=marquelist.get(i);
    		edit_startcount.setText(infor.getStartcount());
    		edit_startmoney.setText(infor.getStartmoney());
    		edit_percount.setText(infor.getPercount());
    		edit_permoney.setText(infor.getPermoney());
    		text_district.setText(infor.getDistrict_name());
			
			views.add(view);
			layout_add.addView(view);
    	}

	}
	
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FREIGHT_LIST:
			// Because of the two-step chain, this dialog appears twice per load, once for each
			// keytype.
			showProgressDialog("正在获取...");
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
		case FREIGHT_LIST:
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
		case FREIGHT_LIST:
			HemaPageArrayResult<FreightListInfor> oResult = (HemaPageArrayResult<FreightListInfor>) baseResult;
			// Both phases use FREIGHT_LIST, so the keytype parameter sent with the request is read
			// back to tell them apart.
			if("1".equals(netTask.getParams().get("keytype"))){
				if(oResult.getObjects()!=null&&oResult.getObjects().size()>0){
        			// With no returned objects, infor keeps its earlier value: null on first load,
        			// or the previous default after a refresh.
        			infor=oResult.getObjects().get(0);
        		}
				// The district request runs only after the default fee has been handled, so init
				// always sees the latest infor.
				getList("2");
			} else if("2".equals(netTask.getParams().get("keytype"))){
				// Existing rows are removed first; without this a refresh after editing would
				// stack a second set of district rows.
				layout_add.removeAllViews();
        		marquelist.clear();
				marquelist=oResult.getObjects();
				init();
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void callBackForServerFailed(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FREIGHT_LIST:
			// A server failure ends the chain here, so a failed keytype "1" request means keytype
			// "2" is never sent and init never runs.
			showTextDialog(baseResult.getMsg());
			break;

		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		switch (information) {
		case FREIGHT_LIST:
			// Covers requests that returned no usable data; failedType is not used to vary the
			// message.
			showTextDialog("获取数据失败");
			break;

		default:
			break;
		}
	}
}
