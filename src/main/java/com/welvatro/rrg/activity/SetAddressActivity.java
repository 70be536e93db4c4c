/*
 * An Android screen that edits a delivery address and, once the server accepts it, returns a new
 * UserAddress to its caller. An address passed in by intent fills the fields. Tapping a row opens
 * an input or district-picker screen, and onActivityResult copies the answer into a field and its
 * TextView. Save reads the TextViews back, stops at the first empty value, and calls addressSave
 * with the region ids. The network callbacks then show progress and messages, and on success the
 * result is put on the intent and the screen closes after one second.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.dialog.HemaButtonDialog;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;
import com.welvatro.rrg.module.UserAddress;

import xtom.frame.util.XtomToastUtil;

/**
 * 收货地址设置页面,成功的话会返回新的UserAddress
 */
public class SetAddressActivity extends BaseActivity {
    /**
     * Region names shown to the user; the matching ids sent to the server are kept separately in
     * province_id, shi_id and xian_id.
     */
    private String province_name;
    private String shi_name;
    private String xian_name;

    private UserAddress address;
    private User user;
    private LinearLayout layout_0;
    private TextView text_0;
    private String name;

    private LinearLayout layout_1;
    private TextView text_1;
    private String phone;

    private LinearLayout layout_2;
    private TextView text_2;

    private LinearLayout layout_3;
    private TextView text_3;

    private LinearLayout layout_4;
    private TextView text_4;

    private LinearLayout layout_5;
    private TextView text_5;
    private String code;

    private EditText editText;
    private String detail_address;

    private ImageButton left;
    private Button right;
    private TextView title;
    /**
     * getExras overwrites this with the "id" extra, which may be null; onCreate turns null or the
     * text "null" back into "".
     */
    private String address_id="";
    /**
     * Created on the first back press and reused afterwards.
     */
    private HemaButtonDialog dialog;
    private String province_id;
    private String shi_id;
    private String xian_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and init after it reads address and the
        // TextViews, so both must already be filled in by the time it runs.
        setContentView(R.layout.activity_addaddress);
        super.onCreate(savedInstanceState);
        user = hm_rrgoApplication.getInstance_2().getUser_2();
        init();
        // This normalisation runs after init, so only the id passed to addressSave is affected.
        if (isNull(address_id)||address_id.equals("null"))
            address_id="";

    }

    /**
     * Fills the form from the passed-in address; with no address every field stays empty and the
     * region ids stay null.
     */
    private void init() {
        if (address != null) {
            name = address.getName();
            phone = address.getTel();
            String namepath = address.getNamepath();
            // namepath must hold at least three comma-separated parts, in the order province,
            // city, district: "P,C,D" gives province P, city C and district D.
            String[] arr = namepath.split(",");
            province_name = arr[0];
            shi_name = arr[1];
            xian_name = arr[2];

            detail_address = address.getAddress();
            code = address.getZipcode();

            text_0.setText(name);
            text_1.setText(phone);
            text_2.setText(province_name);
            text_3.setText(shi_name);
            text_4.setText(xian_name);
            text_5.setText(code);

            editText.setText(detail_address);
            // Puts the cursor at the end of the prefilled detail text.
            editText.setSelection(detail_address.length());
            province_id = address.getProvince_id();
            shi_id = address.getCity_id();
            xian_id = address.getDistrict_id();
        }
    }

    @Override
    protected boolean onKeyBack() {
        showDialog();
        return false;
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = new HemaButtonDialog(mContext);
            dialog.setText("确定放弃当前操作吗?");
            dialog.setLeftButtonText("取消");
            dialog.setRightButtonText("确定");
            dialog.setRightButtonTextColor(mContext.getResources()
                    .getColor(R.color.hong));
            dialog.setButtonListener(new ButtonListener());
        }
        dialog.show();
    }

    @Override
    protected void findView() {
        left = (ImageButton) findViewById(R.id.title_btn_left);
        right = (Button) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);
        layout_0 = (LinearLayout) findViewById(R.id.layout_0);
        text_0 = (TextView) findViewById(R.id.textview_0);
        layout_1 = (LinearLayout) findViewById(R.id.layout_1);
        text_1 = (TextView) findViewById(R.id.textview_1);
        layout_2 = (LinearLayout) findViewById(R.id.layout_2);
        text_2 = (TextView) findViewById(R.id.textview_2);
        layout_3 = (LinearLayout) findViewById(R.id.layout_3);
        text_3 = (TextView) findViewById(R.id.textview_3);
        layout_4 = (LinearLayout) findViewById(R.id.layout_4);
        text_4 = (TextView) findViewById(R.id.textview_4);
        layout_5 = (LinearLayout) findViewById(R.id.layout_5);
        text_5 = (TextView) findViewById(R.id.textview_5);
        editText = (EditText) findViewById(R.id.edittext);
    }

    @Override
    protected void getExras() {
        address_id = mIntent.getStringExtra("id");
        address = (UserAddress) mIntent.getSerializableExtra("address");
    }

    @Override
    protected void setListener() {
        title.setText("编辑收货地址");
        // The title-bar back button closes at once, without the confirm dialog.
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        right.setText("保存");
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Values are read from the TextViews rather than the fields, so a city or county
                // row cleared after a province change counts as empty here.
                name = text_0.getText().toString();
                phone = text_1.getText().toString();
                province_name = text_2.getText().toString();
                shi_name = text_3.getText().toString();
                xian_name = text_4.getText().toString();
                code = text_5.getText().toString();

                // Checks run in on-screen order; the first value that isNull reports empty shows
                // its prompt and stops the save.
                if (isNull(name)) {
                    XtomToastUtil.showShortToast(mContext, "请填写收货人的姓名");
                    return;
                }
                if (isNull(phone)) {
                    XtomToastUtil.showShortToast(mContext, "请填写收货人的电话");
                    return;
                }
                if (isNull(province_name)) {
                    XtomToastUtil.showShortToast(mContext, "请选择收货人所在的省份");
                    return;
                }
                if (isNull(shi_name)) {
                    XtomToastUtil.showShortToast(mContext, "请选择收货人所在的市区");
                    return;
                }
                if (isNull(xian_name)) {
                    XtomToastUtil.showShortToast(mContext, "请选择收货人所在的县区");
                    return;
                }

                if (isNull(code)) {
                    XtomToastUtil.showShortToast(mContext, "请填写邮编");
                    return;
                }
                detail_address = editText.getText().toString();
                if (isNull(detail_address)) {
                    XtomToastUtil.showShortToast(mContext, "请填写详细地址");
                    return;
                }
                // Sends region ids, not names; the ids come from init or from the latest picker
                // result. The reply arrives in the callBack methods below.
                getNetWorker().addressSave(user.getToken(), address_id,
                        name,
                        phone,
                        province_id,
                        shi_id,
                        xian_id,
                        detail_address,code);
            }
        });

        setListener(layout_0);
        setListener(layout_1);
        setListener(layout_2);
        setListener(layout_3);
        setListener(layout_4);
        setListener(layout_5);
    }

    /**
     * Each row's view id is used as its request code, so onActivityResult can match a result to
     * the row that launched it.
     */
    private void setListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it;
                switch (v.getId()) {
                    case R.id.layout_0:
                        it = new Intent(mContext, SetInputActivity.class);
                        it.putExtra("requestCode", R.id.layout_0);
                        it.putExtra("name", "姓名");
                        it.putExtra("value", text_0.getText().toString());
                        startActivityForResult(it, R.id.layout_0);
                        break;
                    case R.id.layout_1:
                        it = new Intent(mContext, SetInputActivity.class);
                        it.putExtra("requestCode", R.id.layout_1);
                        it.putExtra("name", "电话");
                        it.putExtra("value", text_1.getText().toString());
                        startActivityForResult(it, R.id.layout_1);
                        break;
                    case R.id.layout_2:
                        it = new Intent(mContext, SelectDistrictActivity.class);
                        it.putExtra("name", "选择省份");
                        it.putExtra("parentid", "0");
                        it.putExtra("count", 2);
                        startActivityForResult(it, R.id.layout_2);
                        break;
                    case R.id.layout_3:
                        // City needs a province id and county needs a city id, because each picker
                        // is given the chosen parent id as "parentid".
                        if (isNull(province_id)) {
                            XtomToastUtil.showShortToast(mContext, "请选择省份");
                            return;
                        }
                        it = new Intent(mContext, SelectDistrictActivity.class);
                        it.putExtra("name", "选择市区");
                        it.putExtra("parentid", province_id);
                        it.putExtra("count", 2);
                        startActivityForResult(it, R.id.layout_3);
                        break;
                    case R.id.layout_4:
                        if (isNull(shi_id)) {
                            XtomToastUtil.showShortToast(mContext, "请选择市区");
                            return;
                        }
                        it = new Intent(mContext, SelectDistrictActivity.class);
                        it.putExtra("name", "选择县区");
                        it.putExtra("parentid", shi_id);
                        it.putExtra("count", 2);
                        startActivityForResult(it, R.id.layout_4);
                        break;
                    case R.id.layout_5:
                        it = new Intent(mContext, SetInputActivity.class);
                        it.putExtra("requestCode", R.id.layout_2);
                        it.putExtra("name", "邮编");
                        it.putExtra("value", text_5.getText().toString());
                        startActivityForResult(it, R.id.layout_5);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed sub-screen leaves the form unchanged.
        if (resultCode != RESULT_OK)
            return;
        String province_newname;
        String shi_newname;
        switch (requestCode) {
            case R.id.layout_0:
                // Text-input screens return their value under "data"; district pickers return
                // "name" and "id".
                name = data.getStringExtra("data");
                text_0.setText(name);
                break;
            case R.id.layout_1:
                phone = data.getStringExtra("data");
                text_1.setText(phone);
                break;
            case R.id.layout_2:
                province_newname = data.getStringExtra("name");
                province_id = data.getStringExtra("id");
                text_2.setText(province_newname);
                // A different province blanks the city and county texts, so save fails until they
                // are picked again; picking the same province name keeps them.
                if (!province_newname.equals(province_name)) {
                    text_3.setText("");
                    text_4.setText("");
                }
                province_name = province_newname;
                break;
            case R.id.layout_3:
                shi_newname = data.getStringExtra("name");
                shi_id = data.getStringExtra("id");
                text_3.setText(shi_newname);
                // Likewise, a new city name blanks only the county text.
                if (!shi_newname.equals(shi_name)) {
                    text_4.setText("");
                }
                shi_name = shi_newname;
                break;
            case R.id.layout_4:
                xian_name = data.getStringExtra("name");
                xian_id = data.getStringExtra("id");
                text_4.setText(xian_name);
                break;
            case R.id.layout_5:
                code = data.getStringExtra("data");
                text_5.setText(code);
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        // The before and after hooks bracket the ADDRESS_SAVE request with a progress dialog, so a
        // second tap on save is not possible while it is shown.
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                showProgressDialog("正在提交...");
                break;
            default:
                break;
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask,
                                            HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                // Shows the message first; the result is returned one second later by a Runnable
                // posted on the title view.
                showTextDialog("提交成功");
                title.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Built from the current fields, which hold the values sent in
                        // addressSave. This local hides the address field.
                        UserAddress address = new UserAddress(name, phone, province_name, shi_name,
                                xian_name, detail_address, province_id, shi_id, xian_id,code);
                        // Puts the new address on the same intent that started this screen and
                        // returns it with RESULT_OK.
                        mIntent.putExtra("address", address);
                        setResult(RESULT_OK, mIntent);
                        finish();
                    }
                }, 1000);

                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask,
                                           HemaBaseResult baseResult) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                // Shows the server's own message, and the form stays open so the user can correct
                // it and save again.
                showTextDialog(baseResult.getMsg());
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case ADDRESS_SAVE:
                // Used when the request gets no usable reply; the fixed failure text is shown and
                // the form stays open.
                showTextDialog("提交信息失败");
                break;
            default:
                break;
        }
    }

    /**
     * Handles the confirm dialog from showDialog: the left button only dismisses it, and the right
     * button dismisses it and closes the screen without saving.
     */
    private class ButtonListener implements HemaButtonDialog.OnButtonListener {

        @Override
        public void onLeftButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
        }

        @Override
        public void onRightButtonClick(HemaButtonDialog dialog) {
            dialog.cancel();
            finish();
        }

    }
}
