/*
 * Lets the signed-in user enter an email address, sends it to the server with the user's token,
 * and returns it to the calling screen. The current address arrives as the intent extra "value"
 * and is prefilled into the field. The save button checks that the text is non-empty and contains
 * "@" before calling clientEmailSave. The CLIENT_EMAIL_SAVE callbacks show a progress dialog,
 * close it, and report failures. On success they return the submitted email as "data" with
 * RESULT_OK after one second.
 */
package com.welvatro.rrg.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvatro.hm_FrameWork.HemaNetTask;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.rrg.BaseActivity;
import com.welvatro.rrg.BaseHttpInformation;
import com.welvatro.rrg.R;
import com.welvatro.rrg.hm_rrgoApplication;
import com.welvatro.rrg.module.User;

/**
 * 绑定邮箱
 *
 */
public class BindEmailActivity extends BaseActivity {
    private ImageButton left;
    private Button right;
    private TextView title;
    private ImageView image_clear;
    private EditText editText;

    /**
     * Starts as the prefilled extra and is replaced with the typed text on each save tap, so the
     * success callback returns exactly what was submitted.
     */
    private String email;//邮箱
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. editText is used right after super.onCreate,
        // and it is only ever assigned in findView.
        setContentView(R.layout.activity_bindemail);
        super.onCreate(savedInstanceState);
        // Its token authenticates the save request in the save button's listener.
        user = hm_rrgoApplication.getInstance_2().getUser_2();
        if (!isNull(email)) {
            editText.setText(email);
            editText.setSelection(email.length());
        }
    }

    @Override
    protected void callAfterDataBack(HemaNetTask netTask) {
        BaseHttpInformation id = (BaseHttpInformation) netTask.getHttpInformation();
        switch (id) {
            case CLIENT_EMAIL_SAVE:
                // Closes the progress dialog that callBeforeDataBack opened for this request.
                cancelProgressDialog();
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForGetDataFailed(HemaNetTask netTask, int failedType) {
        BaseHttpInformation id = (BaseHttpInformation) netTask.getHttpInformation();
        switch (id) {
            case CLIENT_EMAIL_SAVE:
                // A request that failed before reaching the server gets a fixed message. A
                // rejection from the server shows the server's own text instead.
                showTextDialog("用户邮箱保存失败");
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerFailed(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation id = (BaseHttpInformation) netTask.getHttpInformation();
        switch (id) {
            case CLIENT_EMAIL_SAVE:
                showTextDialog(baseResult.getMsg());
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBackForServerSuccess(HemaNetTask netTask, HemaBaseResult baseResult) {
        BaseHttpInformation id = (BaseHttpInformation) netTask.getHttpInformation();
        switch (id) {
            case CLIENT_EMAIL_SAVE:
                showTextDialog(baseResult.getMsg());
                // Posting on the title view keeps the activity open for 1000 ms after the server
                // message appears, then finishes on the UI thread.
                title.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // mIntent carries the result back, so the caller reads the saved address
                        // under "data".
                        mIntent.putExtra("data", email);
                        BindEmailActivity.this.setResult(RESULT_OK, mIntent);
                        finish();
                    }
                }, 1000);
                break;

            default:
                break;
        }
    }

    @Override
    protected void callBeforeDataBack(HemaNetTask netTask) {
        BaseHttpInformation id = (BaseHttpInformation) netTask.getHttpInformation();
        switch (id) {
            case CLIENT_EMAIL_SAVE:
                showProgressDialog("请稍后，正在保存...");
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
        image_clear = (ImageView) findViewById(R.id.imageview);
        editText = (EditText) findViewById(R.id.edittext);

    }

    @Override
    protected void getExras() {
        // Supplies the value that onCreate prefills, but only when isNull reports it non-empty.
        email = mIntent.getStringExtra("value");
    }

    @Override
    protected void setListener() {
        title.setText("绑定邮箱");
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
                // Overwrites the prefilled value even when validation then fails.
                email = editText.getText().toString();
                if (isNull(email)) {
                    showTextDialog("抱歉，请填写邮箱");
                    return;
                }
                // The only format rule is that "@" is present. "a@" passes, while "abc" is
                // rejected without any request being sent.
                if (!email.contains("@")) {
                    showTextDialog("请填写格式正确的邮箱");
                } else {
                    getNetWorker().clientEmailSave(user.getToken(), email);
                }
            }
        });
        image_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears only the input. The email field keeps its last value until the next save
                // tap.
                editText.setText("");
            }
        });
    }
}
