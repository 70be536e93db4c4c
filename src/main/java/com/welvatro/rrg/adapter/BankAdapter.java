/*
 * Lists banks for choosing in BankActivity, and tapping a row hands its Bank back through
 * bankActivity.setBank. With no banks, getCount reports one row and getView returns the
 * framework's empty view for it, so the list shows a placeholder rather than nothing.
 */
package com.welvatro.rrg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.BankActivity;
import com.welvatro.rrg.module.Bank;

import java.util.ArrayList;

public class BankAdapter extends HemaAdapter implements View.OnClickListener{
	private ArrayList<Bank> banks;
	private BankActivity bankActivity;
	
	public BankAdapter(BankActivity bankActivity, ArrayList<Bank> banks) {
		super(bankActivity);
		this.bankActivity = bankActivity;
		this.banks = banks;
	}
	
	@Override
	public int getCount() {
		int size = banks == null ? 0 : banks.size();
		return size == 0 ? 1 : size;
	}
	
	@Override
	public boolean isEmpty() {
		int size = banks == null ? 0 : banks.size();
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
		// isEmpty is checked first because, with no banks, the single position reported by
		// getCount has no Bank behind it.
		if(isEmpty()){
			return getEmptyView(parent);
		}
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_bank, null);
			holder = new ViewHolder();
			findView(convertView, holder);
			convertView.setTag(R.id.TAG_VIEWHOLDER , holder);
		}else{
			holder = (ViewHolder) convertView.getTag(R.id.TAG_VIEWHOLDER);
		}
		Bank bank = banks.get(position);
		setData(position,holder,bank);
		return convertView;
	}
	private void setData(int position, ViewHolder holder, Bank bank){
		holder.bankname.setText(bank.getName());
		// Each bind re-tags the clickable row with the current Bank, so a recycled row reports the
		// bank it now shows.
		holder.allitem.setTag(bank);
		holder.allitem.setOnClickListener(this);
	}
	private void findView(View convertView,ViewHolder holder){
		holder.allitem = convertView.findViewById(R.id.allitem);
		holder.bankname = (TextView) convertView.findViewById(R.id.bankname);
	}
	
	private static class ViewHolder{
		View allitem;
		TextView bankname;
	}

	@Override
	public void onClick(View v) {
		// Only clicks on the allitem view are handled, and the Bank comes from the tag set in
		// setData.
		switch(v.getId()){
		case R.id.allitem:
			Bank bank = (Bank) v.getTag();
			bankActivity.setBank(bank);
			break;
		}
	}

}
