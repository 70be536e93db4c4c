/*
 * Shows a list of shops as rows with an image, name, flag badges, star rating, type names,
 * district and a selection checkbox, or one placeholder row when there are no shops. Selection
 * lives in values, one boolean per position, which is reset to false when shops are set and read
 * back on every bind. getView binds each row and then records its checkbox in buttons, so
 * showCheckbox and hideCheckbox can change all bound checkboxes at once. selectAll and
 * disSelectAll rewrite values and rely on the refresh to re-check rows. Tapping a row opens the
 * shop detail screen with the shop's id.
 */
package com.welvatro.rrg.adapter;

import com.welvatro.rrg.BaseConfig;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaAdapter;
import com.welvatro.rrg.BaseUtil;
import com.welvatro.rrg.R;
import com.welvatro.rrg.activity.ShopDetailInforActivity;
import com.welvatro.rrg.module.ShopListInfor;
import com.welvatro.rrg.module.TypeContentInfor;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.view.XtomListView;

public class MyvisitShopAdapter extends HemaAdapter {
    private ArrayList<ShopListInfor> shops;
    private XtomListView mListView;
    /**
     * Created lazily by getView and keyed by shop. Rows are recycled, so one CheckBox can sit
     * under several shops, and no entry is ever removed.
     */
    public HashMap<ShopListInfor, CheckBox> buttons;
    /**
     * Checked state per position, meant to match shops in length; getView indexes it by position,
     * so it has to be rebuilt whenever shops change.
     */
    public ArrayList<Boolean> values = new ArrayList<>();
    /**
     * Changed only by the checkbox listener when a box is toggled. Binding, selectAll and
     * disSelectAll call setChecked while that listener is detached, so they leave it unchanged.
     */
    public int count = 0;

    public MyvisitShopAdapter(Context mContext, ArrayList<ShopListInfor> shops,
                              XtomListView mListView) {
        super(mContext);
        this.mListView = mListView;
        this.shops = shops;
        // With a null or empty list, values stays empty; getView then returns the empty view and
        // never reads it.
        if (shops != null && shops.size() > 0) {
            for (int i = 0; i < shops.size(); i++) {
                values.add(i, false);
            }
        }

    }

    public void setShops(ArrayList<ShopListInfor> shops) {
        this.shops = shops;
        // Only a non-empty list replaces values with a fresh all-false list. Nothing here
        // refreshes the list, so the caller must call notifyDataSetChanged to redraw.
        if (shops != null && shops.size() > 0) {
            values = new ArrayList<>();
            for (int i = 0; i < shops.size(); i++) {
                values.add(i, false);
            }
        }

    }

    @Override
    public boolean isEmpty() {
        return shops == null || shops.size() == 0;
    }

    @Override
    public int getCount() {
        // Reports one row when there are no shops so the placeholder from getEmptyView can be
        // shown; for example, 0 shops gives 1 and 5 shops give 5.
        return shops == null || shops.size() == 0 ? 1 : shops.size();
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
    public View getView(final int position, View convertView,
                        final ViewGroup parent) {
        // This check must come before any access to shops, because the single placeholder position
        // has no shop behind it.
        if (isEmpty()) {
            return getEmptyView(parent);
        }
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.listitem_visitshop, null);
            holder = new ViewHolder();
            findview(convertView, holder);
            // The holder is stored on the view so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(R.id.TAG, holder);
        } else {
            holder = (ViewHolder) convertView.getTag(R.id.TAG);
        }
        ShopListInfor infor = shops.get(position);
        setdata(infor, holder, convertView, position);
        // Registered after setdata, so the shop maps to the checkbox that is currently showing it.
        addCheckbox(infor, holder.checkBox);
        return convertView;
    }

    private void addCheckbox(ShopListInfor infor, CheckBox checkBox) {
        if (buttons == null) {
            buttons = new HashMap<>();
        }
        buttons.put(infor, checkBox);
    }

    /**
     * Reaches only checkboxes already stored by getView. Rows inflated after this call get
     * whatever visibility the layout gives them.
     */
    public void showCheckbox() {
        if (buttons != null) {
            Iterator iter = buttons.entrySet().iterator();
            while (iter.hasNext()) {
                CheckBox cb = (CheckBox) ((Map.Entry) iter.next()).getValue();
                cb.setVisibility(View.VISIBLE);
            }

        }
    }

    public void hideCheckbox() {
        if (buttons != null) {
            Iterator iter = buttons.entrySet().iterator();
            while (iter.hasNext()) {
                CheckBox cb = (CheckBox) ((Map.Entry) iter.next()).getValue();
                cb.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing until at least one row has been bound, because buttons is only created in
     * getView. After that it marks every position and lets the rebind from notifyDataSetChanged
     * check the visible boxes.
     */
    public void selectAll() {
        if (buttons != null) {
            for (int i = 0; i < values.size(); i++) {
                values.set(i, true);
            }
            notifyDataSetChanged();
        }
    }

    public void disSelectAll() {
        if (buttons != null) {
            for (int i = 0; i < values.size(); i++) {
                values.set(i, false);
            }
            notifyDataSetChanged();
        }
    }

    private void setdata(ShopListInfor infor, ViewHolder holder,
                         View view, final int position) {
        URL url;
        try {
            url = new URL(infor.getImgurl());
            XtomImageTask task = new XtomImageTask(holder.imageView, url,
                    mContext);
            // The image task is handed to the list view under this row's position rather than
            // loaded here. A URL that cannot be parsed shows the default image instead.
            mListView.addTask(position, 0, task);
        } catch (MalformedURLException e) {
            holder.imageView.setImageResource(R.drawable.default_image);
        }
        holder.name.setText(infor.getName());
        holder.name.setText(infor.getName());
        // A flag of "0" hides its badge and any other value, null included, shows it; the next
        // three badges follow the same rule. Both branches set visibility, so a recycled row never
        // keeps the previous shop's state.
        if ("0".equals(infor.getBookflag())) {
            holder.text_ding.setVisibility(View.GONE);
        } else {
            holder.text_ding.setVisibility(View.VISIBLE);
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
        if ("0".equals(infor.getHotflag())) {
            holder.text_re.setVisibility(View.GONE);
        } else {
            holder.text_re.setVisibility(View.VISIBLE);
        }
        BaseUtil.setShopLevel(infor.getScore(), holder.star0, holder.star1,
                holder.star2, holder.star3, holder.star4);
        ArrayList<TypeContentInfor> contents = infor.getTypeItems();
        String value = "";
        // Joins type names with ", ", so [A, B, C] gives "A, B, C". No types clears the text so a
        // recycled row doesn't keep old kinds.
        if (contents != null && contents.size() > 0) {
            for (int i = 0; i < contents.size(); i++) {
                if (i == 0) {
                    value += contents.get(i).getType_name();
                } else {
                    value += ", " + contents.get(i).getType_name();
                }
            }
            holder.text_kind.setText(value);
        } else {
            holder.text_kind.setText("");
        }
        // The user's position comes from saved preferences and the shop's from its own fields, and
        // any missing value falls back to BaseConfig.LAT or LNG. A stored value that isn't numeric
        // makes parseDouble throw NumberFormatException.
        String lat = XtomSharedPreferencesUtil.get(mContext, "lat");
        String lng = XtomSharedPreferencesUtil.get(mContext, "lng");
        double lat1 = Double.parseDouble(isNull(lat) ? BaseConfig.LAT : lat);
        double lng1 = Double.parseDouble(isNull(lng) ? BaseConfig.LNG : lng);
        double lat2 = Double.parseDouble(isNull(infor.getLat()) ? BaseConfig.LAT : infor.getLat());
        double lng2 = Double.parseDouble(isNull(infor.getLng()) ? BaseConfig.LNG : infor.getLng());
        // The formatted distance goes to log_i; the row itself displays the district name.
        float distance_ = (float) BaseUtil.GetDistance(lat1, lng1, lat2, lng2).doubleValue();
        String distance = BaseUtil.transDistance(distance_);
        log_i("---------- distance = " + distance);
        holder.district.setText(infor.getDistrict_name());
        // Detached first so that restoring a recycled row's checked state doesn't fire the
        // previous listener and write into values and count at another position.
        holder.checkBox.setOnCheckedChangeListener(null);
        if (values.get(position)) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // position is captured from this bind. Rebinding the view installs a new listener, so
        // toggles always update the row currently shown.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    values.set(position, true);
                    count++;
                } else {
                    values.set(position, false);
                    count--;
                }

            }
        });
        // The shop is stored on the view and read back on click, so a recycled row opens the shop
        // bound most recently, not one captured earlier.
        view.setTag(R.id.button, infor);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShopListInfor infor = (ShopListInfor) v.getTag(R.id.button);
                Intent it = new Intent(mContext,
                        ShopDetailInforActivity.class);
                it.putExtra("id", infor.getId());
                mContext.startActivity(it);
            }
        });
    }

    private void findview(View view, ViewHolder holder) {
        holder.imageView = (ImageView) view.findViewById(R.id.imageview);
        holder.name = (TextView) view.findViewById(R.id.textview_0);
        holder.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        holder.star0 = (ImageView) view.findViewById(R.id.imageview_0);
        holder.star1 = (ImageView) view.findViewById(R.id.imageview_1);
        holder.star2 = (ImageView) view.findViewById(R.id.imageview_2);
        holder.star3 = (ImageView) view.findViewById(R.id.imageview_3);
        holder.star4 = (ImageView) view.findViewById(R.id.imageview_4);
        holder.text_ding = (TextView) view.findViewById(R.id.textview_1);
        holder.text_zhe = (TextView) view.findViewById(R.id.textview_2);
        holder.text_wai = (TextView) view.findViewById(R.id.textview_3);
        holder.text_re = (TextView) view.findViewById(R.id.textview_4);
        holder.text_kind = (TextView) view.findViewById(R.id.textview_6);
        holder.district = (TextView) view.findViewById(R.id.textview_7);
    }

    private static class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView text_ding;
        TextView text_wai;
        TextView text_zhe;
        TextView text_re;
        ImageView star0;
        ImageView star1;
        ImageView star2;
        ImageView star3;
        ImageView star4;
        CheckBox checkBox;
        TextView text_kind;
        TextView district;
    }
}
