/*
 * Fills the second column of the popup with TypeInfor names and stores each row's TypeInfor under
 * TAG. When the nothaveone flag is set, the column reports zero rows whatever fenleis holds. The
 * setters only replace fields, so the caller must refresh the list afterwards.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.TypeInfor;

import java.util.ArrayList;

/**
 * 两列弹出菜单的第二列：名称；每行的tag(R.id.TAG)是它的TypeInfor。
 * nothaveone为true（没有第二级）时不显示任何行
 */
public class FenleiPopTwoAdapter extends HemaAdapter {
	private ArrayList<TypeInfor> fenleis;
	/**
	 * When set, the column is shown empty even if fenleis has entries.
	 */
	private boolean nothaveone = false;

	public FenleiPopTwoAdapter(Context mContext, ArrayList<TypeInfor> fenleis) {
		super(mContext);
		this.fenleis = fenleis;
	}

	/**
	 * Takes effect only after notifyDataSetChanged.
	 */
	public void setfenleis(ArrayList<TypeInfor> fenleis) {
		this.fenleis = fenleis;
	}

	public void setnothaveone(boolean nothaveone) {
		this.nothaveone = nothaveone;
	}

	@Override
	public int getCount() {
		// Example: nothaveone false with 4 entries gives 4 rows; true gives 0 rows.
		return nothaveone || fenleis == null ? 0 : fenleis.size();
	}

	@Override
	public Object getItem(int position) {
		return fenleis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.listitem_poptwo, null);
		TextView name = (TextView) convertView.findViewById(R.id.textview);
		TypeInfor infor = fenleis.get(position);
		name.setText(infor.getName());
		// Stored so an outside click handler can read the chosen entry.
		convertView.setTag(R.id.TAG, infor);
		return convertView;
	}
}
