/*
 * Shows a list of goods as rows with an image, name, brief, price, an optional struck-through old
 * price, a sold count and flag badges, or one placeholder row when the list is null or empty.
 * getView reuses a cached ViewHolder and then setdata fills every field of the row from one
 * GoodsListInfor. Images load through the hosting activity's image worker.
 */
package com.welvatro.rrg.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;
import com.welvatro.rrg.module.GoodsListInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;

public class NewGoodListAdapter extends HemaAdapter {
    private ArrayList<GoodsListInfor> goods;

    public NewGoodListAdapter(Context mContext,
                              ArrayList<GoodsListInfor> goods) {
        super(mContext);
        this.goods = goods;
    }

    @Override
    public boolean isEmpty() {
        return goods == null || goods.size() == 0;
    }

    @Override
    public int getCount() {
        // One placeholder row when there are no goods, which getView serves from getEmptyView;
        // otherwise one row per item.
        return goods == null || goods.size() == 0 ? 1 : goods.size();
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
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_goodoneyuan, null);
            holder = new ViewHolder();
            findview(holder, convertView);
            convertView.setTag(R.id.TAG, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG);
        }
        GoodsListInfor infor = goods.get(position);
        setdata(holder, convertView, infor);
        return convertView;
    }

    private void setdata(ViewHolder holder, View view, GoodsListInfor infor) {
        URL url;
        try {
            // Loading goes through the hosting activity's imageWorker, so mContext must be a
            // BaseActivity or the cast throws ClassCastException. A URL that cannot be parsed
            // shows the default image.
            url = new URL(infor.getImgurl());
            XtomImageTask task = new XtomImageTask(holder.imageView, url,
                    mContext);
            ((BaseActivity) mContext).imageWorker.loadImage(task);
        } catch (MalformedURLException e) {
            holder.imageView.setImageResource(R.drawable.default_image);
        }
        holder.text_name.setText(infor.getName());
        holder.text_brief.setText(infor.getBrief());
        // Prices are shown as "￥" followed by the raw string, e.g. "12.5" becomes "￥12.5".
        holder.text_price.setText("￥" + infor.getPrice());
        // The old price is shown only when present. setPaintFlags replaces the TextView's paint
        // flags with just the strike-through flag.
        if (isNull(infor.getOldprice())) {
            holder.text_oldprice.setVisibility(View.GONE);
        } else {
            holder.text_oldprice.setVisibility(View.VISIBLE);
            holder.text_oldprice.setText("￥" + infor.getOldprice());
            holder.text_oldprice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // When isNull reports the count missing, the text reads "已售0".
        holder.text_buycount.setText("已售"
                + (isNull(infor.getPaycount()) ? "0" : infor.getPaycount()));
        // "0" hides a badge and any other value, null included, shows it, for all five badges.
        // Setting both states keeps recycled rows correct.
        if ("0".equals(infor.getRecflag())) {
            holder.img_tuijian.setVisibility(View.GONE);
        } else {
            holder.img_tuijian.setVisibility(View.VISIBLE);
        }
        if ("0".equals(infor.getDiscountflag())) {
            holder.text_zhe.setVisibility(View.GONE);
        } else {
            holder.text_zhe.setVisibility(View.VISIBLE);
        }
        if ("0".equals(infor.getOutflag())) {
            holder.text_wai.setVisibility(View.GONE);
        } else {
            holder.text_wai.setVisibility(View.VISIBLE);
        }
        if ("0".equals(infor.getOldflag())) {
            holder.text_ershou.setVisibility(View.GONE);
        } else {
            holder.text_ershou.setVisibility(View.VISIBLE);
        }
        if ("0".equals(infor.getTransflag())) {
            holder.text_baoyou.setVisibility(View.GONE);
        } else {
            holder.text_baoyou.setVisibility(View.VISIBLE);
        }

    }

    private void findview(ViewHolder holder, View view) {
        holder.imageView = (ImageView) view.findViewById(R.id.imageview);
        holder.img_tuijian = (ImageView) view.findViewById(R.id.imageview_0);
        holder.text_name = (TextView) view.findViewById(R.id.textview_0);
        holder.text_zhe = (TextView) view.findViewById(R.id.textview_1);
        holder.text_wai = (TextView) view.findViewById(R.id.textview_2);
        holder.text_ershou = (TextView) view.findViewById(R.id.textview_3);
        holder.text_baoyou = (TextView) view.findViewById(R.id.textview_4);
        holder.text_brief = (TextView) view.findViewById(R.id.textview_5);
        holder.text_price = (TextView) view.findViewById(R.id.textview_6);
        holder.text_oldprice = (TextView) view.findViewById(R.id.textview_7);
        holder.text_buycount = (TextView) view.findViewById(R.id.textview_8);
    }

    /**
     * Holds the row's child views, found once by findview, so that rebinding a recycled row only
     * sets values.
     */
    private static class ViewHolder {
        ImageView imageView;
        TextView text_name;
        TextView text_zhe;
        TextView text_wai;
        TextView text_ershou;
        TextView text_baoyou;
        TextView text_brief;
        TextView text_price;
        TextView text_oldprice;
        TextView text_buycount;
        ImageView img_tuijian;
    }
}
