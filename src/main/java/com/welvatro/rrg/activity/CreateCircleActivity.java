/*
 * Runs the screen for applying to create a circle: the user picks a cover photo from the album or
 * camera, fills in name, location and description through child screens, then submits. A picked
 * photo is compressed on a background task, and the result path is kept in temppath, which submit
 * requires. Child screens report back through onActivityResult, keyed by the row view IDs that
 * were used as request codes. Submit first sends circleAdd; its success stores the returned pubid
 * and starts fileUpload, and only upload success closes the screen with RESULT_OK.
 */
package com.welvatro.rrg.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseConfig;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.BaseImageWay;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

import java.io.File;
import java.io.IOException;

import xtom.frame.image.load.XtomImageTask;
import xtom.frame.util.XtomFileUtil;
import xtom.frame.util.XtomImageUtil;

/**
 * 申请建圈界面
 */
public class CreateCircleActivity extends BaseActivity {
    private ImageButton left;
    private Button right;
    private TextView title;
    private ImageView imageAvatar;
    private LinearLayout layout_name;
    private TextView text_name;
    private LinearLayout layout_address;
    private TextView text_address;
    private LinearLayout layout_content;
    private TextView text_content;
    private TextView text_submit;
    /**
     * Opens the album or camera chooser for the cover; it is built in onCreate and used by the
     * avatar click and by camera().
     */
    private BaseImageWay imageWay;
    private User user;
    private String name;
    private String address;
    /**
     * Longitude and latitude are kept as the strings returned by the location screen and are
     * passed unchanged to circleAdd.
     */
    private String lng;
    private String lat;
    private String content;
    /**
     * Path of the camera photo, restored from the saved state after recreation and deleted in
     * onDestroy.
     */
    private String imagePathCamera;
    private String pubid;//发布ID
    /**
     * Path of the compressed cover; it stays null until a compression succeeds, and submit refuses
     * to proceed while isNull reports it.
     */
    private String temppath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_createcircle);
        super.onCreate(savedInstanceState);
        user = hm_rrgoApplication.getInstance_2().getUser_2();
        if (savedInstanceState == null) {
            // The 1 and 2 given here match the album and camera cases in onActivityResult.
            imageWay = new BaseImageWay(mContext, 1, 2);
        } else {
            // Restoring the camera path lets camera() still find the photo when the activity was
            // recreated while the camera app was open.
            imagePathCamera = savedInstanceState.getString("imagePathCamera");
            imageWay = new BaseImageWay(mContext, 1, 2);
        }
    }

    /**
     * 保存activity
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (imageWay != null) {
            // The helper's current camera path is saved, not the field, because the field is only
            // updated once a camera result arrives.
            outState.putString("imagePathCamera", imageWay.getCameraImage());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        deleteCompressPics();
        super.onDestroy();
    }

    /**
     * 删除拍照生成的图片
     */
    private void deleteCompressPics() {
        // Only the original camera file is removed here; the compressed copy in the temp directory
        // is left alone.
        if (!isNull(imagePathCamera)) {
            File file = new File(imagePathCamera);
            file.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed child screens are ignored, so every field keeps its previous value.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    album(data);
                    break;
                case 2:
                    camera();
                    break;
                // The row layout IDs double as request codes, matching the startActivityForResult
                // calls in setListener(View); each child returns its text in the "data" extra.
                case R.id.layout:
                    name = data.getStringExtra("data");
                    text_name.setText(name);
                    // Switching to black marks the row as filled in, replacing the placeholder
                    // look.
                    text_name.setTextColor(mContext.getResources().getColor(R.color.text_black));
                    break;
                case R.id.layout_0:
                    address = data.getStringExtra("data");
                    // Only the location screen also returns "lng" and "lat" next to the address
                    // text.
                    lng = data.getStringExtra("lng");
                    lat = data.getStringExtra("lat");
                    text_address.setText(address);
                    text_address.setTextColor(mContext.getResources().getColor(R.color.text_black));
                    break;
                case R.id.layout_1:
                    content = data.getStringExtra("data");
                    text_content.setText(content);
                    text_content.setTextColor(mContext.getResources().getColor(R.color.text_black));
                    break;
                default:
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 照相之后的操作
     */
    private void camera() {
        // The image helper's current path is used when it has one; a path restored in onCreate is
        // used otherwise.
        String cameraPath = imageWay.getCameraImage();
        if (cameraPath != null) {
            this.imagePathCamera = cameraPath;
        }
        // Compression runs asynchronously, so temppath and the preview change only when the task
        // finishes.
        CompressPicTask task = new CompressPicTask();
        task.execute(imagePathCamera);
    }

    /**
     * 从相册选择后的操作
     */
    @SuppressWarnings("deprecation")
    private void album(Intent data) {
        if (data != null) {
            Uri selectedImageUri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            // The selected content URI is resolved to a file path by querying the media DATA
            // column, since the compressor takes a path.
            CursorLoader loader = new CursorLoader(mContext);
            loader.setUri(selectedImageUri);
            loader.setProjection(proj);
            loader.registerListener(0, new Loader.OnLoadCompleteListener<Cursor>() {

                @Override
                public void onLoadComplete(Loader<Cursor> arg0, Cursor cursor) {
                    // Only the first row is read; the loader is stopped and the cursor closed once
                    // compression has been started.
                    int column_index = cursor.getColumnIndexOrThrow(proj[0]);
                    cursor.moveToFirst();
                    String imagepath = cursor.getString(column_index);
                    CompressPicTask task = new CompressPicTask();
                    task.execute(imagepath);
                    loader.stopLoading();
                    cursor.close();
                }
            });
            loader.startLoading();
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case FILE_UPLOAD:
            case CIRCLE_ADD:
                // Both requests close the dialog opened in callBeforeDataBack, whether they
                // succeed or fail.
                cancelProgressDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int type) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        switch (information) {
            case FILE_UPLOAD:
                showTextDialog("上传文件失败");
                break;
            case CIRCLE_ADD:
                showTextDialog("提交数据失败");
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
            case FILE_UPLOAD:
                showTextDialog("提交成功");
                // Posting on a view delays the close by 1000 ms so the success message can be seen
                // before RESULT_OK is set and the screen finishes.
                title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK, mIntent);
                        finish();
                    }
                }, 1000);
                break;
            case CIRCLE_ADD:
                HemaArrayResult<String> sResult = (HemaArrayResult<String>) baseResult;
                // The first element of the circleAdd result is the new circle's ID; keeping it
                // lets a later submit retry only the upload.
                pubid = sResult.getObjects().get(0);
                // The cover upload is chained here, so the two requests always run in this order.
                fileUpload();
                break;
            default:
                break;
        }
    }

    /**
     * 文件上传(建圈)
     */
    private void fileUpload() {
        // This needs pubid from a successful circleAdd and temppath from a finished compression;
        // submit checks temppath and this chain sets pubid first.
        getNetWorker().fileUpload(user.getToken(), "13", pubid, "0", "0", content, temppath);
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation information = (BaseHttpInformation) netTask
                .getHttpInformation();
        // The progress dialog opened here is shown for each request and cancelled when that
        // request's response comes back.
        switch (information) {
            case CIRCLE_ADD:
            case FILE_UPLOAD:
                showProgressDialog("请稍候...");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findView() {
        left = (ImageButton) findViewById(R.id.title_btn_left);
        right = (Button) findViewById(R.id.title_btn_right);
        title = (TextView) findViewById(R.id.title_text);
        imageAvatar = (ImageView) findViewById(R.id.imageview);
        // These three row IDs are also the request codes that onActivityResult switches on.
        layout_name = (LinearLayout) findViewById(R.id.layout);
        text_name = (TextView) findViewById(R.id.textview);
        layout_address = (LinearLayout) findViewById(R.id.layout_0);
        text_address = (TextView) findViewById(R.id.textview_0);
        layout_content = (LinearLayout) findViewById(R.id.layout_1);
        text_content = (TextView) findViewById(R.id.textview_1);
        text_submit = (TextView) findViewById(R.id.button);
    }

    @Override
    protected void getExras() {

    }

    @Override
    protected void setListener() {
        title.setText("申请建圈");
        // The right title button is not used on this screen and stays hidden.
        right.setVisibility(View.INVISIBLE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        imageAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                imageWay.show();
            }
        });
        setListener(layout_name);
        setListener(layout_address);
        setListener(layout_content);
        text_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in the order cover, name, location, description, and only the first
                // missing item is reported.
                if (isNull(temppath)) {
                    showTextDialog("请添加圈子封面");
                } else if (isNull(name)) {
                    showTextDialog("请填写圈子名称");
                } else if (isNull(address)) {
                    showTextDialog("请选择圈子位置");
                } else if (isNull(content)) {
                    showTextDialog("请填写圈子说明");
                } else if (!isNull(pubid)) {
                    fileUpload();
                } else {
                    getNetWorker().circleAdd(user.getToken(), name, address, lng, lat, content);
                }
            }
        });
    }

    private void setListener(View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = null;
                switch (v.getId()) {
                    case R.id.layout:
                        it = new Intent(mContext, SetInputActivity.class);
                        it.putExtra("name", "圈子名称");
                        // The current name is sent as "value" only when the row no longer shows
                        // the placeholder text, so the input screen opens empty the first time.
                        if (!text_name.getText().toString().equals("请填写圈子名称")) {
                            it.putExtra("value", text_name.getText().toString());
                        }
                        it.putExtra("requestCode", R.id.layout1);
                        startActivityForResult(it, R.id.layout);
                        break;
                    case R.id.layout_0:
                        it = new Intent(mContext, MapLocationActivity.class);
                        it.putExtra("name", "圈子位置");
                        // The location screen receives no current value and always starts fresh.
                        startActivityForResult(it, R.id.layout_0);
                        break;
                    case R.id.layout_1:
                        it = new Intent(mContext, SetShopContentActivity.class);
                        it.putExtra("name", "圈子介绍");
                        it.putExtra("requestCode", R.id.textview_1);
                        startActivityForResult(it, R.id.layout_1);
                        break;
                }
            }
        });
    }

    private class CompressPicTask extends AsyncTask<String, Void, Integer> {
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs after
         * doInBackground returns.
         */
        String compressPath;
        protected Integer doInBackground(String... params) {
            try {
                String path = params[0];
                String savedir = XtomFileUtil
                        .getTempFileDir(mContext);
                // The picture is rescaled using BaseConfig.IMAGE_WIDTH, 640 and
                // BaseConfig.IMAGE_QUALITY, and the copy is written to the app's temp directory.
                compressPath = XtomImageUtil.compressPictureWithSaveDir(path,
                        BaseConfig.IMAGE_WIDTH,
                        640, BaseConfig.IMAGE_QUALITY, savedir, mContext);
                return 0;
            } catch (IOException e) {
                // Only an IOException becomes result 1; onPostExecute then shows a failure message
                // and leaves temppath unchanged.
                return 1;
            }
        }

        protected void onPreExecute() {
            // Runs on the UI thread before compression starts, blocking input until onPostExecute
            // cancels the dialog.
            showProgressDialog("正在压缩图片");
        }

        protected void onPostExecute(Integer result) {
            cancelProgressDialog();
            switch (result) {
                case 0:
                    processImage(compressPath);
                    break;
                case 1:
                    showTextDialog("图片压缩失败");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 处理压缩之后的图片：记录路径并显示为圈子封面
     *
     * @param compressPath
     */
    private void processImage(String compressPath) {
        // Setting temppath here is what satisfies the cover check in the submit handler, and a
        // later pick replaces the earlier cover.
        temppath = compressPath;
        imageWorker.loadImage(new XtomImageTask(imageAvatar, temppath,
                mContext));
    }
}
