/*
 * Lets a signed-in user change the password. The form is checked locally, then
 * ApiCaller.modifyPassword sends the old and new passwords with the stored token, and
 * modifyHandler acts on the reply. On success the screen closes with a short toast. An expired
 * token wipes the stored login and leads the user to LoginActivity through a dialog, and other
 * failures show a toast. Focus changes and onStop clear the current toast.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.web.ApiCaller;

public class ModifyPasswordActivity extends BaseActivity {
    
    private EditText et_password;
    private EditText et_new_password;
    private EditText et_new_password2;
    private Toast mToast;
    
    /**
     * Set to this activity in onCreate; the anonymous listeners and handlers use it for toasts,
     * dialogs, intents and finish.
     */
    Context context;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modify_password);
        et_password = (EditText)findViewById(R.id.et_password);
        et_new_password = (EditText)findViewById(R.id.et_new_password);
        et_new_password2 = (EditText)findViewById(R.id.et_new_password2);
        
        et_password.setOnFocusChangeListener(myOnFocusChangeListener);
        et_new_password.setOnFocusChangeListener(myOnFocusChangeListener);
        et_new_password2.setOnFocusChangeListener(myOnFocusChangeListener);
        Button bt_back = (Button)findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
            
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
                finish();
            }
        });
        Button bt_ok = (Button)findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                // Only the new password is checked for emptiness; the old one is sent as typed.
                // For example, a new password "abc" with confirmation "abd" shows the mismatch
                // toast and sends nothing.
                if (et_new_password.getText().toString().equals("")) {
                    showToast("密码不能为空");
                } else if (!et_new_password.getText().toString().equals(et_new_password2.getText().toString())) {
                    showToast("两次密码不一致");
                } else {
                    ApiCaller.modifyPassword(et_password.getText().toString(), et_new_password.getText().toString(),
                            MSApp.getInstance().appSettings.token, modifyHandler);
                }
            }
        });
    }
    
    private View.OnFocusChangeListener myOnFocusChangeListener = new View.OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            cancelToast();
        }
    };
    
    /**
     * Settings are reloaded, the token, login flag and username cleared, and saved before the
     * dialog appears, so the stored session is gone even if the dialog is never confirmed.
     * Confirming opens LoginActivity flagged as coming from settings and closes this screen.
     */
    private void clearUserInfo() {
        
        MSApp.getInstance().persistLoad();
        MSApp.getInstance().appSettings.token = "";
        MSApp.getInstance().appSettings.login = "false";
        MSApp.getInstance().appSettings.username = "";
        MSApp.getInstance().persistSave();
        
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("用户信息过期，请重新登录");
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(context, LoginActivity.class);
                intent.putExtra("isFormSettingActivity", true);
                context.startActivity(intent);
                ModifyPasswordActivity.this.finish();
            }
        }).create().show();
    }
    
    /**
     * Cancels the previous toast so this screen shows at most one at a time.
     */
    private void showToast(String msg) {
        cancelToast();
        mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        mToast.show();
    }
    
    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        cancelToast();
    }
    
    ApiCaller.ResultHandler<Integer> modifyHandler = new ApiCaller.ResultHandler<Integer>() {
        
        @Override
        public void doResult(Integer result, MyError error) {
            // On success the keyboard is hidden and the activity finished; the success toast is
            // then created from the same context.
            if (error.getErrorCode() == ErrorCode.OK) {
                String mesString = "修改成功";
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
                ((Activity)context).finish();
                Toast.makeText(context, mesString, Toast.LENGTH_SHORT).show();
            } else {
                String mesString = "";
                // Failures are checked in order: offline first, then an expired token, then the
                // server's message. An empty server message shows no toast at all.
                if (!MSApp.getInstance().isConnectNet()) {
                    mesString = context.getResources().getString(R.string.network_error_str);
                    showToast(mesString);
                } else if (error.getErrorCode() == ErrorCode.TokenExpire) {
                    clearUserInfo();
                    
                } else {
                    
                    if (!error.getMessage().equals("")) {
                        mesString = error.getMessage();
                        showToast(mesString);
                    }
                    
                }
            }
            
        }
    };
}
