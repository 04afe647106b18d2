/*
 * Signs a user in, either with an account name and password or through a QQ or Weibo account
 * authorised by ShareSDK, then fetches the user's profile and closes. Both paths chain
 * asynchronous ApiCaller callbacks. A password login runs loginHandler and then userinfoHandler. A
 * third-party login runs onComplete, mHandler and otherLoginHandler, then either
 * BindMobileActivity or userinfoHandler. The profile step and a successful bind both send a
 * "login" broadcast, which this activity's own receiver catches; the receiver picks a result from
 * the launch extras and finishes. Buttons are disabled while a request runs and re-enabled on
 * failure, cancel or resume.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.util.StringUtil;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.HashMap;

/**
 * Acts as both the click listener for its views and the ShareSDK action listener, so onClick,
 * onComplete, onError and onCancel all land in this one instance.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener {
    
    /**
     * Result codes for a caller launched with FromTo "Exam_Activity": 301 is set by the receiver
     * after a login broadcast, and 302 is set when the user backs out.
     */
    public static final int LOGIN_FOR_REQUEST = 300;
    public static final int LOGIN_FOR_SUCCESS = 301;
    public static final int LOGIN_FOR_FAIL = 302;
    
    private Button backBt;
    
    private EditText usernameEt;
    private EditText passwordEt;
    private Button loginBt;
    private TextView registerBt;
    private TextView fogotTv;
    
    private ImageView weiboBt;
    private ImageView qqBt;
    
    private ProgressDialog dialog;
    private Toast mToast;
    private boolean isFromGuideActivity = false; // 从向导页跳入的
    private boolean isFormSettingActivity = false; // 从设置页面过来的
    /**
     * Set from extras in onCreate. Like the two flags above, these choose the result the receiver
     * sets, and they are forwarded to RegisterActivity. fromTo stays empty when no FromTo extra is
     * given, so no FromTo comparison matches.
     */
    private boolean isSendToEmail = false;
    private String fromTo = "";
    
    /**
     * Filled by onComplete from the authorised platform's profile and read later by mHandler and
     * otherLoginHandler. They keep their values across attempts, so a platform branch that sets
     * none of them leaves the previous attempt's values (null on first use).
     */
    private String platformStr;
    private String avatarUrl;
    private String nickNameStr;
    
    /**
     * Registered in onCreate and unregistered in onDestroy; it is what finishes the activity after
     * a successful login.
     */
    private MyBroacastReceivier mReceiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        
        Intent intent = this.getIntent();
        // Only the presence of each extra is tested, not its value, so an extra sent as false
        // still sets the flag.
        if (intent.hasExtra("isFromGuideActivity")) {
            isFromGuideActivity = true;
        }
        if (intent.hasExtra("isFormSettingActivity")) {
            isFormSettingActivity = true;
        }
        if (intent.hasExtra("isSendToEmail")) {
            isSendToEmail = true;
        }
        if (intent.hasExtra("FromTo")) {
            fromTo = intent.getStringExtra("FromTo");
        }
        initView();
        // userinfoHandler and onActivityResult send "login" from this activity, so this activity's
        // own receiver is what closes it; a "logout" broadcast closes it the same way.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("login");
        intentFilter.addAction("logout");
        mReceiver = new MyBroacastReceivier();
        registerReceiver(mReceiver, intentFilter);
    }
    
    private void initView() {
        
        backBt = (Button)findViewById(R.id.bt_back);
        backBt.setOnClickListener(this);
        usernameEt = (EditText)findViewById(R.id.et_username);
        passwordEt = (EditText)findViewById(R.id.et_password);
        usernameEt.setOnFocusChangeListener(myOnFoucsChnageListener);
        passwordEt.setOnFocusChangeListener(myOnFoucsChnageListener);
        loginBt = (Button)findViewById(R.id.bt_login);
        loginBt.setOnClickListener(this);
        registerBt = (TextView)findViewById(R.id.bt_register);
        registerBt.setVisibility(View.VISIBLE);
        registerBt.setOnClickListener(this);
        
        fogotTv = (TextView)findViewById(R.id.tv_fogot);
        fogotTv.setOnClickListener(this);
        
        weiboBt = (ImageView)findViewById(R.id.weibo_login);
        weiboBt.setOnClickListener(this);
        qqBt = (ImageView)findViewById(R.id.qq_login);
        qqBt.setOnClickListener(this);
        
        initProgressDialog();
    
    }
    
    /**
     * Clears any visible error toast when focus moves between the two input fields.
     */
    private View.OnFocusChangeListener myOnFoucsChnageListener = new View.OnFocusChangeListener() {
        
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            
            cancelToast();
        }
    };
    
    /**
     * A null platform from ShareSDK ends the attempt at once: the dialog closes, the buttons come
     * back on and a failure toast is shown. Otherwise the profile request runs with SSO enabled
     * and reports back to onComplete, onError or onCancel on this activity.
     */
    private void authorize(Platform plat) {
        if (plat == null) {
            setBtEnableStatus(true);
            cancelProgressDialog();
            resetToast("授权登录失败");
        } else {
            plat.setPlatformActionListener(this);
            plat.SSOSetting(true);
            plat.showUser(null);
        }
    }
    
    private void initProgressDialog() {
        // Not cancelable, so the user cannot dismiss it while a request is pending; it closes only
        // through cancelProgressDialog in the result paths.
        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
    }
    
    /**
     * Closes any dialog already showing and recreates it if onDestroy set it to null, then shows
     * the signing-in message.
     */
    private void showProgressDialog() {
        cancelProgressDialog();
        if (dialog == null) {
            initProgressDialog();
        }
        dialog.setMessage("正在登录...");
        dialog.show();
    }
    
    private void cancelProgressDialog() {
        
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }
    
    /**
     * Keeps at most one toast from this screen on display by cancelling the previous one before
     * showing the new one.
     */
    private void resetToast(String tip, int time) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = Toast.makeText(this, tip, time);
        mToast.show();
    }
    
    private void resetToast(String tip) {
        resetToast(tip, Toast.LENGTH_LONG);
    }
    
    private void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the register, forgot-password or bind-mobile screen re-enables the
        // buttons that onClick disabled.
        setBtEnableStatus(true);
        
    }
    
    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    public void onStart() {
        super.onStart();
    }
    
    @Override
    public void onStop() {
        super.onStop();
        cancelToast();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // The dialog is dismissed before its reference is dropped, and the receiver registered in
        // onCreate is removed here, its only unregistration.
        cancelProgressDialog();
        dialog = null;
        unregisterReceiver(mReceiver);
    }
    
    @Override
    public void onBackPressed() {
        
        // Uses the same exit rules as the back button: from the guide screen Home is opened, an
        // exam caller gets LOGIN_FOR_FAIL, and any other caller gets no result.
        if (isFromGuideActivity) {
            Intent intent01 = new Intent(this, HomeActivity.class);
            startActivity(intent01);
        } else if ("Exam_Activity".equals(fromTo)) {
            setResult(LOGIN_FOR_FAIL);
        }
        
        finish();
    }
    
    @Override
    public void onCancel(Platform arg0, int arg1) {
        // The user backed out of platform authorisation, so the UI is restored without a message.
        cancelProgressDialog();
        setBtEnableStatus(true);
    }
    
    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        
        // The platform label and profile fields are chosen by the platform name stored in the
        // PlatformDb. For example, a QQ login sends platform_type "qq", with figureurl_qq_2 as the
        // avatar and nickname as the name. For Wechat only the label is set, so avatarUrl and
        // nickNameStr keep their earlier values.
        PlatformDb db = arg0.getDb();
        Message msg = mHandler.obtainMessage();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", db.getUserId());
        if (SinaWeibo.NAME.equals(db.getPlatformNname())) {
            platformStr = "weibo";
            avatarUrl = (String)arg2.get("avatar_large");
            nickNameStr = (String)arg2.get("screen_name");
        } else if (QQ.NAME.equals(db.getPlatformNname())) {
            platformStr = "qq";
            avatarUrl = (String)arg2.get("figureurl_qq_2");
            nickNameStr = (String)arg2.get("nickname");
        } else if (Wechat.NAME.equals(db.getPlatformNname())) {
            platformStr = "weixin";
        }
        map.put("platform_type", platformStr);
        // The result is posted to mHandler with what 0, so ApiCaller.otherLogin runs on the thread
        // that created mHandler (the main thread, since the field is set during construction),
        // whatever thread ShareSDK calls back on.
        msg.obj = map;
        msg.what = 0;
        mHandler.sendMessage(msg);
        
    }
    
    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        cancelProgressDialog();
        resetToast("授权失败");
        setBtEnableStatus(true);
        
    }
    
    /**
     * Toggles every action control together so no second request can start while one runs. The
     * back button is always left enabled so the user can leave mid-request.
     */
    private void setBtEnableStatus(boolean status) {
        backBt.setEnabled(true);
        loginBt.setEnabled(status);
        fogotTv.setEnabled(status);
        registerBt.setEnabled(status);
        qqBt.setEnabled(status);
        weiboBt.setEnabled(status);
    }
    
    @Override
    public void onClick(View v) {
        
        // Every click first disables the controls. Validation failures re-enable them directly;
        // branches that open another screen rely on onResume to re-enable them.
        setBtEnableStatus(false);
        
        switch (v.getId()) {
            case R.id.bt_login:
                if ((!usernameEt.getText().toString().equals("") && StringUtil.emailFormat(usernameEt.getText().toString()))
                        || usernameEt.length() == 11) {
                    if (passwordEt.getText().toString().equals("")) {
                        resetToast("密码不能为空");
                        setBtEnableStatus(true);
                    } else {
                        if (MSApp.getInstance().isConnectNet()) {
                            showProgressDialog();
                            // The typed name goes into app settings before the call because
                            // loginHandler reads it back from there to choose between mobile and
                            // email.
                            MSApp.getInstance().appSettings.username = usernameEt.getText().toString();
                            ApiCaller.login(usernameEt.getText().toString(), passwordEt.getText().toString(), loginHandler);
                            
                        } else {
                            resetToast(getResources().getString(R.string.network_error_str));
                            setBtEnableStatus(true);
                        }
                        
                    }
                } else {
                    resetToast("请输入正确格式的帐号");
                    setBtEnableStatus(true);
                    
                }
                break;
            case R.id.bt_register:
            
                cancelToast();
                Intent intent = new Intent(this, RegisterActivity.class);
                // Forwards the launch context so the registration screen receives the same flags
                // and FromTo value as this one.
                if (isFromGuideActivity) {
                    intent.putExtra("isFromGuideActivity", true);
                }
                if (isFormSettingActivity) {
                    intent.putExtra("isFormSettingActivity", true);
                }
                if (isSendToEmail) {
                    intent.putExtra("isSendToEmail", "isSendToEmail");
                }
                intent.putExtra("FromTo", fromTo);
                startActivityForResult(intent, 103);
                break;
            case R.id.tv_fogot:
            
                cancelToast();
                Intent intent2 = new Intent(this, FogotPasswordActivity.class);
                startActivity(intent2);
                break;
            case R.id.qq_login:
                otherLogin(QQ.NAME);
                break;
            case R.id.weibo_login:
                otherLogin(SinaWeibo.NAME);
                break;
            case R.id.bt_back:
            
                // Hides the keyboard before leaving, then applies the same exit rules as
                // onBackPressed.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(backBt.getWindowToken(), 0);
                if (isFromGuideActivity) {
                    Intent intent1 = new Intent(this, HomeActivity.class);
                    startActivity(intent1);
                } else if ("Exam_Activity".equals(fromTo)) {
                    setResult(LOGIN_FOR_FAIL);
                }
                
                finish();
                
                break;
        }
    }
    
    /**
     * Shows the dialog and initialises ShareSDK before the platform lookup; the lookup result goes
     * straight to authorize, which also handles a null platform.
     */
    private void otherLogin(String platformName) {
        showProgressDialog();
        ShareSDK.initSDK(this);
        Platform plat = ShareSDK.getPlatform(this, platformName);
        authorize(plat);
        
    }
    
    /**
     * Message what 0 carries the map built in onComplete; any other what only closes the dialog.
     * The nickname and avatar are read from the fields, not from the map.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    HashMap<String, String> map = (HashMap<String, String>)(msg.obj);
                    ApiCaller.otherLogin(map.get("user_id"), nickNameStr, avatarUrl, map.get("platform_type"), otherLoginHandler);
                    break;
                
                default:
                    cancelProgressDialog();
                    break;
            }
            
            super.handleMessage(msg);
        }
    };
    
    private ApiCaller.ResultHandler<HashMap<String, String>> otherLoginHandler = new ApiCaller.ResultHandler<HashMap<String, String>>() {
        @Override
        public void doResult(HashMap<String, String> result, MyError error) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(usernameEt.getWindowToken(), 0);
            // Success requires error to be non-null with code OK. The server then decides the next
            // step through the token and bind_mobile_status.
            if (error != null && error.getErrorCode() == ErrorCode.OK) {
                String token = result.get("token");
                String bindMobile = result.get("bind_mobile_status");
                // 没有 token 或未绑定手机时先去绑定手机
                if (token == null || "".equals(token) || !"1".equals(bindMobile)) {
                    // BindMobileActivity is started with request 100, and onActivityResult turns
                    // its resultCode 201 into the login broadcast. The token is passed on as is,
                    // even when null or empty.
                    cancelProgressDialog();
                    Intent intent = new Intent(LoginActivity.this, BindMobileActivity.class);
                    intent.putExtra("token", token);
                    intent.putExtra("avatarUrl", avatarUrl);
                    intent.putExtra("platformName", platformStr);
                    intent.putExtra("nickname", nickNameStr);
                    startActivityForResult(intent, 100);
                } else {
                    
                    // Reloads settings, marks the user logged in with the returned token and
                    // saves, then fetches the profile with that token; userinfoHandler finishes
                    // the flow.
                    MSApp.getInstance().persistLoad();
                    MSApp.getInstance().appSettings.login = "true";
                    MSApp.getInstance().appSettings.token = token;
                    MSApp.getInstance().persistSave();
                    ApiCaller.getUserInfo(MSApp.getInstance().appSettings.token, userinfoHandler);
                }
            } else {
                if (error != null) {
                    cancelProgressDialog();
                    
                    String msg = "";
                    // When offline, the network error string is shown instead of the server's
                    // message.
                    if (!MSApp.getInstance().isConnectNet()) {
                        msg = getResources().getString(R.string.network_error_str);
                    } else {
                        msg = error.getMessage();
                    }
                    resetToast(msg);
                    setBtEnableStatus(true);
                }
            }
        }
    };
    
    private ApiCaller.ResultHandler<Integer> loginHandler = new ApiCaller.ResultHandler<Integer>() {
        @Override
        public void doResult(Integer result, MyError error) {
            // 隐藏软键盘
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(usernameEt.getWindowToken(), 0);
            
            // Success needs both an OK code and MSApp.IsLogin() returning true; anything else is
            // treated as a failed login.
            if (error.getErrorCode() == ErrorCode.OK && MSApp.getInstance().IsLogin()) {
                
                resetToast("登陆成功");
                User user = new User();
                MSApp.getInstance().persistLoad();
                if (MSApp.getInstance().appSettings.username.length() == 11
                        && !MSApp.getInstance().appSettings.username.contains("@")) {
                    user.setMobile(MSApp.getInstance().appSettings.username);
                } else {
                    user.setEmail(MSApp.getInstance().appSettings.username);
                    MSApp.getInstance().appSettings.email = MSApp.getInstance().appSettings.username;
                }
                MSApp.getInstance().persistSave();
                // A local user record holding only the mobile or email is written before the full
                // profile arrives in userinfoHandler.
                LogicControl.inserOrUpdateUser(user);
                ApiCaller.getUserInfo(MSApp.getInstance().appSettings.token, userinfoHandler);
            } else {
                // 登录失败
                cancelProgressDialog();
                // Uses the server message when it is non-empty, otherwise the default failure
                // text.
                String msgStr = "登录失败";
                if (!error.getMessage().equals("")) {
                    msgStr = error.getMessage();
                }
                resetToast(msgStr);
                setBtEnableStatus(true);
            }
            
        }
    };
    
    private ApiCaller.ResultHandler<User> userinfoHandler = new ApiCaller.ResultHandler<User>() {
        
        @Override
        public void doResult(User result, MyError error) {
            
            // Runs last in both login paths. The profile is saved only on OK with a non-null
            // result, and for an account whose otherUser is "1" the stored username becomes its
            // mobile. The login broadcast is sent whether or not the profile fetch succeeded.
            cancelProgressDialog();
            
            if (error.getErrorCode() == ErrorCode.OK && result != null) {
                if ("1".equals(result.getOtherUser())) {
                    MSApp.getInstance().persistLoad();
                    MSApp.getInstance().appSettings.username = result.getMobile();
                    MSApp.getInstance().persistSave();
                }
                LogicControl.inserOrUpdateUser(result);
            }
            // A settings caller gets result 111 here, but the receiver may overwrite it with its
            // own setResult when it handles the broadcast.
            if (isFormSettingActivity) {
                setResult(111);
            }
            setBtEnableStatus(true);
            sendBroadcast(new Intent("login"));
        }
        
    };
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 100 from BindMobileActivity with result 201 is acted on. It sends the same
        // login broadcast as userinfoHandler, so the receiver closes this screen; other request
        // and result codes pass through untouched.
        if (requestCode == 100 && resultCode == 201) {
            sendBroadcast(new Intent("login"));
            if (isFormSettingActivity) {
                setResult(111);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Results and the Home start go through this activity, the one the receiver was registered
     * with (the context handed to onReceive need not be it). The first matching branch wins, so
     * isSendToEmail takes priority over FromTo.
     */
    private class MyBroacastReceivier extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles both this activity's own login broadcast and any "login" or "logout"
            // broadcast that reaches the registered receiver.
            if (intent != null && intent.getAction() != null
                    && (intent.getAction().equals("login") || intent.getAction().equals("logout"))) {
                
                if (isSendToEmail) {
                    LoginActivity.this.setResult(201, intent);
                } else if ("Setting_Activity".equals(fromTo)) {
                    LoginActivity.this.setResult(201, intent);
                } else if (isFromGuideActivity) {
                    Intent intent01 = new Intent(LoginActivity.this, HomeActivity.class);
                    LoginActivity.this.startActivity(intent01);
                } else if ("ShopCar_Activity".equals(fromTo)) {
                    LoginActivity.this.setResult(200, intent);
                } else if ("Exam_Activity".equals(fromTo)) {
                    LoginActivity.this.setResult(LOGIN_FOR_SUCCESS, intent);
                }
                // Finishes in every matching case, and with no matching branch it finishes without
                // setting a result.
                LoginActivity.this.finish();
            }
        }
        
    }
    
}
