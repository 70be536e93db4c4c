/*
 * Shows a shopping cart as an expandable list in which each group is a merchant from infors and
 * each child is a cart item from goods at the same index, so infors.get(i) and goods.get(i) must
 * describe the same merchant. Checking a merchant or an item, or pressing minus or plus, changes
 * the flags and counts held in the model objects. After that, check, cal and checkAll bring the
 * merchant box, the activity's total label and the activity's isChecked flag in line with the
 * model. Quantity changes and long-press deletions go to the activity through cartSaveOperate,
 * with "3" and the new count for a quantity change and "1" with "0" for a removal.
 */
package com.welvatro.rrg.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.MyShopCartActivity;
import com.welvatro.rrg.module.CartGoodInfor;
import com.welvatro.rrg.module.CartListInfor;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.image.load.XtomImageWorker;
import xtom.frame.util.XtomToastUtil;

/**
 * 类名称：ShopCartAdapter
 */
public class ShopCartAdapter extends BaseExpandableListAdapter implements
		View.OnClickListener {
	/**
	 * Merchant rows; when this is null or empty, the adapter shows a single placeholder group
	 * instead.
	 */
	private List<CartListInfor> infors;
	/**
	 * Items grouped per merchant, indexed in step with infors.
	 */
	private List<List<CartGoodInfor>> goods;
	private MyShopCartActivity mContext;
	/**
	 * Overwritten on every group bind, so it holds the merchant drawn last, not a selected one.
	 */
	public CartListInfor shop;
	/**
	 * Overwritten on every child bind, so it holds the item drawn last.
	 */
	public CartGoodInfor good;
	private XtomImageWorker imageworker;
	/**
	 * Sum of price times count over checked items, rebuilt from zero on each cal call.
	 */
	private double totalFee=0;

	public ShopCartAdapter(MyShopCartActivity mContext,
			List<CartListInfor> infors, List<List<CartGoodInfor>> goods) {
		this.mContext = mContext;
		this.infors = infors;
		this.goods = goods;
		imageworker = new XtomImageWorker(mContext);
	}
	
	public boolean isEmpty() {
		return infors == null || infors.size() == 0;
	}

	@Override
	public int getGroupCount() {
		// Reports one group when empty so that getGroupView can draw the placeholder row.
		return isEmpty() ? 1 : infors.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Reads goods at the group's index, so goods needs an entry for every group index the list
		// asks about.
		return goods.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view;
		if (isEmpty()) {
			view = LayoutInflater.from(mContext).inflate(R.layout.listitem_empty,
					null);
			((TextView) view.findViewById(R.id.textview)).setText("您的购物车内尚加入商品");
			// Giving the placeholder the parent's current width and height makes it fill the whole
			// list area.
			int width = parent.getWidth();
			int height = parent.getHeight();
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, height);
			view.setLayoutParams(params);
		} else {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_parent,
					null);
			ViewHolder holder = new ViewHolder();
			holder.top = view.findViewById(R.id.parent_top);
			holder.parent_check = (CheckBox) view.findViewById(R.id.parent_check);
			holder.parent_name = (TextView) view.findViewById(R.id.parent_name);
			
			shop = infors.get(groupPosition);
			// The top spacer is hidden only for the first merchant; no else branch is needed
			// because every call inflates a fresh view.
			if (groupPosition==0) {
				holder.top.setVisibility(View.GONE);
			}
			holder.parent_name.setText(shop.getMerchant_name());

			holder.parent_check.setChecked(shop.isChecked());
			// The group index is kept as the tag so the listener reads the position from the view
			// it fires on.
			holder.parent_check.setTag(groupPosition);
			holder.parent_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					int p = (Integer) buttonView.getTag();
					// Flips the merchant's stored flag and copies the new value to every item of
					// that merchant, so the whole group follows its box.
					boolean bb = infors.get(p).isChecked();
					infors.get(p).setChecked(!bb);
					for (CartGoodInfor cg : goods.get(p)) {
						cg.setChecked(!bb);
					}
				
					// The model is changed first, so the redraw, the total and the select-all flag
					// all see the new flags.
					notifyDataSetChanged();
					cal();
					checkAll();
				}

			});
		}

		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_child,
				null);
		ViewHolder holder = new ViewHolder();
		holder.allview = view.findViewById(R.id.child_allview);
		holder.child_check = (CheckBox) view.findViewById(R.id.child_check);
		holder.child_avatar = (ImageView) view.findViewById(R.id.imageview);
		holder.child_name = (TextView) view.findViewById(R.id.textview_0);
		holder.child_reduce = (ImageView) view.findViewById(R.id.imageview_1);
		holder.child_add = (ImageView) view.findViewById(R.id.imageview_2);
		holder.child_num = (TextView) view.findViewById(R.id.textview_4);

		good = goods.get(groupPosition).get(childPosition);
		holder.child_check.setChecked(good.isChecked());
		holder.child_name.setText(good.getName());
		// A stored count of 0 is displayed as 1 without changing the stored value.
		if (0 == good.getBuycount()) {
			holder.child_num.setText("1");
		} else {
			holder.child_num.setText(String.valueOf(good.getBuycount()));
		}
		 // If the image address does not parse as a URL, the default image is shown instead.
		 try {
		      URL url = new URL(good.getImgurl());
		      XtomImageTask task = new XtomImageTask(holder.child_avatar, url,mContext);
		      imageworker.loadImage(task);
		    } catch (MalformedURLException e) {
		      holder.child_avatar.setImageResource(R.drawable.default_image);
		    }

		// The item object itself is the tag, so onClick can edit it without knowing its position.
		holder.child_reduce.setTag(good);
		holder.child_reduce.setOnClickListener(this);

		holder.child_add.setTag(good);
		holder.child_add.setOnClickListener(this);

		// The tag encodes "group,child"; for example "2,0" is the first item of the third
		// merchant, and the listener splits it back into two indices.
		holder.child_check.setTag(groupPosition + "," + childPosition);
		holder.child_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				String[] ps = ((String) buttonView.getTag()).split(",");
				int p = Integer.valueOf(ps[0]);
				int cp = Integer.valueOf(ps[1]);
				// Flips the item's flag, then check(p) recomputes the merchant box from all its
				// items before the total and the select-all flag are refreshed.
				boolean bb = goods.get(p).get(cp).isChecked();
				goods.get(p).get(cp).setChecked(!bb);
				List<CartGoodInfor> bs = goods.get(p);
				check(p);
				cal();
				checkAll();
			}

		});
		
		
		holder.allview.setTag(good);
		holder.allview.setOnLongClickListener(new View.OnLongClickListener() {
			// The dialog is created on the first long press; later presses only replace its text
			// and show it again.
			private HemaButtonDialog buttonDialog;
			@Override
			public boolean onLongClick(View v) {
				CartGoodInfor c = (CartGoodInfor) v.getTag();
				showDialog("确定删除该商品?",c);
				return true;
			}
			
			private void showDialog(String msg,CartGoodInfor c) {
				if (null == buttonDialog) {
					buttonDialog = new HemaButtonDialog(mContext);
					buttonDialog.setText(msg);
					buttonDialog.setLeftButtonText("取消");
					buttonDialog.setRightButtonText("确定");
					buttonDialog.setButtonListener(new ButtonListener(c));
				} else {
					buttonDialog.setText(msg);
				}
				buttonDialog.show();
			}
		});

		return view;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public void onClick(View v) {
		// The tag is the item set in getChildView, and the view id tells minus (imageview_1) from
		// plus (imageview_2).
		CartGoodInfor cg = (CartGoodInfor) v.getTag();
		switch (v.getId()) {
		case R.id.imageview_1:
			Integer n = cg.getBuycount();
			// A count of 1 or less is not lowered and a toast is shown instead; a count of 3, for
			// example, becomes 2.
			if (n <= 1) {
				XtomToastUtil.showShortToast(mContext, "抱歉，商品的数量不能少于1");
				
			} else {
				n = n - 1;
				cg.setBuycount(n);
				// Changing a quantity also checks the item, so its merchant box is refreshed
				// through getP and check before the total is recomputed.
				cg.setChecked(true);
				int i = getP(cg);
				if (i>=0) {
					check(getP(cg));
				}
				cal();
				checkAll();
				// Sends the new count as a string with operation "3".
				mContext.cartSaveOperate(cg.getId(), "3", n.toString());
			}
			break;
		case R.id.imageview_2:
			Integer num = cg.getBuycount();
			num = num + 1;
			cg.setBuycount(num);
			cg.setChecked(true);
				int i = getP(cg);
				if (i>=0) {
					check(getP(cg));
				}
			cal();
			checkAll();
			mContext.cartSaveOperate(cg.getId(), "3", num.toString());
			break;
		}
	}

	// 检查所有商品是否被选 中
	public void checkAll() {
		// Stays true only if every item of every merchant is checked; with no items at all it also
		// stays true.
		boolean bbb = true;
		for (List<CartGoodInfor> bs : goods) {
			for (CartGoodInfor b : bs) {
				if (b.isChecked() == false) {
					bbb = false;
				}
			}
		}
		if (bbb) {
			mContext.isChecked=true;
		} else {
			mContext.isChecked=false;
		}
		
	}

	// 该商家下的商品是否全选中
	public void check(int p) {
		// The merchant flag becomes true only when all of its items are checked; a merchant with
		// no items gets true.
		boolean bbb = true;
		List<CartGoodInfor> bs = goods.get(p);
		for (CartGoodInfor b : bs) {
			if (b.isChecked() == false) {
				bbb = false;
			}
		}
		if (bbb) {
			infors.get(p).setChecked(bbb);
			notifyDataSetChanged();
		} else {
			infors.get(p).setChecked(bbb);
			notifyDataSetChanged();
		}
		
	}
	/**
	 * A new holder is made for every inflated view and is not stored as a tag.
	 */
	private class ViewHolder {
		// 父
		View top;
		CheckBox parent_check;
		private TextView parent_name;

		// 子 
		View allview;
		private CheckBox child_check;
		private ImageView child_avatar;
		private TextView child_name;
		private ImageView child_reduce;
		private ImageView child_add;
		private TextView child_num;
	}
	
	private void cal() {
		// Reset before summing. A null or empty price counts as 0.0; for example, checked items
		// priced "12.5" with count 2 and "3" with count 1 give 28.0, shown as "￥28.00".
		totalFee=0;
		for (List<CartGoodInfor> bs : goods) {
			for (CartGoodInfor b : bs) {
				if (b.isChecked()) {
					String p = b.getPrice();
					if (p==null || "".equals(p)) {
						p="0.0";
					}
					totalFee+= (Double.valueOf(p)*Integer.valueOf(b.getBuycount()));
				}
			}
		}
		mContext.total.setText("￥"+ format(totalFee));
	}
	
	/**
	 * Returns the index of the first merchant list containing cg, matched by contains, or -1 if no
	 * list has it.
	 */
	public int getP(CartGoodInfor cg) {
		for (int i = 0; i < goods.size(); i++) {
			if (goods.get(i).contains(cg)) {
				return i;
			}
		}
		return -1;
	}
	private String format(double d) {
		// Always two decimals, so 28.0 becomes "28.00".
		return String.format("%.2f", d);
	}
	public List<List<CartGoodInfor>> getGoods() {
		return goods;
	}
	public void setGoods(List<List<CartGoodInfor>> goods) {
		this.goods = goods;
	}
	/**
	 * The left button only closes the dialog. The right button removes the item from its
	 * merchant's list and reports the removal, and when that list becomes empty it also calls the
	 * activity's init.
	 */
	private class ButtonListener implements HemaButtonDialog.OnButtonListener {
		private CartGoodInfor cg;
		public ButtonListener(CartGoodInfor cg) {
			this.cg=cg;
		}
		@Override
		public void onLeftButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
		}

		@Override
		public void onRightButtonClick(HemaButtonDialog dialog) {
			dialog.cancel();
			int i=getP(cg);
			goods.get(i).remove(cg);
			if (goods.get(i).size()==0) {
				mContext.cartSaveOperate(cg.getId(), "1", "0");
				mContext.init();
			} else {
				mContext.cartSaveOperate(cg.getId(), "1", "0");
			}
		}

	}
}
