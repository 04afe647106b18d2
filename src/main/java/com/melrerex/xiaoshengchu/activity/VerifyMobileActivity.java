/*
 * Handles the verification-code step of registration by mobile number or email. onCreate reads the
 * account data from the launch Intent, wires the buttons and starts a 90-second countdown that
 * keeps the resend button disabled. Confirming calls the registration API; its handler fetches the
 * user's info, and that handler opens ListPickerActivity for a grade with request code 104.
 * onActivityResult saves the grade locally and on the server, broadcasts the login and opens the
 * screen chosen by the launch extras. The Timer thread and the main thread share count and mTimer
 * through timerHandler.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.course.activity.ShopCarActivity;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.ApiCaller.ResultHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class VerifyMobileActivity extends BaseActivity {

    private Button backBt;
    private Button bt_get_code;
    private EditText et_code;
    private String et_nickname;
    /**
     * These are plain strings taken from the launch Intent, not views. et_username holds the
     * mobile number when refresh is true and the email otherwise, and all three are sent with the
     * code on confirm.
     */
    private String et_username;
    private String et_password;
    private ProgressDialog dialog;
    private Toast mToast;
    /**
     * Holds the User passed in the launch Intent, or a new one. onActivityResult writes the picked
     * grade into it before saving.
     */
    private User user = null;
    /**
     * True selects the SMS path (mobile extra, sms captcha, mobile toasts) and false the email
     * path. It defaults to true when the extra is absent.
     */
    private boolean refresh = true;
    private boolean isSendToEmail = false;
    private boolean isFromSetting = false;
    private String fromTo = null;
    /**
     * Set from the getUserInfo result. onActivityResult copies the grade into it, so it expects
     * userinfoHandler to have run first.
     */
    public User mUser;
    private Timer mTimer;
    /**
     * Counts ticks since the current countdown started, with -1 meaning idle. The first tick fires
     * at once and makes it 0, which shows 90 seconds remaining.
     */
    private int count = -1;
    /**
     * Created on the main thread, so tick messages posted from the Timer thread are handled there
     * and may touch the button. For count 0 to 89 it shows 90 down to 1 seconds. At count 90 it
     * cancels the timer, resets count to -1 and re-enables the button.
     */
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (bt_get_code != null && (90 - count) > 0) {
                        bt_get_code.setText(getVerifyText("剩余" + (90 - count) + "秒"));
                    } else {
                        if (bt_get_code != null) {
                            mTimer.cancel();
                            mTimer = null;
                            count = -1;
                            bt_get_code.setText("获取验证码");
                            bt_get_code.setEnabled(true);
                        }
                    }
                    break;
            }
        };
    };
    /**
     * Receives the result of the server-side grade update and reports only failures. It prefers
     * the network message when offline, then a non-empty server message, then the generic
     * fallback.
     */
    ResultHandler<HashMap<String, String>> modifyHandler = new ResultHandler<HashMap<String, String>>() {
        public void doResult(HashMap<String, String> result, MyError error) {
            if (error.getErrorCode() != ErrorCode.OK) {
                String promptStr = "修改失败";
                if (!MSApp.getInstance().isConnectNet()) {
                    promptStr = getResources().getString(R.string.network_error_str);
                } else if (!error.getMessage().equals("")) {
                    promptStr = error.getMessage();
                }
                showToast(promptStr);
                return;
            }

        }
    };;

    /**
     * Receives the result of a resend. Success shows a toast for the channel and starts a new
     * countdown; count is -1 here because the button is only enabled after a countdown has reset
     * it. Failure shows a toast and re-enables the button at once, since no countdown will do it.
     */
    ResultHandler<Integer> send_captchaHandler = new ResultHandler<Integer>() {
        public void doResult(Integer result, MyError error) {
            if (error.getErrorCode() == ErrorCode.OK) {
                if (refresh) {
                    showToast(getResources().getString(R.string.verify_mobile_success));
                } else {
                    showToast(getResources().getString(R.string.verify_email_success));
                }
                // Uses the same schedule as verifyCountsTask: a first tick at once, then one every
                // 1000 ms.
                mTimer = new Timer();
                mTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        count++;
                        timerHandler.sendEmptyMessage(1);
                    }
                }, 0, 1000);
            } else {
                String promptStr = "验证码发送失败";
                if (!MSApp.getInstance().isConnectNet()) {
                    promptStr = getResources().getString(R.string.network_error_str);
                } else if (!error.getMessage().equals("")) {
                    promptStr = error.getMessage();
                }
                showToast(promptStr);
                bt_get_code.setEnabled(true);
            }
        }
    };

    /**
     * Receives the result of the registration call. On success, and only if the app now reports a
     * login, settings are reloaded before the token is read to fetch the user's info. On failure
     * the progress dialog is closed and an error is shown.
     */
    ResultHandler<Integer> loginHandler = new ResultHandler<Integer>() {
        public void doResult(Integer result, MyError error) {
            if (error.getErrorCode() == ErrorCode.OK) {
                if (MSApp.getInstance().IsLogin()) {
                    MSApp.getInstance().persistLoad();
                    ApiCaller.getUserInfo(MSApp.getInstance().appSettings.token, userinfoHandler);
                }
            } else {
                String promptStr = "验证码有误";
                if (!MSApp.getInstance().isConnectNet()) {
                    promptStr = getResources().getString(R.string.network_error_str);
                } else if (!error.getMessage().equals("")) {
                    promptStr = error.getMessage();
                }
                showToast(promptStr);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    };

    /**
     * Keeps the fetched user in mUser and in the local store, then opens the grade picker, whose
     * reply arrives in onActivityResult. If the fetch fails the screen closes.
     */
    ResultHandler<User> userinfoHandler = new ResultHandler<User>() {
        public void doResult(User result, MyError error) {
            if (error.getErrorCode() == ErrorCode.OK) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                mUser = result;
                LogicControl.inserOrUpdateUser(mUser);
                MobclickAgent.onEvent(VerifyMobileActivity.this, "register");
                Intent mIntent = new Intent(VerifyMobileActivity.this, ListPickerActivity.class);
                mIntent.putExtra("fromRegister", true);
                mIntent.putExtra("type", ListPickerActivity.GRADE_TYPE);
                mIntent.putExtra("title", "年级");
                if (isSendToEmail) {
                    mIntent.putExtra("isSendToEmail", "isSendToEmail");
                }

                User user = new User();
                user.setNickname(user.getGradeid());
                mIntent.putExtra("user", user);
                // onActivityResult does not check request code 104. It accepts any result code of
                // 200 or more that carries a choosed extra.
                startActivityForResult(mIntent, 104);
            } else {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
            }
        }
    };

    /**
     * Colors the first two characters and the last one black and leaves the number between them in
     * the button's own color. For the five-character text with 45 seconds, the spans cover 0–2 and
     * 4–5. The text needs at least three characters.
     */
    private SpannableStringBuilder getVerifyText(String codeText) {
        int codeTextLength = codeText.length();
        SpannableStringBuilder codeStyle = new SpannableStringBuilder(codeText);
        codeStyle.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        codeStyle.setSpan(new ForegroundColorSpan(Color.BLACK), codeTextLength - 1, codeTextLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return codeStyle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The user extra is optional; without it a blank User is used, so later setters have an
        // object to work on.
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("user")) {
            user = (User) intent.getSerializableExtra("user");
        }
        if (user == null) {
            user = new User();
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.verify_mobile);
        refresh = intent.getBooleanExtra("refresh", true);
        if (refresh) {
            et_username = intent.getStringExtra("mobile");
        } else {
            et_username = intent.getStringExtra("email");
        }

        if (intent.hasExtra("isSendToEmail")) {
            isSendToEmail = true;
        }
        if (intent.hasExtra("isFormSettingActivity")) {
            isFromSetting = true;
        }
        if (intent.hasExtra("fromto")) {
            fromTo = intent.getStringExtra("fromto");
        }
        et_nickname = intent.getStringExtra("nickname");
        et_password = intent.getStringExtra("password");

        backBt = ((Button)findViewById(R.id.bt_back));
        // Hides the keyboard of the code field before closing the screen.
        backBt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_code.getWindowToken(), 0);
                finish();
            }
        });

        Button bt_ok = (Button)findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on each press but shown only when the code is non-empty.
                // It stays up until loginHandler or userinfoHandler closes it.
                dialog = new ProgressDialog(VerifyMobileActivity.this);
                dialog.setMessage("正在注册...");
                dialog.setCancelable(false);
                if (et_code.getText().toString().equals("")) {
                    showToast("验证码不能为空");
                } else {
                    dialog.show();
                    MSApp.getInstance().persistLoad();
                    ApiCaller.reg_email_reg_email(refresh, et_code.getText().toString(), et_username, et_nickname, et_password,
                            loginHandler);
                }
            }
        });

        et_code = (EditText)findViewById(R.id.et_code);
        // Any focus change dismisses the toast on screen.
        et_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                cancelToast();
            }
        });

        bt_get_code = (Button)findViewById(R.id.bt_get_code);
        bt_get_code.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays disabled until the send result arrives. Failure re-enables it, and on
                // success the countdown does so when it ends.
                v.setEnabled(false);
                // 重发验证码
                et_code.setText("");
                String typeTarget = "sms";

                if (!refresh) {
                    typeTarget = "email";

                }
                // The channel follows refresh: sms to the mobile number, or email otherwise.
                ApiCaller.sendCaptcha(typeTarget, et_username, "2", send_captchaHandler);
            }
        });
        // Starts disabled with the countdown already running, so a resend is possible only after
        // 90 ticks.
        bt_get_code.setEnabled(false);

        verifyCountsTask();

    }

    /**
     * Schedules a tick with no delay and then every 1000 ms on a Timer thread. Each tick
     * increments count and posts message 1 to timerHandler.
     */
    public void verifyCountsTask() {

        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                count++;
                timerHandler.sendEmptyMessage(1);
            }
        }, 0, 1000);
    }

    @Override
    public void onStop() {
        super.onStop();
        cancelToast();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks and drops queued tick messages, so the handler does not update the
        // button after the screen is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        timerHandler.removeMessages(1);
    }

    private void cancelToast() {
        if (mToast != null) mToast.cancel();
    }

    /**
     * Cancels the previous toast first, so messages in quick succession replace each other instead
     * of queueing.
     */
    private void showToast(String msg) {
        cancelToast();
        mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        mToast.show();
    }

    public class MyBroacastReceivier extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) return;
            if (intent.getAction().equals("golddisplay")) {

            }
        }
    }

    /**
     * Handles the grade picker's reply. The picked grade and id, plus scienceid for the gaokao
     * target, are written to user and saved locally. Only those fields are then sent to the server
     * in a new User body, and the result goes to modifyHandler.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (resultCode >= 200) {
            if (data != null) {
                if ((data.getExtras() != null) && data.getExtras().containsKey("choosed")) {
                    String scienceid = data.getExtras().getString("scienceid");
                    user.setGrade(data.getExtras().getString("choosed"));
                    user.setGradeid(data.getExtras().getString("id"));
                    if (Define.PROJECT_TARGET.equals("gaokao")) {
                        user.setScienceid(scienceid);
                    }
                    LogicControl.inserOrUpdateUser(user);

                    User body = new User();
                    body.setGradeid(user.getGradeid());
                    body.setGrade(user.getGrade());
                    if (Define.PROJECT_TARGET.equals("gaokao")) {
                        body.setScienceid(scienceid);
                    }
                    ApiCaller.setUserInfo(MSApp.getInstance().appSettings.token, body, null, "", modifyHandler);

                    // The success toast, analytics and broadcasts go out without waiting for the
                    // server update.
                    showToast("注册成功");
                    Map<String, String> info_map = new HashMap<String, String>();
                    info_map.put("info", "acount:" + et_username + " nickname:" + et_nickname + " grade:" + data.getExtras().getString("choosed"));
                    MobclickAgent.onEvent(this, "register_info", info_map);
                    // Sends two broadcasts: a login action carrying a register extra, and a bare
                    // register action.
                    Intent intent = new Intent("login");
                    intent.putExtra("register", "register");
                    sendBroadcast(new Intent(intent));
                    sendBroadcast(new Intent("register"));
                    // Copies the grade into the fetched user and saves it as well, so the stored
                    // record keeps the server fields plus the new grade.
                    mUser.setGradeid(user.getGradeid());
                    mUser.setGrade(user.getGrade());
                    if (Define.PROJECT_TARGET.equals("gaokao")) {
                        mUser.setScienceid(user.getScienceid());
                    }

                    LogicControl.inserOrUpdateUser(mUser);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(backBt.getWindowToken(), 0);
                    // Destinations are checked in this order: the email-send flow, settings, exam,
                    // and the shopping cart going straight to order confirmation. The three
                    // content sources get result 203 instead of a new screen, and anything else
                    // goes home.
                    if (isSendToEmail) {
                        Intent intentSend = new Intent(VerifyMobileActivity.this, ReadPaperActivity.class);
                        intentSend.putExtra("isSendToEmail", "isSendToEmail");
                        startActivity(intentSend);
                    } else if (isFromSetting) {
                        Logger.getLogger().e("to setting");
                        Intent settingAct = new Intent(this, SettingActivity.class);
                        startActivity(settingAct);
                    } else if ("Exam_Activity".equals(fromTo)) {
                        Intent examAct = new Intent(this, ExamActivity.class);
                        startActivity(examAct);
                    } else if ("ShopCar_Activity".equals(fromTo)) {
                        Intent shopAct = new Intent(this, ShopCarActivity.class);
                        shopAct.putExtra("goto_confirm_order", true);
                        startActivity(shopAct);
                    } else if ("examcontent".equals(fromTo) || "newcontent".equals(fromTo) || "sir_details".equals(fromTo)) {
                        setResult(203);
                    } else {
                        Intent homeAct = new Intent(this, HomeActivity.class);
                        // Coming from the guide, home becomes the root of a new task and the
                        // screens below are cleared.
                        if ("GuideActivity".equals(fromTo)) {
                            homeAct.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        }
                        startActivity(homeAct);
                    }
                    // Closes the screen in every branch, which also delivers result 203 to the
                    // caller in the content case.
                    finish();
                }
            }

        }
    }
}
