/*
 * Shows one circle's detail screen. The circle id comes from the launching intent's "id" extra.
 * onCreate picks up the logged-in user's token and requests the circle details. When they arrive,
 * the first result is stored in infor and the member list is requested. Only when that list
 * arrives does initdata fill the views, so rendering needs both requests to succeed in turn.
 * Joining runs through another screen and reloads on return. Leaving needs a confirmation dialog,
 * then sends a removal request that closes the screen one second after it succeeds.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.hm_FrameWork.view.RoundedImageView;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.ToLogin;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.CircleDetailInfor;
import com.welvatro.rrg.module.User;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

/**
 * 
 * 类描述：圈子详情
 */
public class CircleDetailInforActivity extends BaseActivity{
	
	private ImageView image_top;
	private TextView text_name;
	private RelativeLayout layout_member;
	private TextView text_membercount;
	private RoundedImageView image_0;
	private RoundedImageView image_1;
	private RoundedImageView image_2;
	private TextView text_more;
	private RoundedImageView image_creater;
	private RelativeLayout layout_creater;
	private TextView text_address;
	private TextView text_content;
	private TextView text_applyjoin;
	private LinearLayout layout_bottom;
	private TextView text_regdate;
	private LinearLayout layout_senddynamic;
	private TextView text_exit;
	private ImageButton left;
	private TextView title;
	private Button right;
	
	/**
	 * Stays null until the circle-detail request succeeds; initdata and onActivityResult read it
	 * without a null check.
	 */
	private CircleDetailInfor infor;
	private String id;
	/**
	 * Stays empty when no user is logged in, so guests still send the detail and member requests.
	 */
	private String token = "";
	private HemaButtonDialog dialog;
	private User user;
	/**
	 * Starts as an empty list, so the click handlers' isEmpty checks are safe before the member
	 * list has arrived.
	 */
	private ArrayList<User> users = new ArrayList<User>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate because findView looks views up by id, which
		// only works once a content view is in place.
		setContentView(R.layout.activity_circledetail);
		super.onCreate(savedInstanceState);
		user = hm_rrgoApplication.getInstance_2().getUser_2();
		if(user!=null){
			token = user.getToken();
		}
		getDetail();
	}

	private void getDetail(){
		// Only starts the chain; the CIRCLE_GET success branch then calls getclientList, which in
		// turn leads to initdata.
		getNetWorker().circleGet(token, id);
	}
	
	private void getclientList(){
		// Asks for this circle's members; the CLIENT_LIST success branch replaces users with the
		// returned page and renders everything.
		getNetWorker().clientList(token, "3", id, "", 0);
	}
	
	/**
	 * Must run only after infor and users are both set, which the CLIENT_LIST success branch
	 * guarantees.
	 */
	private void initdata(){
		title.setText(infor.getName());
		try {
			URL url = new URL(infor.getImgurl());
			imageWorker.loadImage(new XtomImageTask(image_top, url, mContext));
		} catch (MalformedURLException e) {
			image_top.setImageResource(R.drawable.default_image);
		}
		text_name.setText(infor.getName());
		text_address.setText(infor.getAddress());
		text_content.setText(infor.getContent());
		// Keeps only the first ten characters of the registration date, and shows blank text when
		// isNull reports the value missing.
		text_regdate.setText(isNull(infor.getRegdate())?"":infor.getRegdate().subSequence(0, 10));
		// Guests always see the join button. Logged-in users see it only when joinflag is exactly
		// "0"; any other value shows the bottom bar with the post and exit actions.
		if(user==null){
			text_applyjoin.setVisibility(View.VISIBLE);
			layout_bottom.setVisibility(View.GONE);
		}else {
			if("0".equals(infor.getJoinflag())){
				layout_bottom.setVisibility(View.GONE);
				text_applyjoin.setVisibility(View.VISIBLE);
			}else{
				layout_bottom.setVisibility(View.VISIBLE);
				text_applyjoin.setVisibility(View.GONE);
			}
			
		}
		
		// The count is the size of the fetched member page, not a separate total from the server.
		text_membercount.setText(String.valueOf(users.size()));
		// Up to three avatar slots are filled. For example, 2 members show slots 0 and 1, and 5
		// members show slots 0 to 2 plus the "more" text. With 0 members no branch runs, so the
		// slots keep their layout defaults.
		if(users.size()==1){
			image_0.setVisibility(View.VISIBLE);
			loadImage(image_0, users.get(0).getAvatar());

			image_1.setVisibility(View.GONE);
			image_2.setVisibility(View.GONE);
			text_more.setVisibility(View.GONE);
		}else if(users.size()==2){
			image_0.setVisibility(View.VISIBLE);
			loadImage(image_0, users.get(0).getAvatar());
			image_1.setVisibility(View.VISIBLE);
			loadImage(image_1, users.get(1).getAvatar());
			image_2.setVisibility(View.GONE);
			text_more.setVisibility(View.GONE);
		}else if(users.size()>2){
			image_0.setVisibility(View.VISIBLE);
			loadImage(image_0, users.get(0).getAvatar());
			image_1.setVisibility(View.VISIBLE);
			loadImage(image_1, users.get(1).getAvatar());
			image_2.setVisibility(View.VISIBLE);
			loadImage(image_2, users.get(2).getAvatar());
			text_more.setVisibility(View.VISIBLE);
		}
		// The first member in the list is treated as the creator here and in the member and
		// creator click handlers.
		if(!users.isEmpty()){
			loadImage(image_creater, users.get(0).getAvatar());
		}
	}

	private void loadImage(RoundedImageView imageview,String path){
		try {
			URL url = new URL(path);
			// The radius is applied only for a well-formed URL; a malformed one falls back to the
			// default avatar with no radius change.
			imageview.setCornerRadius(90);
			imageWorker.loadImage(new XtomImageTask(imageview, url,mContext));
		} catch (MalformedURLException e) {
			imageview.setImageResource(R.drawable.default_avatar);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void callAfterDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// CIRCLE_GET is not listed, so the progress dialog it opened stays up while the chained
		// member request runs. That dialog is dismissed when CLIENT_LIST reaches this method.
		switch (information) {
		case CLIENT_LIST:
			cancelProgressDialog();
			break;
		case CIRCLE_CLIENT_REMOVE:
			cancelProgressDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBackForGetDataFailed(HemaNetTask netTask, int what) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			showTextDialog("获取数据失败");
			break;
		// Only this case cancels the progress dialog, because a failed detail request means no
		// member request follows to close it.
		case CIRCLE_GET:
			cancelProgressDialog();
			showTextDialog("获取数据失败");
			break;
		case CIRCLE_CLIENT_REMOVE:
			showTextDialog("退出圈子失败");
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
		BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
		switch (information) {
		case CLIENT_LIST:
			HemaPageArrayResult<User> uResult = (HemaPageArrayResult<User>) baseResult;
			users =  uResult.getObjects();
			log_i("-------- infor = "+users.toString());
			initdata();
			break;
		case CIRCLE_GET:
			HemaArrayResult<CircleDetailInfor> cResult = (HemaArrayResult<CircleDetailInfor>) baseResult;
			// Only the first element of the detail result is used.
			infor = cResult.getObjects().get(0);
			getclientList();
			break;
		case CIRCLE_CLIENT_REMOVE:
			showTextDialog(baseResult.getMsg());
			// The one-second delay lets the server message be seen before the screen closes; the
			// title view just serves as the handler for the delayed post.
			title.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
				}
			}, 1000);
			break;
		default:
			break;
		}
	}

	@Override
	protected void callBeforeDataBack(HemaNetTask netTask) {
		BaseHttpInformation information = (BaseHttpInformation) netTask
				.getHttpInformation();
		// CLIENT_LIST opens no dialog of its own, since the one from CIRCLE_GET is still showing.
		switch (information) {
		case CIRCLE_GET:
			showProgressDialog("请稍候...");
			break;
		case CIRCLE_CLIENT_REMOVE:
			showProgressDialog("请稍候...");
			break;
		default:
			break;
		}
	}

	@Override
	protected void findView() {
		left = (ImageButton) findViewById(R.id.title_btn_left);
		title = (TextView) findViewById(R.id.title_text);
		right = (Button) findViewById(R.id.title_btn_right);
		image_top  = (ImageView) findViewById(R.id.imageview);
		text_name = (TextView) findViewById(R.id.textview);
		layout_member = (RelativeLayout) findViewById(R.id.layout);
		text_membercount = (TextView) findViewById(R.id.textview_1);
		image_0 = (RoundedImageView) findViewById(R.id.imageview_0);
		image_1 = (RoundedImageView) findViewById(R.id.imageview_1);
		image_2 = (RoundedImageView) findViewById(R.id.imageview_2);
		text_more = (TextView) findViewById(R.id.textview_2);
		layout_creater = (RelativeLayout) findViewById(R.id.layout_0);
		image_creater = (RoundedImageView) findViewById(R.id.imageview_4);
		text_address = (TextView) findViewById(R.id.textview_4);
		text_content = (TextView) findViewById(R.id.textview_5);
		text_regdate = (TextView) findViewById(R.id.textview_6);
		text_applyjoin = (TextView) findViewById(R.id.textview_7);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_1);
		layout_senddynamic = (LinearLayout) findViewById(R.id.layout_2);
		text_exit = (TextView) findViewById(R.id.textview_8);
	}

	@Override
	protected void getExras() {
		id = mIntent.getStringExtra("id");
	}

	@Override
	protected void setListener() {
		// INVISIBLE hides the right title button but, unlike GONE, keeps its space in the layout.
		right.setVisibility(View.INVISIBLE);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout_member.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// isAuthor is true only when a user is logged in and their id equals the first
				// member's id.
				Intent it = new Intent(mContext, CircleMemberActivity.class);
				if(user==null){
					it.putExtra("isAuthor", false);
				}else{
					if(!users.isEmpty() && user.getId().equals(users.get(0).getId())){
						it.putExtra("isAuthor", true);
					}else{
						it.putExtra("isAuthor", false);
					}
				}
				it.putExtra("id", id);
				mContext.startActivity(it);
			}
		});	
		layout_creater.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing until the member list has loaded with at least one entry.
				if(users.isEmpty()){
					return;
				}
				// A logged-in user tapping their own entry opens their own profile. Anyone else
				// opens the other-person screen with this circle's id.
				if(user==null){
					Intent it = new Intent(mContext, OtherPersonInforActivity.class);
					it.putExtra("id", users.get(0).getId());
					it.putExtra("isAuthor",false);
					it.putExtra("circle_id",id);
					startActivity(it);
				}else if(user.getId().equals(users.get(0).getId())){
					Intent it = new Intent(mContext, PersonInforActivity.class);
					it.putExtra("id", users.get(0).getId());
					startActivity(it);
				}else{
					Intent it = new Intent(mContext, OtherPersonInforActivity.class);
					it.putExtra("id", users.get(0).getId());
					it.putExtra("isAuthor",false);
					it.putExtra("circle_id",id);
					startActivity(it);
				}
			}
		});
		text_applyjoin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The user is fetched again because a login may have happened after onCreate read
				// it.
				user = hm_rrgoApplication.getInstance_2().getUser_2();
				if(user==null){
					ToLogin.showLogin(mContext);
				}else{
					Intent it = new Intent(mContext, CircleApplyJoinActivity.class);
					it.putExtra("id", id);
					// R.id.layout serves as the request code, and onActivityResult matches on that
					// same value.
					startActivityForResult(it, R.id.layout);
				}
			}
		});
		layout_senddynamic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				user = hm_rrgoApplication.getInstance_2().getUser_2();
				if(user==null){
					ToLogin.showLogin(mContext);
				}else{
					Intent it = new Intent(mContext, DynamicAddActivity.class);
					it.putExtra("ids", id);
					startActivity(it);
				}
			}
		});
		text_exit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				user = hm_rrgoApplication.getInstance_2().getUser_2();
				if(user==null){
					ToLogin.showLogin(mContext);
				}else{
					showExitDialog();
				}
			}
		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return is acted on; other results skip both the switch and the super
		// call.
		if(resultCode==RESULT_OK){
		switch (requestCode) {
		case R.id.layout:
			// The join state is updated locally at once so the bottom bar appears before the
			// reload finishes.
			infor.setJoinflag("1");
			text_applyjoin.setVisibility(View.GONE);
			layout_bottom.setVisibility(View.VISIBLE);
			// user is non-null here because the join screen is only started after the join click
			// found a logged-in user.
			token = user.getToken();
			getDetail();
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 退出圈子
	 */
	private void showExitDialog(){
		// The dialog is built once and reused on later exit taps, keeping its text and listener.
		if(dialog==null){
			dialog = new HemaButtonDialog(mContext);
			dialog.setText("确定退出该圈子吗？");
			dialog.setLeftButtonText("取消");
			dialog.setRightButtonText("确定");
			dialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.text_hong));
			dialog.setButtonListener(new ButtonListener());
		}
		dialog.show();
	}
	
	/**
	 * Left button only dismisses. Right button dismisses and sends the removal request, whose
	 * success shows the server message and then closes the screen.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener{

		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			// user was set non-null by the exit click before this dialog could appear. The
			// progress dialog for the removal then comes from callBeforeDataBack.
			dialog.cancel();
			// Sends the leave request with the current user's token.
			token = user.getToken();
			getNetWorker().circleClientRemove(token, id);
		}
		
	}

}
