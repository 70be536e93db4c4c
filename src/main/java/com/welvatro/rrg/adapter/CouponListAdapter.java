/*
 * Lists coupons, one row per CouponInfor, showing the name, the amount, a minimum-order line, the
 * validity window and a claim button whose look depends on the gain flag. Tapping the button
 * stores that row's coupon in the shared couponInfor field and opens one reused confirmation
 * dialog. The dialog's right button either sends a logged-out user to login, or asks the hosting
 * TypeCouponActivity to claim the stored coupon with the user's token, so the adapter's context
 * must be a TypeCouponActivity.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.LoginActivity;
import com.welvatro.rrg.activity.TypeCouponActivity;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.CouponInfor;
import com.welvatro.rrg.module.User;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import xtom.frame.util.XtomToastUtil;

/**
 * 优惠券列表Adapter
 */
public class CouponListAdapter extends HemaAdapter {
	private ArrayList<CouponInfor> infors;
	public CouponListAdapter(Context mContext , ArrayList<CouponInfor> infors) {
		super(mContext);
		this.infors = infors;
		
	}

	@Override
	public boolean isEmpty() {
		// A null list and an empty list count alike; getCount and getView both rely on this check.
		return infors == null||infors.size() == 0;
	}
	
	@Override
	public int getCount() {
		// An empty list still reports one row so that getView can return the empty view; otherwise
		// there is one row per coupon.
		return infors==null||infors.size() == 0?1:infors.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(isEmpty()){
			return getEmptyView(parent);
		}
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.listitem_coupon, null);
			holder = new ViewHolder();
			findview(holder, convertView);
			// The holder is stored under R.id.TAG so that the else branch can fetch it back when a
			// row is recycled.
			convertView.setTag(R.id.TAG, holder);
		}else{
			holder =(ViewHolder) convertView.getTag(R.id.TAG);
		}
		CouponInfor infor = infors.get(position);
		holder.text_name.setText(infor.getName());
		holder.text_money.setText(infor.getMoney());
		// A missing minimum amount is shown as 0.
		holder.text_date.setText("订单满"+(isNull(infor.getMinmoney())?"0":infor.getMinmoney())+"使用");
		// When either date is missing, text_date is overwritten with the error text, replacing the
		// minimum-amount line set just above.
		if(isNull(infor.getStartdate())||isNull(infor.getEnddate())){
			holder.text_date.setText("数据错误");
		}else{
			// Both dates must match this pattern exactly, or the catch branch clears the condition
			// text.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss" ,Locale.getDefault());
			try {
				String s_value = BaseUtil.transString(sdf.parse(infor.getStartdate()));
				String e_value = BaseUtil.transString(sdf.parse(infor.getEnddate()));
				// text_condition shows the dates only when both parse. Otherwise it is cleared.
				holder.text_condition.setText("使用时间"+s_value+"-"+e_value);
			} catch (ParseException e) {
				holder.text_condition.setText("");
				e.printStackTrace();
			}
		}
		// Only "0" means unclaimed; any other value, including null, gets the claimed style and
		// text.
		if("0".equals(infor.getGainflag())){
			holder.text_get.setBackgroundResource(R.drawable.img_coupon_no);
			holder.text_get.setText("立即领取");
			holder.text_get.setTextColor(mContext.getResources().getColor(R.color.white));
		}else{
			holder.text_get.setBackgroundResource(R.drawable.img_coupon_yes);
			holder.text_get.setText("已经领取");
			holder.text_get.setTextColor(mContext.getResources().getColor(R.color.hui));
		}
		// The coupon rides on the button's tag, so the listener reads the coupon of the row it is
		// currently bound to, even after the row is recycled.
		holder.text_get.setTag(R.id.button, infor);
		holder.text_get.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// couponInfor must be set here, before showGainDialog, because ButtonListener
				// later reads this shared field for the id to claim.
				couponInfor = (CouponInfor) v.getTag(R.id.button);
				if("1".equals(couponInfor.getGainflag())){
					XtomToastUtil.showShortToast(mContext, "抱歉，您已经领取过了");
				}else{
					showGainDialog();
				}
			}
		});
		return convertView;
	}
	private void findview(ViewHolder holder, View view){
		holder.text_name = (TextView) view.findViewById(R.id.textview);
		holder.text_money =(TextView) view.findViewById(R.id.textview_2);
		holder.text_condition =(TextView) view.findViewById(R.id.textview_3);
		holder.text_date =(TextView)  view.findViewById(R.id.textview_4);
		holder.text_get =(TextView)  view.findViewById(R.id.textview_5);
	}
	private static class ViewHolder{
		TextView text_name;
		TextView text_money;
		TextView text_condition;
		TextView text_date;
		TextView text_get;
	}
	public CouponInfor couponInfor;
	private HemaButtonDialog exitDialog;
	/**
	 * Creates the dialog only on the first call, then rewrites its texts on every call because the
	 * login state can change between calls.
	 */
	public void showGainDialog(){
		User user = hm_rrgoApplication.getInstance_2().getUser_2();
		if(exitDialog == null){
			exitDialog = new HemaButtonDialog(mContext);
			exitDialog.setRightButtonTextColor(mContext.getResources().getColor(R.color.hong));
		}
		if(user == null){
			exitDialog.setText("此操作需要登录，是否去登录？");
			exitDialog.setLeftButtonText("取消");
			exitDialog.setRightButtonText("登录");
			exitDialog.setButtonListener(new ButtonListener());
		}else{
			exitDialog.setText("确定要领取当前优惠券？");
			exitDialog.setLeftButtonText("取消");
			exitDialog.setRightButtonText("确定");
			exitDialog.setButtonListener(new ButtonListener());
		}
		exitDialog.show();
	
	}
	private class ButtonListener implements HemaButtonDialog.OnButtonListener{
		
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}
		
		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			User user = hm_rrgoApplication.getInstance_2().getUser_2();
			// Login is checked again on confirm, so the branch follows the user state at tap time.
			// With a user, the context is cast to TypeCouponActivity and couponGain gets the token
			// and the id of the coupon last tapped.
			if(user == null){
				Intent it = new Intent(mContext, LoginActivity.class);
				mContext.startActivity(it);
				
			}else{
				((TypeCouponActivity)mContext).couponGain(user.getToken(),couponInfor.getId());
			}
		}
	}

}
