/*
 * Shows shops on an AMap map around a point, filtered by a two-level category picked in a popup.
 * onCreate reads the saved coordinates, requests the top-level categories and centres the map.
 * When the camera settles or a location fix arrives, keyid is set to "lng,lat". After a 500 ms
 * debounce, merchantList clears the markers and requests shops around keyid. Each shop's image is
 * loaded into markerView, and the rendered view becomes that shop's marker icon. Category clicks
 * set type_id, which filters the next shop request, and sub-lists are cached in the application
 * keyed by parent id.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.hm_FrameWork.result.HemaPageArrayResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.ShopListInfor;
import com.welvatro.rrg.module.TypeInfor;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.nettask.TypeListTask;
import com.welvatro.rrg.view.MapTypePopupMenu;

import java.net.URL;
import java.util.ArrayList;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomImageUtil;
import xtom.frame.util.XtomSharedPreferencesUtil;
import xtom.frame.util.XtomToastUtil;

/**
 * Acts as its own location source, location listener and map listener, so AMap calls back into
 * activate, deactivate, onLocationChanged and the camera and marker methods below.
 */
public class MapSearchActivity extends BaseActivity implements LocationSource, AMapLocationListener, AMap.OnMarkerClickListener,
        AMap.InfoWindowAdapter, AMap.OnInfoWindowClickListener, AMap.OnCameraChangeListener {
    private ImageButton back_btn, loc_btn;
    private AMap aMap;
    private TextView type_txt;
    private MapTypePopupMenu typePopMenu;
    /**
     * Name of the top-level category last opened; it becomes the label when a sub-list's leading
     * "全部" entry is chosen.
     */
    private String sel;
    /**
     * Top-level categories in popup order; index 0 is the "全部分类" entry, so a click position can
     * index this list directly.
     */
    private ArrayList<TypeInfor> typeItems = new ArrayList<TypeInfor>();
    private ArrayList<TypeInfor> typeItems_2 = new ArrayList<TypeInfor>();
    /**
     * Index of the top-level row last clicked. The sub-list listener uses it to find the parent
     * category.
     */
    private int current_type2_sel = 0;
    private String token;
    private String selcircle;
    /**
     * Category id sent to shopList; the listeners reset it to "0" when "all" is chosen.
     */
    private String type_id = "0";
    /**
     * True while a category request is in flight, set in callBeforeDataBack and cleared in
     * callAfterDataBack. Top-level clicks are ignored meanwhile, so a second sub-list request
     * cannot overlap the first.
     */
    private boolean gettingcircle = false;
    private ArrayList<Marker> markers = new ArrayList<Marker>();
    /**
     * Search centre as "longitude,latitude". merchantList does nothing while it is empty.
     */
    private String keyid;
    private String lat;
    private String lng;
    private MapView mapView;
    /**
     * Layout view used only as a drawing surface: each shop image is loaded into it and then
     * snapshotted as a marker icon.
     */
    private ImageView markerView;
    /**
     * Set by a marker click so the camera move that follows does not trigger a shop reload;
     * mapMoveRunnable resets it.
     */
    private boolean isCameraMoveByMarker;
    private ArrayList<ShopListInfor> merchants;

    /**
     * Supplied by AMap in activate and cleared in deactivate. onLocationChanged ignores fixes
     * while it is null.
     */
    private OnLocationChangedListener mListener;
    private LocationManagerProxy mAMapLocationManager;

    /**
     * Handles clicks in the top-level list. Position 0 clears the filter and reloads at once. Any
     * other row shows its cached sub-list. If nothing is cached yet, it sets type_id to the parent
     * and requests the sub-list, which callBackForServerSuccess then puts into the popup.
     */
    private AdapterView.OnItemClickListener quyuclicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if (!gettingcircle) {
                typePopMenu.setitems_sel(position);
                current_type2_sel = position;
                if (position == 0) {
                    selcircle = null;
                    typePopMenu.setitems2(null, true);
                    typePopMenu.dimiss();
                    type_txt.setText("全部");
                    type_txt.setTag(null);
                    type_id = "0";
                    merchantList(keyid);
                } else {
                    // Relies on the popup rows matching typeItems order; showTypePopMenu builds
                    // its rows from typeItems in the same order.
                    TypeInfor areastr = typeItems.get(position);
                    String areaid = areastr.getId();
                    sel = areastr.getName();
                    ArrayList<TypeInfor> circles = hm_rrgoApplication.getInstance_2().getcircles(areaid);
                    if (circles != null) {
                        typePopMenu.setitems2(circles, false);
                    } else {
                        type_id = areaid;
                        moduleList(type_id);
                    }
                }
            }
        }
    };
    /**
     * Handles clicks in the sub-list. The row's TypeInfor is read from the view tag. A missing tag
     * means no sub-category, so the filter falls back to the selected top-level category.
     */
    private AdapterView.OnItemClickListener shangqclicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            TypeInfor c = (TypeInfor) view.getTag(R.id.TAG);
            if (c != null) {
                selcircle = c.getName();
                type_id = c.getId();
            } else {
                selcircle = null;
                type_id = "0";
            }
            if (isNull(selcircle)) {
                // With no parent selected (index 0), only the label is updated. Otherwise the
                // parent becomes the filter, so the shop request uses the parent's id.
                if (current_type2_sel == 0) {
                    type_txt.setText(sel);
                    type_txt.setTag("全部");
                } else {
                    TypeInfor disstr = typeItems.get(current_type2_sel);
                    String disname = disstr.getName();
                    type_txt.setText(disname);
                    type_txt.setTag(disstr);
                    selcircle = disname;
                    type_id = disstr.getId();
                }
            } else {
                // Row 0 is the "全部" entry, which carries the parent's id, so the label shows the
                // parent name sel rather than "全部".
                if (position == 0) {
                    type_txt.setText(sel);
                } else {
                    type_txt.setText(selcircle);
                }
                // The tag keeps the top-level item so showTypePopMenu can find it by name and
                // preselect it the next time the popup opens.
                TypeInfor disstr = typeItems.get(current_type2_sel);
                type_txt.setTag(disstr);
            }
            typePopMenu.dimiss();
            merchantList(keyid);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate because mapView, used two lines below, is only
        // assigned in findView.
        setContentView(R.layout.activity_mapsearch);
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        User user = hm_rrgoApplication.getInstance_2().getUser_2();
        // Without a logged-in user the shop request is sent with token "0".
        if (user == null) {
            token = "0";
        } else {
            token = user.getToken();
        }
        lat = XtomSharedPreferencesUtil.get(mContext, "lat");
        lng = XtomSharedPreferencesUtil.get(mContext, "lng");
        type_txt.setText("全部分类");
        // The tag's name "全部分类" matches typeItems' first entry, so the first popup opens with
        // index 0 selected.
        type_txt.setTag(new TypeInfor("0", "全部分类"));
        // Parent id "0" marks the top-level request; the success callback branches on that same
        // parentid.
        moduleList("0");
        initMap();
    }

    /**
     * Requests the category list whose parent is parentid; the first and third arguments are
     * fixed.
     */
    private void moduleList(String parentid) {
        getNetWorker().typeList("2", parentid, "0");
    }

    /**
     * Markers are removed before the request, so each result set replaces the old markers on the
     * map. Nothing happens until keyid has been set by a location fix or a camera settle.
     */
    private void merchantList(String keyid) {
        if (!isNull(keyid)) {
            clearMarkers();
            getNetWorker().shopList(token, "1", keyid, "",
                    "0", "0", type_id, "1", "2", "2", "2",
                    "2", "2", "0", getCityName(), lng, lat,
                    0, "", "", "0");
        }
    }

    private void clearMarkers() {
        for (Marker marker : markers) {
            marker.remove();
        }
    }

    /**
     * Posted 500 ms after the camera settles and cancelled by onCameraChange on each new movement.
     * Only the last settle of a drag or fling reloads shops. The flag is reset on every run, so a
     * marker click suppresses only one reload.
     */
    private Runnable mapMoveRunnable = new Runnable() {

        @Override
        public void run() {
            if (!isCameraMoveByMarker) {
                merchantList(keyid);
            }
            isCameraMoveByMarker = false;
        }
    };

    /**
     * 初始化地图
     */
    private void initMap() {
        // The null check makes the map set-up run once even if initMap is called again.
        if (aMap == null) {
            aMap = mapView.getMap();
            // 注册监听函数
            registerListener();
            // 设置定位源
            aMap.setLocationSource(this);
            // 设置放大缩小点不显示
            aMap.getUiSettings().setZoomControlsEnabled(false);
            // 显示定位点
            aMap.setMyLocationEnabled(true);
            // Centres on the saved position at zoom 15, falling back to BaseConfig coordinates
            // when nothing is saved. If parsing fails, the catch centres on BaseConfig at zoom 5.
            // Because 5 is below the threshold of 11 in onCameraChangeFinish, that fallback view
            // shows the "too wide" toast instead of searching.
            try {
                log_i("----------------11111--------------");
                String slat = XtomSharedPreferencesUtil.get(mContext, "lat");
                String slng = XtomSharedPreferencesUtil.get(mContext, "lng");
                if (isNull(slat)) {
                    slat = BaseConfig.LAT;
                }
                double lat = Double.parseDouble(slat);
                if (isNull(slng)) {
                    slng = BaseConfig.LNG;
                }
                double lng = Double.parseDouble(slng);
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 15f);
                aMap.moveCamera(update);
            } catch (Exception e) {
                log_i("----------------22222--------------");
                double lat = Double.parseDouble(BaseConfig.LAT);
                double lng = Double.parseDouble(BaseConfig.LNG);
                CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 5f);
                aMap.moveCamera(update);
            }
        }
    }

    /**
     * 注册监听函数
     */
    private void registerListener() {
        aMap.setOnMarkerClickListener(this);// 对marker覆盖物添加点击事件
        aMap.setOnInfoWindowClickListener(this);// 监听点击infowindow窗口事件回调
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        aMap.setOnCameraChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops location updates while the activity is hidden; the loc_btn toggle can start them
        // again.
        deactivate();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        // Only category requests drive the popup's progress bar and the gettingcircle guard; other
        // requests pass through.
        switch (information) {
            case TYPE_LIST:
                gettingcircle = true;
                if (typePopMenu != null) {
                    typePopMenu.setProgressBar2vis(true);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        // Clears the in-flight state set in callBeforeDataBack once a category request has
        // finished.
        switch (information) {
            case TYPE_LIST:
                gettingcircle = false;
                if (typePopMenu != null) {
                    typePopMenu.setProgressBar2vis(false);
                }
                break;

            default:
                break;
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask.getHttpInformation();
        switch (information) {
            // One image load is started per shop, and markers appear only when a load succeeds. A
            // shop whose URL or coordinates fail to parse throws here or in the ImageTask
            // constructor, and it is skipped without a marker.
            case SHOP_LIST:
                HemaPageArrayResult<ShopListInfor> bResult = (HemaPageArrayResult) baseResult;
                merchants = bResult.getObjects();
                for (ShopListInfor merchant : merchants) {
                    String image = merchant.getMapimgurl();
                    try {
                        URL url = new URL(image);
                        ImageTask task = new ImageTask(markerView, url, this, merchant);
                        imageWorker.loadImage(task);
                    } catch (Exception e) {
                        markerView.setImageBitmap(null);
                    }
                }
                break;
            case TYPE_LIST:
                HemaPageArrayResult<TypeInfor> tResult = (HemaPageArrayResult) baseResult;
                // The request's own parentid tells the two kinds of category response apart: "0"
                // for top level, otherwise a sub-list.
                TypeListTask task = (TypeListTask) netTask;
                String parentId = task.getParams().get("parentid");
                if ("0".equals(parentId)) {
                    // The "全部分类" entry comes first so that position 0 in the top-level list means
                    // no filter.
                    typeItems.add(new TypeInfor("0", "全部分类"));
                    ArrayList<TypeInfor> tps = tResult.getObjects();
                    if (tps != null && tps.size() > 0) {
                        for (TypeInfor t : tps) {
                            TypeInfor c = new TypeInfor(t.getId(), t.getName());
                            typeItems.add(c);
                        }
                    }
                    savetypes();
                } else {
                    String areaid = parentId;
                    ArrayList<TypeInfor> circles = new ArrayList<TypeInfor>();
                    // Each sub-list starts with an "全部" entry carrying the parent's id, so choosing it
                    // filters by the whole parent category. It is cached in the application under
                    // its parent id, so reopening that parent needs no request.
                    circles.add(0, new TypeInfor(areaid, "全部"));
                    ArrayList<TypeInfor> tps = tResult.getObjects();
                    if (tps != null && tps.size() > 0) {
                        for (TypeInfor t : tps) {
                            TypeInfor c = new TypeInfor(t.getId(), t.getName());
                            circles.add(c);
                        }
                    }
                    hm_rrgoApplication.getInstance_2().addtypes(areaid, circles);
                    // A sub-list is only requested from a popup click, so typePopMenu already
                    // exists here.
                    typePopMenu.setitems2(circles, false);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Copies the top-level categories into typeItems_2, with one more "全部分类" at the front, and
     * hands a separate copy to the application.
     */
    private void savetypes() {
        if (typeItems != null) {
            ArrayList<TypeInfor> dislis = new ArrayList<TypeInfor>();
            typeItems_2.clear();
            for (TypeInfor dis : typeItems) {
                typeItems_2.add(new TypeInfor(dis.getId(), dis.getName()));
                dislis.add(new TypeInfor(dis.getId(), dis.getName()));
            }
            typeItems_2.add(0, new TypeInfor("0", "全部分类"));
            hm_rrgoApplication.getInstance_2().addtypes(dislis);
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }

    @Override
    protected void findView() {
        back_btn = (ImageButton) this.findViewById(R.id.back_btn);
        type_txt = (TextView) this.findViewById(R.id.type_txt);
        loc_btn = (ImageButton) this.findViewById(R.id.loc_btn);
        mapView = (MapView) this.findViewById(R.id.bmapView);
        markerView = (ImageView) this.findViewById(R.id.markerview);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {

        back_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Turning my-location off and on makes AMap call deactivate and then activate, which
        // starts a new one-shot location request.
        loc_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aMap.setMyLocationEnabled(false);
                aMap.setMyLocationEnabled(true);
            }
        });
        type_txt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showTypePopMenu(v);
            }
        });
    }

    /**
     * Rebuilds the popup from typeItems and preselects the row whose name matches the label's tag.
     * For example, a tag named "全部分类" matches index 0, so the sub-list is emptied. A matching
     * later row loads that category's cached sub-list, which may be null if it was never fetched.
     */
    private void showTypePopMenu(View v) {
        ArrayList<TypeInfor> areas_str = new ArrayList<TypeInfor>();
        int sel_index = 0;
        for (TypeInfor item : typeItems) {
            if (item.getName().equals("全部分类")) {
                areas_str.add(new TypeInfor(item.getId(), item.getName()));
            } else {
                areas_str.add(new TypeInfor(item.getId(), item.getName()));
            }
        }
        TypeInfor disselstr = (TypeInfor) type_txt.getTag();
        String dis_name = "";
        String dis_id = "";
        int i = 0;
        boolean found = false;
        if (disselstr != null) {
            dis_name = disselstr.getName();
            dis_id = disselstr.getId();
            for (TypeInfor item : areas_str) {
                if (dis_name.equals(item.getName())) {
                    found = true;
                    break;
                }
                i++;
            }
        }
        // If no name matches, sel_index stays 0 even though i has run past the list.
        if (found) {
            sel_index = i;
        }
        ArrayList<TypeInfor> selcircles = null;
        if (sel_index != 0 && !isNull(dis_id)) {
            selcircles = hm_rrgoApplication.getInstance_2().getcircles(dis_id);
        }
        // The label turns highlighted with an up arrow while the popup is open; OnDismissListener
        // restores it.
        type_txt.setTextColor(mContext.getResources().getColor(R.color.hong));
        type_txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_up, 0);
        if (typePopMenu == null) {
            typePopMenu = new MapTypePopupMenu(mContext, areas_str, sel_index);
        } else {
            typePopMenu.setitems(areas_str, sel_index);
        }
        if (sel_index == 0) {
            typePopMenu.setitems2(null, true);
        } else {
            typePopMenu.setitems2(selcircles, false);
        }
        typePopMenu.setlistviewclick(quyuclicklistener);
        typePopMenu.setlistviewclick2(shangqclicklistener);
        typePopMenu.setondismisslisener(new OnDismissListener(0));
        typePopMenu.showAsDropDown(v);
    }

    /**
     * Restores the label's colour and arrow when the popup closes; only type 0 has an action.
     */
    private class OnDismissListener implements PopupWindow.OnDismissListener {
        int type;

        public OnDismissListener(int type) {
            super();
            this.type = type;
        }

        @Override
        public void onDismiss() {
            switch (type) {
                case 0:
                    type_txt.setTextColor(mContext.getResources().getColor(R.color.white));
                    type_txt.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_down, 0);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    /**
     * Fires while the camera moves and cancels any pending reload. back_btn serves only as a
     * handler for posting the runnable.
     */
    @Override
    public void onCameraChange(CameraPosition position) {
        back_btn.removeCallbacks(mapMoveRunnable);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        LatLng latLng = position.target;
        // Below zoom 11 no search is made. Otherwise the target becomes keyid; for example, target
        // (30.5, 114.3) gives "114.3,30.5", longitude first.
        if (position.zoom < 11) {
            XtomToastUtil.showShortToast(mContext, "范围太大了不能搜索哦");
        } else {
            keyid = latLng.longitude + "," + latLng.latitude;
            back_btn.postDelayed(mapMoveRunnable, 500);
        }
    }

    /**
     * The shop was attached to the marker in ImageTask.success, and its id is passed to the detail
     * screen.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
        marker.hideInfoWindow();
        ShopListInfor merchant = (ShopListInfor) marker.getObject();
        Intent mIntent = new Intent(this, ShopDetailInforActivity.class);
        mIntent.putExtra("id", merchant.getId());
        startActivity(mIntent);
    }

    /**
     * Returning null here and in getInfoWindow leaves AMap's default info window, which shows the
     * marker title.
     */
    @Override
    public View getInfoContents(Marker arg0) {
        return null;
    }

    @Override
    public View getInfoWindow(Marker arg0) {
        return null;
    }

    /**
     * Returning false keeps AMap's default marker handling, which can move the camera. The flag
     * stops that move from reloading shops.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        isCameraMoveByMarker = true;
        if (!marker.isInfoWindowShown()) {
            marker.showInfoWindow();
        } else {
            marker.hideInfoWindow();
        }
        return false;
    }

    /**
     * Loads one shop image into markerView and turns the rendered view into a marker at the shop's
     * coordinates.
     */
    private class ImageTask extends XtomImageTask {
        LatLng latLng;
        ShopListInfor merchant;

        private ImageTask(ImageView imageView, URL url, Object object, ShopListInfor merchant) {
            super(imageView, url, object);
            // Coordinates are parsed up front, so a bad value throws before any load starts; the
            // caller catches it.
            double lat = Double.parseDouble(merchant.getLat());
            double lng = Double.parseDouble(merchant.getLng());
            LatLng latLng = new LatLng(lat, lng);
            this.latLng = latLng;
            this.merchant = merchant;
        }

        /**
         * The drawing cache of markerView is snapshotted as the icon. It is disabled afterwards,
         * so the next load produces a fresh snapshot. anchor(0, 0) puts the icon's top-left corner
         * at the shop's position.
         */
        @Override
        public void success() {
            super.success();
            imageView.setDrawingCacheEnabled(true);
            Bitmap bitmap = imageView.getDrawingCache();
            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
            Marker marker = aMap.addMarker(new MarkerOptions().icon(descriptor).position(latLng)
                    .anchor(0, 0)
                    .title(merchant.getName()));
            marker.setObject(merchant);
            markers.add(marker);
            imageView.setDrawingCacheEnabled(false);
        }

        @Override
        public void setBitmap(Bitmap bitmap) {
            // Each loaded image is rounded by XtomImageUtil before markerView shows it.
            super.setBitmap(XtomImageUtil.getRoundedCornerBitmap(bitmap, 1000));
        }
    }

    /**
     * Handles one fix. It stores keyid, lets AMap draw the location dot rotated to the camera
     * bearing, and saves the coordinates for the next onCreate and initMap. No reload is started
     * here; that waits for the camera to settle. deactivate runs even when the fix is null, so
     * each activation yields at most one fix.
     */
    @Override
    public void onLocationChanged(AMapLocation location) {
        if (mListener != null && location != null) {
            Double lat = location.getLatitude();
            Double lng = location.getLongitude();
            keyid = lng + "," + lat;
            mListener.onLocationChanged(location);// 显示系统小蓝点
            float bearing = aMap.getCameraPosition().bearing;
            aMap.setMyLocationRotateAngle(bearing);// 设置小蓝点旋转角度
            hm_rrgoApplication application = hm_rrgoApplication.getInstance_2();
            XtomSharedPreferencesUtil.save(application, "lat", lat.toString());
            XtomSharedPreferencesUtil.save(application, "lng", lng.toString());
        }
        deactivate();
    }

    /**
     * A new location manager is created only when none exists, so repeated activations do not
     * stack requests. It uses the "lbs" network provider, with a minimum interval of 2000 ms and
     * 10 m.
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mAMapLocationManager == null) {
            mAMapLocationManager = LocationManagerProxy.getInstance(this);
            // 网络定位，最短间隔2000毫秒，距离间隔10米
            mAMapLocationManager.requestLocationData("lbs", 2000, 10, this);
        }
    }

    /**
     * Removes updates and destroys the manager. The field is nulled so the next activate creates a
     * new one.
     */
    @Override
    public void deactivate() {
        mListener = null;
        if (mAMapLocationManager != null) {
            mAMapLocationManager.removeUpdates(this);
            mAMapLocationManager.destroy();
        }
        mAMapLocationManager = null;
    }
}
