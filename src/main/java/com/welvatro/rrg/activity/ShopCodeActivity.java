/*
 * Shows a shop's QR code image together with the owner's avatar and nickname. getExras takes the
 * code image URL, the avatar URL and the name from the intent, and findView binds the views. init
 * runs after super.onCreate, where those fields are read; it queues each image for loading and
 * sets the nickname. No requests are sent from here, so the network callbacks stay empty.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.R;

import java.net.MalformedURLException;
import java.net.URL;

import xtom.frame.image.load.XtomImageTask;

public class ShopCodeActivity extends BaseActivity{
    private ImageButton left;
    private Button right;
    private TextView title,text_nickname;
    private ImageView image_code,image_avatar;
    private String codeurl,avatar,name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shopcode);
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Each image has its own try block, so a bad code URL does not stop the avatar from loading.
     * Any string that URL cannot parse shows default_image instead.
     */
    private void init() {
        try {
            URL imageurl = new URL(codeurl);
            XtomImageTask task = new XtomImageTask(image_code,imageurl,mContext);
            // Loading is handed to imageWorker as a task bound to the target ImageView.
            imageWorker.loadImage(task);
        } catch (MalformedURLException e) {
            image_code.setImageResource(R.drawable.default_image);
        }
        try {
            URL imageurl = new URL(avatar);
            XtomImageTask task = new XtomImageTask(image_avatar,imageurl,mContext);
            imageWorker.loadImage(task);
        } catch (MalformedURLException e) {
            image_avatar.setImageResource(R.drawable.default_image);
        }
        text_nickname.setText(name);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {

    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {

    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {

    }

    @Override
    protected void findView() {
        left = (ImageButton) findViewById(R.id.title_btn_left);
        right = (Button) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);
        image_code = (ImageView) findViewById(R.id.imageview);
        image_avatar = (ImageView) findViewById(R.id.imageview_0);
        text_nickname = (TextView) findViewById(R.id.textview);
    }

    @Override
    protected void getExras() {
        codeurl = mIntent.getStringExtra("codeurl");
        name = mIntent.getStringExtra("name");
        avatar = mIntent.getStringExtra("avatar");
    }

    @Override
    protected void setListener() {
        title.setText("店铺二维码");
        // INVISIBLE hides the unused right button while keeping its space, so the title bar layout
        // does not shift.
        right.setVisibility(View.INVISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
