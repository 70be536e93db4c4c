/*
 * Lists money records, each with an amount signed and coloured by its type, a name and a formatted
 * time. An empty list produces one empty-view row, because getCount reports 1 and getView returns
 * getEmptyView for it. Tapping a row shows a short toast with the record's id.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.Cash;

import java.util.ArrayList;

import xtom.frame.util.XtomTimeUtil;
import xtom.frame.util.XtomToastUtil;

public class CashAdapter extends HemaAdapter{
	private ArrayList<Cash> cashs;
	public CashAdapter(Context mContext, ArrayList<Cash> cashs) {
		super(mContext);
		this.cashs = cashs;
	}

	@Override
	public int getCount() {
		int size = cashs == null ? 0 : cashs.size();
		return size == 0 ? 1 : cashs.size();
	}

	@Override
	public boolean isEmpty() {
		int size = cashs == null ? 0 : cashs.size();
		return size  == 0;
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_cash, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER , holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Cash cash = cashs.get(position);
		setData(position,holder,cash, convertView);
		return convertView;
	}
	
	private void setData(int position, ViewHolder holder, Cash cash, View convertView){
		 // Keytypes "1" and "3" are shown as income in the plus colour, so total_fee "50" becomes
		 // "+50". Every other keytype, including null, is shown as "-50" in the minus colour.
		 if("1".equals(cash.getKeytype())|| "3".equals(cash.getKeytype())){
			holder.applyfee.setTextColor(mContext.getResources().getColor(R.color.money_plus));
			holder.applyfee.setText("+"+cash.getTotal_fee());
		}else{
			holder.applyfee.setTextColor(mContext.getResources().getColor(R.color.money_minus));
			holder.applyfee.setText("-"+cash.getTotal_fee());
		}
		holder.bankname.setText(cash.getName());
		String regdate = cash.getRegdate();
		// The stored regdate is reformatted to the year-month-day hour:minute pattern.
		holder.regdate.setText(XtomTimeUtil.TransTime(regdate, "yyyy-MM-dd HH:mm"));
		// The record goes under the R.id.button key while the holder stays under TAG_VIEWHOLDER,
		// so both share the row view's tags. The listener reads the record back from its key, so a
		// recycled row reports its current record.
		convertView.setTag(R.id.button,cash);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Cash cash =(Cash) v.getTag(R.id.button);
				XtomToastUtil.showShortToast(mContext, "您点击了记录"+cash.getId());
			}
		});
	}
	private void findView(View convertView,ViewHolder holder){
		holder.bankname = (TextView) convertView.findViewById(R.id.bankname);
		holder.applyfee = (TextView) convertView.findViewById(R.id.applyfee);
		holder.regdate = (TextView) convertView.findViewById(R.id.regdate);
	}
	
	private static class ViewHolder{
		TextView bankname;
		TextView applyfee;
		TextView regdate;
	}

}
