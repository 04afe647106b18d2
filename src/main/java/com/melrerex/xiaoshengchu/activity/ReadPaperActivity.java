/*
 * Displays one exam paper's question pages, or its answer pages, and lets the user share the paper
 * or have it sent to their email. onCreate reads the paper from the intent, or fetches it by id
 * through getPaperInfoHandler. Both paths then run initData, which loads pages and the local user,
 * followed by loadData. loadPaperImages fills either a ViewPaperGallery with preview image URLs,
 * or a MuPDF viewer with a PDF that is taken from the picture cache or downloaded by
 * PDFFileDownloadHandler into that cache. Taps on pages post delayed messages to backHandler and
 * bottomHandler, which slide the toolbar and bottom bar, and the shared flags showTool,
 * isNetworkError and isLoad tie these to the network-error hint. Sending goes through
 * sendPaperHandler, which can route to the email screen (request 102) or the login screen (request
 * 103), and onActivityResult and onNewIntent retry the send afterwards.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.artifex.mupdfdemo.Hit;
import com.artifex.mupdfdemo.MuPDFCore;
import com.artifex.mupdfdemo.MuPDFPageAdapter;
import com.artifex.mupdfdemo.MuPDFReaderView;
import com.artifex.mupdfdemo.ReaderView;
import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.component.ViewPaperGallery;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.util.BitmapUtils;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.HttpUtil;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * @Description 读试卷页面
 * @file ReadPaperActivity.java
 */
public class ReadPaperActivity extends StatisticsBaseActivity
{

    /**
     * Duration in milliseconds of every toolbar, bottom bar and network-hint slide animation
     * started by backHandler and bottomHandler.
     */
    private int animationTime = 400;

    /**
     * Created in initViews only when isPDF is false; in PDF mode it stays null and mDocView shows
     * the pages instead.
     */
    private ViewPaperGallery viewPaperGallery;

    /**
     * Filled by initData from the local user store when logged in and set to null when not; the
     * email button returns silently while it is null.
     */
    private User user; 				// 用户信息

    /**
     * One ProgressDialog reused by showProgress and cancelProgress, so at most one progress
     * message is on screen at a time.
     */
    private ProgressDialog dialog;

    /**
     * Read only when the intent carries "from_share"; it is used only when no "paper" extra was
     * given, to fetch the paper details.
     */
    private String paperId; 		// 用来接收从分享页面传来的id
    /**
     * Decides at initViews whether the gallery is created, decides in loadPaperImages whether to
     * load a PDF, and selects "pdf" or "doc" as the format passed to every sendPaperToEmail call.
     */
    private boolean isPDF = false; 	// 是否以PDF显示

    /**
     * The BACK_ codes go only to backHandler and the BOTTOM_ codes only to bottomHandler, so their
     * sharing the values 0 and 1 causes no clash.
     */
    private static final int BACK_SHOW = 0;
    private static final int BACK_HIDE = 1;
    private static final int BOTTOM_SHOW = 0;
    private static final int BOTTOM_HIDE = 1;
    /**
     * True while the top toolbar counts as shown. backHandler sets it true when a show animation
     * starts and false only when a hide animation ends. Every tap handler reads it to choose
     * between hiding and showing.
     */
    boolean showTool = true;

    private TextView tv_title;

    private Button bt_paper_tips;
    private View bt_share;

    /**
     * Prefix for the title bar; loadTitle appends the one-based page number and the page count.
     */
    private String title = "试卷详情";
    private View backView;
    private View bottomView;

    /**
     * Zero-based index of the page on screen. loadPaperImages resets it to 0, and it is updated by
     * the gallery callback or by onMoveToChild. sharePaper also uses it to pick the preview image.
     */
    private int currentIndex = 0; 	// 当前页数
    /**
     * Time in milliseconds of the last PDF tap that was accepted, used by onHit to drop taps that
     * come within 500 ms of it.
     */
    private long currentTime = 0;
    /**
     * Set to the number of preview URLs in loadPaperImages; in PDF mode loadPDF then replaces it
     * with the document's page count.
     */
    private int total = 0; 			// 总页数

    private Paper paper = null;

    /**
     * Only one document is open at a time: loadPDF destroys the previous core before opening a new
     * one, and onDestroy releases the last one.
     */
    private MuPDFCore core;
    /**
     * Created on the first loadPDF call and reused on later loads, which only refresh it and give
     * it a new adapter.
     */
    private ReaderView mDocView;

    /**
     * False shows the question previews and true shows the answer previews; sharePaper reads the
     * same flag to pick its image.
     */
    private boolean tips = false; // 是否查看答案

    /**
     * True while the network-error hint is showing. While it is set, tap and page-change handling
     * leaves the bottom bar alone, because the hint logic has hidden it.
     */
    private boolean isNetworkError = false; // 是否在显示网络错误
    /**
     * Set to false by any load failure and back to true on success. When the network hint is
     * cleared with changeNetworkErrorViewToShow(false), a false value triggers loadPaperImages
     * again.
     */
    private boolean isLoad = true; // 把内容加载成功与否区分开.

    // 获取Paper详情回调
    private ApiCaller.ResultHandler < Paper > getPaperInfoHandler = new ApiCaller.ResultHandler < Paper >()
    {
        @Override
        public void doResult(Paper result, MyError error)
        {

            // The progress dialog opened in onCreate before the request is dismissed on every
            // outcome. On success the fetched paper goes through the same initData and loadData
            // steps used for a paper passed in the intent.
            cancelProgress();
            if (error.getErrorCode() == ErrorCode.OK)
            {
                paper = result;
                initData();
                loadData();
            }
            else
            {

                // With no connection the network hint replaces any server message, and nothing
                // more is done.
                if (!MSApp.getInstance().isConnectNet())
                {
                    changeNetworkErrorViewToShow(true);
                    return;
                }
                if (error != null)
                {
                    showToast(error.getMessage());
                }
            }
        }
    };

    // 把试卷发送到邮箱返回的结果
    private ApiCaller.ResultHandler < Integer > sendPaperHandler = new ApiCaller.ResultHandler < Integer >()
    {
        @Override
        public void doResult(Integer result, MyError error)
        {

            // Handles the result of every sendPaperToEmail call in this activity. Each error code
            // leads to a different next screen or dialog.
            cancelProgress();
            if (error.getErrorCode() == ErrorCode.OK)
            {
                // A successful send is recorded as the analytics event "papers_info" with the
                // paper title under "download_paper", and then the user is offered a share dialog.
                if (paper != null)
                {
                    Map < String, String > agentMap = new HashMap < String, String >();
                    agentMap.put("download_paper", paper.getTitle().toString());
                    MobclickAgent.onEvent(ReadPaperActivity.this, "papers_info", agentMap);
                }
                showShareDialog();

            }
            else if (error.getErrorCode().equals(ErrorCode.NeedGranted))
            {// 需验证手机开启权限
                // The message says the daily send quota is used up. Accepting leads to the email
                // screen, and the send is retried from onActivityResult when that screen reports
                // back.
                AlertDialog.Builder builder = new AlertDialog.Builder(ReadPaperActivity.this);
                builder.setMessage("对不起,你今天的发送额已用尽,请验证手机后开启无限额发送权限");
                builder.setTitle("需验证手机开启权限");
                builder.setPositiveButton("验证并开启", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                        gotoSetEmail();
                    }
                });
                builder.setNegativeButton("不,谢谢", new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

            }
            else if (error.getErrorCode().equals(ErrorCode.TokenExpire))
            {
                // An expired token logs the user out locally and forces a trip to the login
                // screen.
                clearUserInfo();
            }
            else if (ErrorCode.EmailError.equals(error.getErrorCode()))
            {
                // An email error goes straight to the email screen, which reports back under
                // request code 102.
                gotoSetEmail();
            }
            else
            {
                showToast(error.getMessage());
            }
        }
    };

    // 跳转到设置邮箱界面
    private void gotoSetEmail()
    {
        // Request code 102 is matched in onActivityResult, which retries the send after this
        // screen returns a result code of 200 or more. The extra values repeat their own key
        // names.
        Intent intent = new Intent(ReadPaperActivity.this, UpdateUserInfoActivity.class);

        intent.putExtra("user", user);
        intent.putExtra("email", "email");
        intent.putExtra("bindEmail", "bindEmail");
        startActivityForResult(intent, 102);
    }

    private void clearUserInfo()
    {
        // The stored settings are loaded first, so the save starts from the stored values and only
        // the token, login flag and username change.
        MSApp.getInstance().persistLoad();
        MSApp.getInstance().appSettings.token = "";
        MSApp.getInstance().appSettings.login = "false";
        MSApp.getInstance().appSettings.username = "";
        MSApp.getInstance().persistSave();

        // The dialog cannot be cancelled, and its only button opens the login screen with request
        // code 103.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.token_error);
        builder.setTitle("提示");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                Intent intent = new Intent(ReadPaperActivity.this, LoginActivity.class);
                intent.putExtra("isSendToEmail", "isSendToEmail");
                startActivityForResult(intent, 103);
            }
        }).setCancelable(false).setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                // Consuming the search key stops it from acting while this dialog is up; every
                // other key gets the default handling.
                if (keyCode == KeyEvent.KEYCODE_SEARCH)
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }).create().show();
    }

    // 未注册或登录的情况下弹出提示框
    private void loginDialog()
    {
        // Login is started with request code 103 and the "isSendToEmail" extra, so the send
        // continues in onActivityResult or onNewIntent afterwards.
        AlertDialog.Builder builder = new AlertDialog.Builder(ReadPaperActivity.this);
        builder.setMessage("你还没有登录，现在登录？");
        builder.setTitle("登录");
        builder.setPositiveButton("马上注册/登录", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                Intent intent = new Intent(ReadPaperActivity.this, LoginActivity.class);
                intent.putExtra("isSendToEmail", "isSendToEmail");
                startActivityForResult(intent, 103);
            }
        });
        builder.setNegativeButton("不,谢谢", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    // 弹出绑定邮箱提示框
    private void showBindDialog()
    {
        // Shown when a user whose username looks like a phone number has no email on record;
        // accepting opens the email screen under request code 102.
        AlertDialog.Builder builder = new AlertDialog.Builder(ReadPaperActivity.this);
        builder.setMessage("绑定后便可把试卷及答案发送至邮箱");
        builder.setTitle("绑定邮箱");
        builder.setPositiveButton("马上绑定", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                gotoSetEmail();
            }
        });
        builder.setNegativeButton("不,谢谢", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.read_paper);
        Intent intent = getIntent();
        // Each extra is optional. "ispdf" defaults to false, and "paper" holds a Serializable
        // Paper.
        if (intent != null && intent.getExtras().containsKey("ispdf"))
        {
            isPDF = intent.getBooleanExtra("ispdf", false);
        }
        if (intent != null && intent.getExtras().containsKey("paper"))
        {
            paper = (Paper) intent.getSerializableExtra("paper");
        }

        if (intent != null && intent.getExtras().containsKey("from_share"))
        {
            paperId = intent.getStringExtra("paper_id");
        }

        // isPDF must be read before initViews, because initViews decides whether to build the
        // gallery. The views must exist before initData, because loadPaperImages writes to the
        // title, gallery and tips button.
        initViews();
        setNSReceiver();
        if (paper != null)
        {
            initData();
            loadData();
        }
        else
        {
            // When neither a paper nor a non-empty id arrived, nothing is loaded and the page area
            // stays empty.
            if (paperId != null && !"".equals(paperId))
            {
                showProgress("正在加载");
                // 获取详请
                ApiCaller.getPaperDetail(paperId, getPaperInfoHandler);
            }

        }

    }

    public void initViews()
    {
        // Wires the buttons, locates the bars that the handlers animate and, outside PDF mode,
        // adds the image gallery to sub_ll_container; in PDF mode the viewer is added to that
        // container later by loadPDF.
        Button bt_back = (Button) findViewById(R.id.bt_back);
        bt_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        bt_share = findViewById(R.id.bt_share);
        bt_share.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                sharePaper();
            }
        });

        bt_paper_tips = (Button) findViewById(R.id.bt_paper_tips);
        bt_paper_tips.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The button label names what the next press will show, so "查看题目" appears while
                // answers are displayed.
                tips = !tips;
                if (tips)
                {
                    bt_paper_tips.setText(" 查看题目");
                }
                else
                {
                    bt_paper_tips.setText(" 查看答案");
                }

                // Stays disabled during the reload; loadPaperImages re-enables it at once in
                // gallery mode, and in PDF mode it is re-enabled when loadPDF opens the document.
                view.setEnabled(false);
                loadPaperImages();
            }
        });

        Button bt_send_to_email = (Button) findViewById(R.id.bt_send_to_email);
        bt_send_to_email.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Not logged in leads to the login dialog. Logged in with an email sends at once,
                // and logged in without an email opens the email screen.
                if (MSApp.getInstance().IsLogin())
                {
                    Logger.getLogger().e("email:" + MSApp.getInstance().appSettings.email);
                    if (paper == null || user == null)
                    {
                        return;
                    }
                    if (user.getEmail() != null && !"".equals(user.getEmail()))
                    {
                        showProgress("正在发送...");
                        ApiCaller.sendPaperToEmail(paper.getId(), MSApp.getInstance().appSettings.token, isPDF ? "pdf" : "doc", sendPaperHandler);
                    }
                    else
                    {
                        gotoSetEmail();
                    }
                }
                else
                {
                    loginDialog();
                }
            }
        });

        tv_title = (TextView) findViewById(R.id.tv_title);

        backView = findViewById(R.id.rl_toolbar);
        bottomView = findViewById(R.id.ll_bottom);
        // 非PDF试卷用图片浏览控件显示
        if (!isPDF)
        {
            viewPaperGallery = new ViewPaperGallery(this);
            LinearLayout ll_container = (LinearLayout) findViewById(R.id.sub_ll_container);
            ll_container.addView(viewPaperGallery);

            viewPaperGallery.setViewPaperGalleryCallback(new ViewPaperGallery.ViewPaperGalleryCallback()
            {

                @Override
                public void onPageSeleted(int index)
                {
                    // A page change cancels toolbar hides still waiting in their 300 ms delay from
                    // an earlier tap, and also bottom-bar hides unless the network hint is
                    // showing.
                    Logger.getLogger().d("onPageSeleted " + index);
                    backHandler.removeMessages(BACK_HIDE);
                    if (!isNetworkError)
                    {
                        bottomHandler.removeMessages(BOTTOM_HIDE);
                    }
                    currentIndex = index;
                    loadTitle();
                }

                @Override
                public void onPageClick(int index)
                {
                    Logger.getLogger().d("onPageClick " + index);
                    // Each tap toggles the bars based on showTool after a 300 ms delay; the bottom
                    // bar is left alone while the network hint is showing.
                    if (showTool)
                    {
                        backHandler.sendEmptyMessageDelayed(BACK_HIDE, 300);
                        if (!isNetworkError)
                        {
                            bottomHandler.sendEmptyMessageDelayed(BOTTOM_HIDE, 300);
                        }
                    }
                    else
                    {
                        backHandler.sendEmptyMessageDelayed(BACK_SHOW, 300);
                        if (!isNetworkError)
                        {
                            bottomHandler.sendEmptyMessageDelayed(BOTTOM_SHOW, 300);
                        }
                    }
                }

                @Override
                public void onPageLoadFail()
                {
                    // Without a connection the network hint is shown. Otherwise a toast appears
                    // and the share button and bottom bar are made invisible.
                    cancelProgress();
                    isLoad = false;
                    if (!MSApp.getInstance().isConnectNet())
                    {
                        changeNetworkErrorViewToShow(true);

                    }
                    else
                    {
                        showToast("获取数据失败");
                        if (bt_share.getVisibility() == View.VISIBLE)
                        {
                            bt_share.setVisibility(View.INVISIBLE);
                        }
                        View footView = findViewById(R.id.ll_bottom);
                        if (footView.getVisibility() == View.VISIBLE)
                        {
                            footView.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onPageLoadSuccess()
                {
                    isLoad = true;
                    cancelProgress();
                }
            });

        }
    }

    private void initData()
    {
        // A missing paper is replaced by an empty Paper so that loadPaperImages always has an
        // object to read from.
        if (paper == null)
        {
            paper = new Paper();
        }
        // 先加载试卷
        loadPaperImages();
        // 获取用户信息
        if (MSApp.getInstance().IsLogin())
        {
            // Looks the user up by the stored username. When no record is found, a blank User is
            // used and the settings are reloaded, so later code never sees a null user while
            // logged in.
            ArrayList < User > users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
            if (users != null && users.size() > 0)
            {
                user = users.get(0);
            }
            else
            {
                user = new User();
                MSApp.getInstance().persistLoad();
            }
        }
        else
        {
            user = null;
        }
    }

    private void loadData()
    {
        // 设置标题
        loadTitle();
    }

    private void loadTitle()
    {
        // For example, currentIndex 0 and total 5 give "试卷详情1/5".
        tv_title.setText(title + (currentIndex + 1) + "/" + total);
    }

    private void loadPaperImages()
    {
        // The dialog is dismissed by the gallery's load callbacks or, in PDF mode, by loadPDF or
        // the download handler.
        showProgress("正在加载...");
        ArrayList < String > urls = new ArrayList < String >();
        // The list of preview maps comes from the question or the answer previews depending on
        // tips, and each map's "url" entry becomes one page.
        ArrayList < HashMap < String, String > > list = paper.getPreview_qArrayList();
        if (tips)
        {
            list = paper.getPreview_aArrayList();
        }
        for (int i = 0; i < list.size(); i++)
        {
            urls.add(list.get(i).get("url"));
        }

        // Every reload starts again at the first page, and the title shows it before any content
        // arrives.
        currentIndex = 0;
        total = urls.size();
        loadTitle();

        if (isPDF)
        {
            // In PDF mode only the first preview URL is used, as the address of a whole PDF file.
            // A copy already saved under the picture path is opened directly; otherwise the file
            // is downloaded to that same path.
            MSApp.getInstance().updatePath();
            String pdfUrl = null;
            if (list.size() > 0)
            {
                pdfUrl = list.get(0).get("url");
            }
            String fileName = getFileNameFromUrl(pdfUrl);
            if (fileName != null && new File(MSApp.getInstance().getPicPath() + fileName).exists())
            {
                loadPDF(MSApp.getInstance().getPicPath() + fileName);
            }
            else
            {
                HttpUtil.getWithoutBaseUrl(pdfUrl, null,
                        new PDFFileDownloadHandler(new File(MSApp.getInstance().getPicPath() + fileName)));
            }
        }
        else
        {
            // The gallery loads the pages itself and reports through its callbacks, so the tips
            // button can be re-enabled straight away.
            viewPaperGallery.setData(urls, urls);
            bt_paper_tips.setEnabled(true);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Handles a login that returns as a new intent carrying "isSendToEmail". An 11-character
        // username with no "@" counts as a phone login.
        if (intent.hasExtra("isSendToEmail"))
        {
            if (MSApp.getInstance().appSettings.username.length() == 11
                    && !MSApp.getInstance().appSettings.username.contains("@"))
            {// 手机号作为用户名
                // A phone login sends only if the refreshed user has an email; otherwise it asks
                // the user to bind one.
                initData();
                if (user.getEmail() != null && !user.getEmail().equals(""))
                {
                    showProgress("正在发送...");
                    ApiCaller.sendPaperToEmail(paper.getId(), MSApp.getInstance().appSettings.token, isPDF ? "pdf" : "doc", sendPaperHandler);
                    return;
                }
                // 没有绑定邮箱
                showBindDialog();
            }
            else
            {
                // 从数据库获取User实体
                ArrayList < User > users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
                if (users != null && users.size() > 0)
                {
                    user = users.get(0);
                }
                else
                {
                    user = new User();
                    MSApp.getInstance().persistLoad();
                }
                showProgress("正在发送...");
                ApiCaller.sendPaperToEmail(paper.getId(), MSApp.getInstance().appSettings.token, isPDF ? "pdf"
                        : "doc", sendPaperHandler);
            }
        }
    }

    // 从网址获取PDF的文件名
    // 最后一个符号/在url中没有找到.或者是以/结尾,那么就视为不是一个正确的网址.
    private String getFileNameFromUrl(String url)
    {
        if (url != null)
        {
            int startIndex = url.lastIndexOf("/");
            if (startIndex != -1 && startIndex != url.length() - 1 && url.lastIndexOf(".pdf") > startIndex)
            {
                return url.substring(startIndex);
            }
        }
        return null;
    }

    private void loadPDF(String pdfFile)
    {
        // The viewer is built and added to the container once; later calls only refresh it before
        // the new document is attached.
        if (mDocView == null)
        {
            mDocView = new MuPDFReaderView(this)
            {
                @Override
                protected void onMoveToChild(int i)
                {
                    // Page moves are ignored while core is null, so the title is updated only when
                    // a document is open.
                    if (core != null)
                    {
                        currentIndex = i;
                        loadTitle();
                        super.onMoveToChild(i);
                    }
                }

                @Override
                protected void onTapMainDocArea()
                {

                }

                @Override
                protected void onDocMotion()
                {
                }

                @Override
                protected void onHit(Hit item)
                {
                    // For example, a tap at 1000 ms is accepted, one at 1300 ms is dropped, and
                    // one at 1600 ms is accepted.
                    long theTime = System.currentTimeMillis();
                    if (theTime - currentTime < 500)
                    { // 防止频繁点击.
                        return;
                    }
                    currentTime = theTime;
                    if (showTool)
                    {
                        backHandler.sendEmptyMessageDelayed(BACK_HIDE, 300);
                        if (!isNetworkError)
                        {
                            bottomHandler.sendEmptyMessageDelayed(BOTTOM_HIDE, 300);
                        }
                    }
                    else
                    {
                        backHandler.sendEmptyMessageDelayed(BACK_SHOW, 300);
                        if (!isNetworkError)
                        {
                            bottomHandler.sendEmptyMessageDelayed(BOTTOM_SHOW, 300);
                        }
                    }
                }
            };
            LinearLayout ll_container = (LinearLayout) findViewById(R.id.sub_ll_container);
            ll_container.addView(mDocView);
        }
        else
        {
            // 刷新图片
            mDocView.refresh(false);
        }

        if (mDocView != null)
        {
            if (core != null)
            {
                // The previous document is released before the new one is opened; core stays null
                // if the open then fails.
                core.onDestroy();
                core = null;
            }

            try
            {
                core = new MuPDFCore(this, pdfFile);
                core.setBmpPadding(44, 65);
            }
            catch (Exception e)
            {
                System.out.println(e);
                cancelProgress();
                return;
            }
            // The page count from the document replaces the preview-URL count that loadPaperImages
            // set, and display restarts at page 0.
            total = core.countPages();
            mDocView.setAdapter(new MuPDFPageAdapter(this, core));
            mDocView.setDisplayedViewIndex(0);

            bt_paper_tips.setEnabled(true);
        }

        cancelProgress();

    }

    /**
     * Downloads the PDF straight to the cache file that loadPaperImages checks, so a later load of
     * the same URL skips the download.
     */
    class PDFFileDownloadHandler extends FileAsyncHttpResponseHandler
    {

        public PDFFileDownloadHandler(File file)
        {
            super(file);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file)
        {
            Logger.getLogger().e("pdf onFailure:" + throwable + ",file:" + file.getAbsolutePath());
            isLoad = false;
            cancelProgress();
            // A status code of 0 means no HTTP response arrived and is shown as a network error;
            // any other failure shows a "no data" toast.
            if (statusCode == 0)
            {
                changeNetworkErrorViewToShow(true);
            }
            else
            {
                showToast("没有数据");
            }
            // 清除文件
            if (file != null && file.exists())
            {
                // The partly written file is removed; otherwise loadPaperImages would find it next
                // time and try to open it instead of downloading again.
                file.delete();
            }
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, File file)
        {
            cancelProgress();
            Logger.getLogger().e("pdf onsuccess");
            // Marks the load as a success before loadPDF opens the downloaded file.
            isLoad = true;
            // 刷新试卷
            loadPDF(file.getAbsolutePath());
        }

    }

    private void cancelProgress()
    {
        // Safe to call when no dialog was ever created or when it is already closed.
        if (dialog != null)
        {
            if (dialog.isShowing())
            {
                dialog.dismiss();
            }
        }
    }

    private void showProgress(String msg)
    {
        // The single dialog is created on first use; later calls dismiss it before showing it
        // again with the new message.
        if (dialog == null)
        {
            dialog = new ProgressDialog(this);
        }
        else
        {
            cancelProgress();
        }

        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
    }

    private Handler backHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // BACK_SHOW slides the toolbar in from one toolbar height above its place, and
            // BACK_HIDE slides it up by the same height before making it invisible. A visible
            // network hint is moved along by the same distance.
            switch (msg.what)
            {
                case BACK_SHOW:
                    if (backView != null)
                    {
                        final View view = backView;
                        // The view must be visible before the animation starts, or the slide would
                        // not be drawn.
                        view.setVisibility(View.VISIBLE); // 先设为可见
                        Animation tranAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -view.getHeight(),
                                Animation.ABSOLUTE, 0);
                        tranAnim.setDuration(animationTime);
                        view.startAnimation(tranAnim);
                        tranAnim.setAnimationListener(new Animation.AnimationListener()
                        {

                            @Override
                            public void onAnimationStart(Animation animation)
                            {
                                view.setVisibility(View.VISIBLE);
                                showTool = true;
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {

                            }
                        });

                        View networkView = findViewById(R.id.network_error_hint);
                        if (networkView.getVisibility() == View.VISIBLE)
                        {
                            Animation tranAnimOne = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -view.getHeight(),
                                    Animation.ABSOLUTE, 0);
                            // setFillAfter keeps the hint at the end position of the animation;
                            // for a show that is its normal place.
                            tranAnimOne.setFillAfter(true);
                            tranAnimOne.setDuration(animationTime);
                            networkView.startAnimation(tranAnimOne);
                        }
                    }
                    break;
                case BACK_HIDE:
                    if (backView != null)
                    {
                        final View view = backView;
                        Animation tranAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                                -view.getHeight());
                        tranAnim.setDuration(animationTime);

                        view.startAnimation(tranAnim);
                        tranAnim.setAnimationListener(new Animation.AnimationListener()
                        {

                            @Override
                            public void onAnimationStart(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                // showTool turns false only after the hide animation has finished.
                                view.setVisibility(View.INVISIBLE);
                                showTool = false;
                            }
                        });
                        View networkView = findViewById(R.id.network_error_hint);
                        if (networkView.getVisibility() == View.VISIBLE)
                        {
                            Animation tranAnimOne = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                    Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                                    Animation.ABSOLUTE, -view.getHeight());
                            tranAnimOne.setDuration(animationTime);
                            // The hint keeps the offset it reaches at the end of this animation,
                            // one toolbar height up.
                            tranAnimOne.setFillAfter(true);
                            networkView.startAnimation(tranAnimOne);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

    };

    private Handler bottomHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            // Mirrors backHandler for the bottom bar, sliding it by its own height below its
            // place. It leaves showTool untouched, because backHandler alone keeps that flag.
            switch (msg.what)
            {
                case BOTTOM_SHOW:
                    if (bottomView != null)
                    {
                        final View view = bottomView;
                        view.setVisibility(View.VISIBLE); // 先设为可见
                        Animation tranAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, view.getHeight(),
                                Animation.ABSOLUTE, 0);
                        tranAnim.setDuration(animationTime);
                        view.startAnimation(tranAnim);
                        tranAnim.setAnimationListener(new Animation.AnimationListener()
                        {

                            @Override
                            public void onAnimationStart(Animation animation)
                            {
                                view.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {

                            }
                        });
                    }
                    break;
                case BOTTOM_HIDE:
                    if (bottomView != null)
                    {
                        final View view = bottomView;
                        Animation tranAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
                                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                                view.getHeight());
                        tranAnim.setDuration(animationTime);
                        view.startAnimation(tranAnim);
                        tranAnim.setAnimationListener(new Animation.AnimationListener()
                        {

                            @Override
                            public void onAnimationStart(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation)
                            {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation)
                            {
                                view.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                    break;
                default:
                    break;
            }

        };
    };

    @Override
    public void onStop()
    {
        cancelToast();
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        // Releases the MuPDF document, if one is open, before the activity is destroyed.
        if (core != null)
        {
            core.onDestroy();
            core = null;
        }
        super.onDestroy();
    }

    /*------------------以下是关于分享方面的代码部分 start------------------ */
    private void sharePaper()
    {
        // Builds the share text from the title, app name and share link, and uses an image of the
        // current page.
        if (this.paper == null)
        {
            return;
        }
        ShareSDK.initSDK(this);
        final OnekeyShare onekeyShare = new OnekeyShare();
        onekeyShare.setTitle(this.paper.getTitle());
        // 分享文本
        String contentString = "【试卷】  " + this.paper.getTitle() + " 分享自"
                + getResources().getString(com.artifex.mupdfdemo.R.string.app_name);
        contentString += " " + this.paper.getShare_link();
        // The preview list follows tips, and the entry at currentIndex is taken; when the index is
        // past the end, the URL stays empty.
        ArrayList < HashMap < String, String > > list = paper.getPreview_qArrayList();

        if (tips)
        {
            list = paper.getPreview_aArrayList();
        }
        String url = "";
        if (list != null && list.size() > currentIndex)
        {
            url = list.get(currentIndex).get("url");
        }

        onekeyShare.setText(contentString);
        Bitmap bitmap = null;

        // The temporary image is deleted and written again on every share, so an earlier share's
        // image is never reused.
        String filePathString = MSApp.getInstance().getPicPath() + "share_temp2.png";
        if (new File(filePathString).exists())
        {
            new File(filePathString).delete();
        }
        if (!isPDF)
        {
            // Gallery pages are read back from the picture path under the name
            // Define.getNameForUrl gives their URL.
            String imagePath = MSApp.getInstance().getPicPath() + Define.getNameForUrl(url);
            bitmap = BitmapUtils.loadBitmap(this, imagePath, 440);
        }
        else
        {

            // In PDF mode the container's current drawing is captured; destroying the cache first
            // means getDrawingCache builds a fresh capture.
            LinearLayout ll_container = (LinearLayout) findViewById(R.id.sub_ll_container);
            ll_container.setDrawingCacheEnabled(true);
            ll_container.destroyDrawingCache();
            bitmap = ll_container.getDrawingCache();
        }

        BitmapUtils.saveBitmap(filePathString, bitmap);

        onekeyShare.setImagePath(filePathString);
        onekeyShare.setTitleUrl(this.paper.getShare_link());
        onekeyShare.setUrl(this.paper.getShare_link());
        onekeyShare.setFilePath(filePathString);
        onekeyShare.setSiteUrl(this.paper.getShare_link());
        onekeyShare.setComment(contentString);
        // Each callback is passed on to OnekeyShare; only a completed share also logs the
        // "papers_info" analytics event, with the platform name and the title under "share_paper".
        onekeyShare.setCallback(new PlatformActionListener()
        {

            @Override
            public void onError(Platform platform, int action, Throwable throwable)
            {
                // 分享错误回调函数
                onekeyShare.onError(platform, action, throwable);
            }

            @Override
            public void onComplete(Platform platform, int action, HashMap < String, Object > data)
            {
                // 分享成功回调函数
                onekeyShare.onComplete(platform, action, data);

                Map < String, String > agentMap = new HashMap < String, String >();
                agentMap.put("share_paper", String.valueOf(platform.getName()) + " "
                        + ReadPaperActivity.this.paper.getTitle().toString());
                MobclickAgent.onEvent(ReadPaperActivity.this, "papers_info", agentMap);
            }

            @Override
            public void onCancel(Platform platform, int action)
            {
                // 分享取消回调函数
                onekeyShare.onCancel(platform, action);
            }
        });

        // 启动分享GUI
        onekeyShare.show(this);
    }
    /*------------------以下是关于分享方面的代码部分 end------------------- */

    private void showShareDialog()
    {
        // Shown after a successful send. It cannot be cancelled, so the user must choose share or
        // decline.
        AlertDialog shareDialog = new AlertDialog.Builder(this).setTitle("发送成功，请到账户接收")
                .setMessage("把它分享给你的好友们吧~").setPositiveButton("分享", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        sharePaper();
                        dialog.dismiss();
                    }
                }).setNegativeButton("不，谢谢", new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                }).create();
        shareDialog.setCancelable(false);
        shareDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result codes of 200 or more are handled; the standard RESULT_OK (-1) and
        // RESULT_CANCELED (0) are below that and ignored.
        if (resultCode >= 200)
        {
            if (requestCode == 102)
            {
                if (data != null && data.getExtras() != null && (data.getExtras().containsKey("mobile") || data.getExtras().containsKey("email")))
                {
                    // The user is reloaded from the local store before the returned contact is
                    // written to it and saved with inserOrUpdateUser.
                    initData();
                    String mobile = data.getExtras().containsKey("mobile") ? data.getExtras().getString("mobile") : data.getExtras().getString("email");
                    // UpdateUserInfoActivity returns a verified mobile under "mobile" and a bound
                    // email under "email". A value of 11 characters with no '@' is taken as a phone
                    // number; anything else is taken as an email.
                    if (mobile.length() == 11 && !mobile.contains("@"))
                    {// 验证手机号成功
                        user.setMobile(mobile);
                    }
                    else
                    {// 验证邮箱成功
                        user.setEmail(mobile);
                    }
                    LogicControl.inserOrUpdateUser(user);
                }
                // The send is retried even when no contact came back.
                ApiCaller.sendPaperToEmail(paper.getId(), MSApp.getInstance().appSettings.token, isPDF ? "pdf" : "doc", sendPaperHandler);
            }
            else if (requestCode == 103)
            {
                // Login results repeat the onNewIntent logic: a phone-number username needs a
                // bound email before sending, and any other username sends at once.
                if (MSApp.getInstance().appSettings.username.length() == 11
                        && !MSApp.getInstance().appSettings.username.contains("@"))
                {// 手机号作为用户名
                    initData();
                    if (user.getEmail() != null && !user.getEmail().equals(""))
                    {
                        showProgress("正在发送...");
                        ApiCaller.sendPaperToEmail(paper.getId(), MSApp.getInstance().appSettings.token, isPDF ? "pdf" : "doc", sendPaperHandler);
                        return;
                    }
                    // 没有绑定邮箱
                    showBindDialog();
                }
                else
                {
                    // 从数据库获取User实体
                    ArrayList < User > users = LogicControl.getUserWithId(MSApp.getInstance().appSettings.username);
                    if (users != null && users.size() > 0)
                    {
                        user = users.get(0);
                    }
                    else
                    {
                        user = new User();
                        MSApp.getInstance().persistLoad();
                    }
                    showProgress("正在发送...");
                    ApiCaller.sendPaperToEmail(paper.getId(), MSApp.getInstance().appSettings.token, isPDF ? "pdf"
                            : "doc", sendPaperHandler);
                }
            }
        }
    }

    @Override
    public void changeNetworkErrorViewToShow(boolean status)
    {
        // Status true records the error, shows the hint and hides the share button and bottom bar.
        // Status false clears the error, reloads if the last load failed and restores those views.
        final View networkErrorView = findViewById(R.id.network_error_hint);
        if (status)
        {
            isNetworkError = true;
            if (networkErrorView.getVisibility() == View.GONE)
            {
                networkErrorView.clearAnimation();
                // While the toolbar is hidden, a 10 ms animation with fill-after moves the hint up
                // by one toolbar height, matching where backHandler would have moved it; otherwise
                // it is simply shown.
                if (!showTool)
                {
                    Animation tranAnim = new TranslateAnimation(Animation.ABSOLUTE, 0,
                            Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
                            -backView.getHeight());
                    tranAnim.setDuration(10);

                    tranAnim.setAnimationListener(new Animation.AnimationListener()
                    {

                        @Override
                        public void onAnimationStart(Animation animation)
                        {
                            networkErrorView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {
                            networkErrorView.setVisibility(View.VISIBLE);
                        }
                    });
                    tranAnim.setFillAfter(true);
                    networkErrorView.startAnimation(tranAnim);
                }
                else
                {
                    networkErrorView.setVisibility(View.VISIBLE);
                }
            }

            // 显示顶部提示栏的时候,隐藏分享按钮
            if (bt_share.getVisibility() == View.VISIBLE)
            {
                bt_share.setVisibility(View.INVISIBLE);
            }

            // 显示顶部提示栏的时候,底部也同时不显示.
            View footView = findViewById(R.id.ll_bottom);
            if (footView.getVisibility() == View.VISIBLE)
            {
                // GONE is used here because the restore branch below checks for GONE before
                // showing the bottom bar again.
                footView.setVisibility(View.GONE);
            }
        }
        else
        {
            isNetworkError = false;
            if (!isLoad)
            {
                loadPaperImages();
            }
            if (networkErrorView.getVisibility() == View.VISIBLE)
            {
                networkErrorView.clearAnimation();
                networkErrorView.setVisibility(View.GONE);
            }
            if (bt_share.getVisibility() == View.INVISIBLE)
            {
                bt_share.setVisibility(View.VISIBLE);
            }

            View footView = findViewById(R.id.ll_bottom);
            // The bottom bar comes back only while the toolbar is shown, so the two bars stay in
            // step.
            if (showTool && footView.getVisibility() == View.GONE)
            {
                footView.setVisibility(View.VISIBLE);
            }

        }
    }
}
