/*
 * Displays the latest crash report from the application's crash handler in a text field so it can
 * be read or copied. onClick finishes the activity through AppManager for the left navigation
 * button and copies the field's current text, edits included, to the clipboard for the right one.
 */
package com.albevo.vesta;

import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.albevo.vesta.base.IBaseListener;
import com.albevo.vesta.base.NavBaseActivity;

public class CrashMessageActivity extends NavBaseActivity implements IBaseListener, View.OnClickListener {
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash_message);
        AppManager.getAppManager().addActivity(this);
        //初始化控件
        initView();
        //初始化监听器
        initListener();
        //初始化控件事件
        initEvent();
    }

    @Override
    public void initView() {
        super.initView();
        editText= bindView(R.id.crash_info_editText);
        // The report is read once, at creation; with no saved file the field shows No Crash.
        String msg = MyApplication.getCrashHandler().getCrashInfoStr();
        editText.setText(msg);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initEvent() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_left_button:
                AppManager.getAppManager().finishActivity();
                break;
            case R.id.rl_right_button:
                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Falls through to default, which only breaks.
                cmb.setText(editText.getText().toString());
            default:
                break;
        }

    }
}
