/*
 * Shows two grids of topics: those the user follows (keytype "2") and the rest (keytype "3"), both
 * requested through subjectList with the user's token and keyid. The first request starts in
 * onCreate, and its success handler loads the second list, so the grids always fill in that order.
 * add and delete act on the topic held by each grid's adapter; their success handlers drop that
 * topic locally, then reload from the server. Progress and error dialogs are shown and cleared in
 * the request callbacks.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.adapter.TopicByOtherAdapter;
import com.welvatro.rrg.adapter.TopicByPersonAdapter;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.SubjectInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.view.CityGridView;

import java.util.ArrayList;

public class TopicInterestActivity extends BaseActivity{
	private User user;
	private ImageButton left;
	private Button right;
	private TextView title;
	private String keyid;
	private CityGridView gridView;
	private CityGridView gridViewOther;
	private ArrayList<SubjectInfor> interesttopics=new ArrayList<SubjectInfor>();
	private ArrayList<SubjectInfor> othertopics=new ArrayList<SubjectInfor>();
	private TopicByPersonAdapter adapter;
	private TopicByOtherAdapter adapterOther;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, and the first request comes after it because it
		// needs the user, keyid and the grids.
		setContentView(R.layout.activity_topicall);
		super.onCreate(savedInstanceState);
		user=hm_rrgoApplication.getInstance_2().getUser_2();
		getAllTopic("2",keyid);
	}
	/**
	 * Only "2" fills the followed grid; any other keytype fills the other grid in
	 * callBackForServerSuccess.
	 */
	private void getAllTopic(String keytype,String keyid){
		 getNetWorker().subjectList(user.getToken(), keytype,keyid);
	}
	/**
	 * Sends the topic currently held in the followed adapter's topic field, so the followed list
	 * must have loaded first.
	 */
	public void delete(){
		 getNetWorker().shipRemove(user.getToken(), "1", adapter.topic.getId());
	}
	public void add(){
		getNetWorker().shipAdd(user.getToken(), "1", adapterOther.topic.getId());
	}
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		// All three request kinds share one progress dialog, so each hides it when done.
		BaseHttpInformation baseHttpInformation = (BaseHttpInformation) netTask.getHttpInformation();
		switch (baseHttpInformation) {
		case SHIP_ADD:
		case SHIP_REMOVE:
		case SUBJECT_LIST:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}
	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
		BaseHttpInformation baseHttpInformation = (BaseHttpInformation) netTask.getHttpInformation();
		switch (baseHttpInformation) {
		case SHIP_ADD:
		case SHIP_REMOVE:
			showTextDialog("获取数据失败");
			break;
		case SUBJECT_LIST:
			showTextDialog("获取数据失败");
			break;
		default:
			break;
		}
	}
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask,
			HemaBaseResult baseResult) {
		BaseHttpInformation baseHttpInformation = (BaseHttpInformation) netTask.getHttpInformation();
		switch (baseHttpInformation) {
		// After following, the topic leaves the other list, and the followed list is reloaded;
		// that reload then refreshes the other list too.
		case SHIP_ADD:
			othertopics.remove(adapterOther.topic);
			adapterOther.notifyDataSetChanged();
			getAllTopic("2",keyid);
			break;
		case SHIP_REMOVE:
			// After unfollowing, only the other list is reloaded, where the removed topic can
			// reappear.
			interesttopics.remove(adapter.topic);
			adapter.notifyDataSetChanged();
			getAllTopic("3",keyid);
			break;
		case SUBJECT_LIST:
			HemaPageArrayResult<SubjectInfor> sResult=(HemaPageArrayResult<SubjectInfor>)baseResult;
			// The keytype sent with the request tells which of the two lists this response belongs
			// to.
			String params=netTask.getParams().get("keytype");
			if ("2".equals(params)) {
				interesttopics=sResult.getObjects();
				// Each load builds a new adapter, so an earlier adapter's topic is no longer used
				// by add or delete.
				adapter=new TopicByPersonAdapter(mContext, interesttopics);
				gridView.setAdapter(adapter);
				getAllTopic("3",keyid);
			}else{
				othertopics=sResult.getObjects();
				adapterOther=new TopicByOtherAdapter(mContext, othertopics);
				gridViewOther.setAdapter(adapterOther);
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation baseHttpInformation = (BaseHttpInformation) netTask.getHttpInformation();
		switch (baseHttpInformation) {
		case SHIP_ADD:
		case SHIP_REMOVE:
			showProgressDialog("请稍候...");
			break;
		case SUBJECT_LIST:
			showProgressDialog("正在获取...");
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
		gridViewOther=(CityGridView) findViewById(R.id.gridview1);
	}
	@Override
	protected void getExras() {
		// keyid comes from the starting intent and is passed unchanged to every list request.
		keyid=mIntent.getStringExtra("keyid");
	}
	@Override
	protected void setListener() {
		title.setText("兴趣话题");
		right.setText("保存");
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		// The left title button closes the screen.
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
	}

}
