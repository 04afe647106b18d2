/*
 * Shows one course's detail page and lets the user pick a class and add it to the shopping cart.
 * The course detail is requested through ApiCaller in onResume, and again when the network comes
 * back; detailHandler then fills the media image, title, tags, price, selection line, three
 * swipeable pages and the comment summary. Picking a branch, teacher and time happens in
 * CramSchoolSecondFilterActivity, which is started for a result; its result sets timeId, sectionId
 * and the price and turns on canBuy. The buy and cart buttons send an add-to-cart request whose
 * handler saves the returned session id, then opens the cart or a dialog. The loadFinish and
 * detailLoading flags keep detail requests from being sent twice.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.course.adapter.SyllabusAdapter;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.model.CramSchoolAttr;
import com.melrerex.xiaoshengchu.model.CramSchoolDetail;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class CramSchoolDetailActivity extends StatisticsBaseActivity implements View.OnClickListener {

    /**
     * Tab label views in page order, so index 0..2 here matches the pager position used by
     * selectedPage.
     */
    private ArrayList<View> tvList;
    /**
     * Underline views for the tabs, indexed the same way as tvList.
     */
    private ArrayList<View> underLineList;
    /**
     * The three page views served by servicePagerAdapter: 0 holds the course text, 1 the syllabus
     * list and 2 the service text.
     */
    private ArrayList<View> titleViewArray;

    /**
     * The tab label now selected; selectedPage deselects it before switching, so it must never be
     * null after initPageSelectBt.
     */
    private View selectedView;
    private View selectImageView;

    /**
     * Its length fixes the pager's page count at 3, so it must stay in step with titleViewArray,
     * tvList and underLineList.
     */
    private String[] titles = {"课程简介", "课程大纲", "配套服务"};

    private Button backBt;
    private View carBt;
    private ImageView detailImageV;
    private TextView titleTv;
    private TextView tagTv;
    private ViewPager servicePager;
    private TextView priceTv;

    private View buyBt;
    private View shopCarBt;

    /**
     * Set to true only in onActivityResult, and set back to false by detailHandler when no full
     * class choice exists; while false, the buy buttons open the filter screen instead of calling
     * the cart API.
     */
    private boolean canBuy = false;
    // 购买按钮还是添加到购物车按钮
    private boolean goToCar = false;
    /**
     * Read from the "course_id" extra; it is also part of the SharedPreferences file name that
     * clearSP wipes.
     */
    private String courseId;
    private View infoBt;
    private TextView infoTag;
    
    private RatingBar commentTotalBar;
    private TextView nameTv;
    private TextView dateTv;
    private TextView contentTv;
    private TextView totalTv;
    private View commentView;
    private View commentView01;
    /**
     * Both codes are 1, and onActivityResult acts only when the request code and the result code
     * both match.
     */
    private static int REQUEST_CODE = 1;
    private static int RESULT_CODE = 1;
    /**
     * sessId and token are reread from app settings in each onResume; timeId and sectionId stay
     * empty until a filter result supplies them, and all four are sent with cart requests.
     */
    private String sessId = "";
    private String timeId = "";
    private String sectionId = "";
    private String token = "";
    /**
     * loadFinish becomes true after a successful detail load, and is reset whenever a reload is
     * wanted on return; detailLoading is true while a detail request is in flight.
     */
    private boolean loadFinish = false;
    private boolean detailLoading = false;
    
    private ProgressDialog progressDialog;
    
    /**
     * Passed to the filter screen as "has_filter"; once true it stays true.
     */
    private boolean havaFilter = false;
    /**
     * Read from the "can_empty" extra; while true, detailHandler ignores the server's saved
     * attributes and shows the selection prompt.
     */
    private boolean canEmpty = false;
    
    private boolean canLoad = true;
    /**
     * The joined selection text from the last filter result; addShopCarHandler puts it back after
     * a successful add.
     */
    private String tagStr = "";
    
    //原价、其它价、新价
    private double priceValue = 0;
    /**
     * Extra price from the detail, passed on to the filter screen together with priceValue.
     */
    private double otherPrice = 0;
    /**
     * Price of the chosen class, from the filter result.
     */
    private double newPriceValue = 0;
    
    /**
     * Non-cancelable notice used when the detail call reports CourseIsInvalid; its only button
     * closes this screen.
     */
    private void showInvalidDialog() {
        AlertDialog dialog = new AlertDialog.Builder(CramSchoolDetailActivity.this)
                .setTitle("提示").setMessage("该课程已下架")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        CramSchoolDetailActivity.this.finish();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Shown when the add reports CourseInCar. "Yes" sends a cover request with the same ids and
     * the same addShopCarHandler, so its outcome follows the normal success path; "No" only gives
     * the buttons their listeners back.
     */
    private void showFailDialog() {
        AlertDialog dialog = new AlertDialog.Builder(CramSchoolDetailActivity.this)
                .setTitle("提示").setMessage("此课程已存在购物车中，是否覆盖购物车的课程？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        showProgress();
                        ApiCaller.coverCramSchoolInCar(token, sessId, courseId, timeId, sectionId, addShopCarHandler);
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setViewStatus(true);
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * After a successful add: settling opens the cart with loadFinish cleared, so the detail
     * reloads on return; declining re-enables the buttons.
     */
    private void showSuccessDialog(){
        AlertDialog dialog = new AlertDialog.Builder(CramSchoolDetailActivity.this)
                .setTitle("提示").setMessage("添加成功！请尽快前去购物车结算。")
                .setPositiveButton("立即结算", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(CramSchoolDetailActivity.this,ShopCarActivity.class);
                        loadFinish = false;
                        startActivity(intent);
                    }
                }).setNegativeButton("暂时不", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setViewStatus(true);
                        dialog.dismiss();
                    }
                }).create();
        dialog.setCancelable(false);
        dialog.show();
    }
    
    /**
     * Switches both purchase buttons together. Removing the listeners as well as disabling the
     * buttons blocks more taps while a request is pending.
     */
    private void setViewStatus(boolean status) {
        if(status){
            buyBt.setOnClickListener(this);
            shopCarBt.setOnClickListener(this);
        }else{
            buyBt.setOnClickListener(null);
            shopCarBt.setOnClickListener(null);
        }
        buyBt.setEnabled(status);
        shopCarBt.setEnabled(status);
    }
    
    /**
     * DecimalFormat "0" drops decimals, rounding half-even by default, so 1280.4 shows "￥1280" and
     * 1280.6 shows "￥1281".
     */
    private String getTextStyle(double priceValue){
        DecimalFormat df = new DecimalFormat("0");
        String text = "￥" + df.format(priceValue);
        return text;
    }

    /**
     * Undoes the disabling done in onClick before another screen was opened. It reloads persisted
     * settings so token and sessId match what was last saved, then fetches the detail unless it is
     * loaded or already loading.
     */
    @Override
    protected void onResume() {
        super.onResume();
        buyBt.setOnClickListener(this);
        shopCarBt.setOnClickListener(this);
        buyBt.setEnabled(true);
        shopCarBt.setEnabled(true);
        carBt.setEnabled(true);
        infoBt.setEnabled(true);
        commentView.setEnabled(true);
        commentView01.setEnabled(true);
        
        MSApp.getInstance().persistLoad();
        token = MSApp.getInstance().appSettings.token;
        sessId = MSApp.getInstance().appSettings.sessId;
        // Set detailLoading before the call so network recovery cannot start a second request at
        // the same time.
        if(!loadFinish && !detailLoading){
            detailLoading = true;
            showProgress();
            ApiCaller.getCramCourseDetail(courseId, token, sessId, detailHandler);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // requestWindowFeature must come before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cramschool_course_detail);
        canBuy = false;
        goToCar = false;
        // courseId must be read before clearSP, because the preferences file name is built from
        // it.
        courseId = getIntent().getStringExtra("course_id");
        clearSP();
        // Defaults to false when the extra is missing, so the server's saved attributes are shown.
        canEmpty = getIntent().getBooleanExtra("can_empty", false);
        
        backBt = (Button) findViewById(R.id.bt_back);
        backBt.setOnClickListener(this);
        carBt = findViewById(R.id.bt_shopcar);
        carBt.setOnClickListener(this);
        detailImageV = (ImageView) findViewById(R.id.cramschool_detail_image);
        titleTv = (TextView) findViewById(R.id.cramschool_detail_title_tv);
        tagTv = (TextView) findViewById(R.id.cramschool_detail_tag_tv);
        
        infoTag = (TextView) findViewById(R.id.cramschool_course_info_tv);
        infoBt = findViewById(R.id.cramschool_course_info_layout);
        infoBt.setOnClickListener(this);
        View firstPage = findViewById(R.id.cramschool_page_first);
        firstPage.setOnClickListener(this);
        findViewById(R.id.cramschool_page_second).setOnClickListener(this);
        findViewById(R.id.cramschool_page_third).setOnClickListener(this);
        // Makes the first tab look selected, matching the pager's first page.
        initPageSelectBt();
        servicePager = (ViewPager) findViewById(R.id.cramschool_class_pager);
        priceTv = (TextView) findViewById(R.id.cramschool_course_price);
        buyBt = findViewById(R.id.cramschool_buy_bt);
        buyBt.setOnClickListener(this);
        shopCarBt = findViewById(R.id.cramschool_shopping_bt);
        shopCarBt.setOnClickListener(this);
        
        // The pages are built and stored here, but the adapter is only attached in detailHandler
        // after their content has arrived.
        titleViewArray = new ArrayList<View>();
        
        View firstView = getLayoutInflater().inflate(R.layout.course_sevice_pager, null);
        titleViewArray.add(firstView);
        
        View secondView = getLayoutInflater().inflate(R.layout.course_syllabus_pager, null);
        ListView syllabusList = (ListView) secondView.findViewById(R.id.course_syllabus_list);
        titleViewArray.add(secondView);
        
        // The third page uses the same layout as the first; both are filled through
        // course_service_tv.
        View thirdView = getLayoutInflater().inflate(R.layout.course_sevice_pager, null);
        titleViewArray.add(thirdView);
        
        commentView = findViewById(R.id.course_comment_total_layout);
        commentView01 = findViewById(R.id.course_comment_sub_layout);
        totalTv = (TextView)findViewById(R.id.course_comment_count_tv);
        commentTotalBar = (RatingBar) findViewById(R.id.course_comment_ratingbar);
        nameTv = (TextView) findViewById(R.id.course_comment_user_name_tv);
        nameTv.setVisibility(View.GONE);
        dateTv = (TextView) findViewById(R.id.course_comment_date_tv);
        dateTv.setVisibility(View.GONE);
            
        contentTv = (TextView) findViewById(R.id.course_comment_content_tv);
        // Placeholder shown until the detail reports comments.
        contentTv.setText("暂无评价");
        
        super.setNSReceiver();
    }
    
    /**
     * The order of the adds fixes the indices used by selectedPage; only the first label and the
     * first underline start out active.
     */
    private void initPageSelectBt(){
        tvList = new ArrayList<View>();
        View view = findViewById(R.id.cramschool_page_first_tv);
        tvList.add(view);
        selectedView = view;
        selectedView.setSelected(true);
        view = findViewById(R.id.cramschool_page_second_tv);
        tvList.add(view);
        view = findViewById(R.id.cramschool_page_third_tv);
        tvList.add(view);
        
        underLineList = new ArrayList<View>();
        view = findViewById(R.id.cramschool_page_first_line);
        underLineList.add(view);
        selectImageView = view;
        selectImageView.setVisibility(View.VISIBLE);
        view = findViewById(R.id.cramschool_page_second_line);
        underLineList.add(view);
        view = findViewById(R.id.cramschool_page_third_line);
        underLineList.add(view);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    
    /**
     * Wipes the preferences file "cs_filter_" + courseId (for id "42", "cs_filter_42"); commit
     * writes at once. It runs at create, at destroy, and when the detail has no full class choice.
     */
    private void clearSP(){
        SharedPreferences sp = getSharedPreferences("cs_filter_" + courseId, 
                Context.MODE_PRIVATE);
        sp.edit().clear().commit();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearSP();
    }

    /**
     * Views that open another screen disable themselves first to block repeat taps; onResume
     * enables them again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        
        case R.id.bt_back:
            finish();
            backBt.setEnabled(false);
            break;
        
        // Leaving for the cart clears loadFinish, so the detail reloads on return, and clears
        // canEmpty, so the server's attributes are then shown.
        case R.id.bt_shopcar:
            carBt.setEnabled(false);
            Intent intentCar = new Intent(this, ShopCarActivity.class);
            startActivity(intentCar);
            loadFinish = false;
            canEmpty = false;
            break;
            
        // Unlike buyCourse, this always sends "has_filter" with the current havaFilter value.
        case R.id.cramschool_course_info_layout:
            infoBt.setEnabled(false);
            Intent intent = new Intent(this, CramSchoolSecondFilterActivity.class);
            intent.putExtra("course_id", courseId);
            intent.putExtra("has_filter", havaFilter);
            intent.putExtra("price", priceValue);
            intent.putExtra("other_price", otherPrice);
            startActivityForResult(intent, REQUEST_CODE);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            break;
            
        // These layouts have this listener only while the last detail reported at least one
        // comment.
        case R.id.course_comment_total_layout:
        case R.id.course_comment_sub_layout:
            commentView.setEnabled(false);
            commentView01.setEnabled(false);
            Intent intent01 = new Intent(this, MyCommentActivity.class);
            intent01.putExtra("course_id", courseId);
            intent01.putExtra("module_id", 1);
            startActivity(intent01);
            break;
            
        case R.id.cramschool_page_first:
            selectedPage(0);
            break;
            
        case R.id.cramschool_page_second:
            selectedPage(1);
            break;
            
        case R.id.cramschool_page_third:
            selectedPage(2);
            break;
            
        // Listeners are dropped before buying. setViewStatus(true) restores them after a failure
        // or a declined dialog; otherwise onResume restores them.
        case R.id.cramschool_buy_bt:
            buyBt.setOnClickListener(null);
            shopCarBt.setOnClickListener(null);
            buyCourse(true);
            break;
            
        case R.id.cramschool_shopping_bt:
            buyBt.setOnClickListener(null);
            shopCarBt.setOnClickListener(null);
            buyCourse(false);
            break;
            
        default:
            break;
        }
    }
    
    /**
     * canToCar comes in true from the buy button (go straight to the cart) and false from the cart
     * button (show the success dialog). Without a choice the filter screen opens instead: the
     * first time with no "has_filter" extra, while havaFilter is set, and later with true.
     */
    private void buyCourse(boolean canToCar){
        if(canBuy){
            goToCar = canToCar;
            showProgress();
            ApiCaller.addCramSchoolGoodToCar(token, sessId, 
                    courseId, timeId, sectionId, addShopCarHandler);
        }else{
            Intent intent = new Intent(this, CramSchoolSecondFilterActivity.class);
            intent.putExtra("course_id", courseId);
            intent.putExtra("price", priceValue);
            intent.putExtra("other_price", otherPrice);
            if(!havaFilter){
                havaFilter = true;
            }else{
                intent.putExtra("has_filter", true);
            }
            startActivityForResult(intent, REQUEST_CODE);
            overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a completed choice with data counts; a cancelled filter screen leaves canBuy and
        // the ids unchanged.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_CODE && data != null){
            data.getStringExtra("teacher_name");
            havaFilter = true;
            // Joins the four names, for example "A", "B", "C", "D" gives "A · B · C · D"; a
            // missing extra appears as "null" through string concatenation.
            tagStr = data.getStringExtra("branch_name") + " · "
            + data.getStringExtra("teacher_name") + " · "
            + data.getStringExtra("time_name") + " · "
            + data.getStringExtra("section_name");
            infoTag.setText(tagStr);
            timeId = data.getStringExtra("class_id");
            newPriceValue = data.getDoubleExtra("price", 0);
            priceTv.setText(getTextStyle(newPriceValue));
            sectionId = data.getStringExtra("section_id");
            // Android calls onActivityResult before onResume, so clearing loadFinish here makes
            // the coming onResume fetch the detail again.
            boolean loadStatus = data.getBooleanExtra("load", false);
            if(loadStatus){
                loadFinish = false;
                canEmpty = false;
            }
            
            // From now on the buy buttons send the add request with timeId and sectionId.
            canBuy = true;
        }
    }
    
    /**
     * page must be 0..2, valid for both lists and the adapter; this is called by tab clicks and by
     * the pager's page listener.
     */
    private void selectedPage(int page){
        selectedView.setSelected(false);
        selectImageView.setVisibility(View.INVISIBLE);
        
        selectedView = tvList.get(page);
        selectedView.setSelected(true);
        
        selectImageView = underLineList.get(page);
        selectImageView.setVisibility(View.VISIBLE);
        
        servicePager.setCurrentItem(page);
    }
    
    /**
     * The pages are fixed views kept in titleViewArray. instantiateItem adds the stored view and
     * returns it as its own key, which is why isViewFromObject compares by identity. destroyItem
     * only detaches the view, so it can be added again later.
     */
    private PagerAdapter servicePagerAdapter = new PagerAdapter() {

        @Override
        public int getCount() {
            return titles.length;
        }
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(titleViewArray.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View theView = titleViewArray.get(position);
            ((ViewPager) container).addView(theView);
            return theView;
        }
    };
    
    /**
     * One dialog is created lazily and reused by the detail, add and cover requests; one that is
     * already showing is dismissed before it is shown again.
     */
    private void showProgress(){
        if(progressDialog == null){
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在加载");
        }else{
            progressDialog.dismiss();
        }
        progressDialog.show();
    }
    /**
     * Safe to call before any progress dialog exists, because of the null check.
     */
    private void cancelProgress(){
        if(progressDialog != null){
            progressDialog.dismiss();
        }
    }
    /**
     * Handles both the add request and the cover request.
     */
    private ApiCaller.ResultHandler<String> addShopCarHandler = new ApiCaller.ResultHandler<String>() {

        @Override
        public void doResult(String result, MyError error) {
            cancelProgress();
            if(error.getErrorCode() == ErrorCode.OK){
                // The call returns a session id, which is stored in app settings and persisted so
                // that later requests and screens use it.
                sessId = result;
                MSApp.getInstance().appSettings.sessId = sessId;
                MSApp.getInstance().persistSave();
                // detailHandler may have overwritten the selection text and price, so the chosen
                // ones are shown again whenever a choice exists.
                if(tagStr != null && !"".equals(tagStr)){
                    infoTag.setText(tagStr);
                    priceTv.setText(getTextStyle(newPriceValue));
                }
                // goToCar was set by buyCourse from the button that was tapped.
                if(goToCar){
                    Intent intent = new Intent(CramSchoolDetailActivity.this,ShopCarActivity.class);
                    loadFinish = false;
                    startActivity(intent);
                }else{
                    showSuccessDialog();
                }
            }else{
                if(error != null){
                    // The buttons stay without listeners until the user answers the overwrite
                    // dialog.
                    if(error.getErrorCode() == ErrorCode.CourseInCar){
                        showFailDialog();
                    }else{
                        showToast(error.getMessage());
                        setViewStatus(true);
                    }
                }
                
            }
        }

    };
    /**
     * On success it fills the whole screen and sets loadFinish. detailLoading is cleared at the
     * end in every branch, so a later resume or network recovery can retry.
     */
    private ApiCaller.ResultHandler<CramSchoolDetail> detailHandler = new ApiCaller.ResultHandler<CramSchoolDetail>() {

        @Override
        public void doResult(CramSchoolDetail result, MyError error) {
            if(error.getErrorCode() == ErrorCode.OK){
                loadFinish = true;
                
                final String videoUrl = result.getVideoUrl();
                // With a video URL, the image becomes a play placeholder that sends the URL to an
                // outside player as video/mp4. Otherwise the cover is loaded and the click is
                // cleared, which matters when a reload drops the video.
                if(videoUrl != null && !"".equals(videoUrl)){
                    //视频播放层
                    detailImageV.setImageResource(R.drawable.course_detail_video);
                    detailImageV.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            Intent intent  = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.parse(videoUrl), "video/mp4");  
                            startActivity(intent);  
                        }
                    });
                }else{
                    MSApp.mImageLoader.displayImage(result.getCoverUrl(), detailImageV, 
                            getDisplayImageOptions(R.drawable.course_detail_default, 
                                    R.drawable.course_detail_default));
                    detailImageV.setOnClickListener(null);
                }
                
                titleTv.setText(result.getCourseName());
                StringBuilder sb = new StringBuilder("");
                
                CramSchoolAttr attrs = result.getCourseAttrs();
                String branchAttrs = attrs.getBranch();
                String teacherAttrs = attrs.getTeacher();
                String timeAttrs = attrs.getTimeQuantum();
                String beginTimeAttrs = attrs.getBeginTime();
                
                otherPrice = result.getOtherPrice();
                priceValue = result.getPrice();
                priceTv.setText(getTextStyle(priceValue));
                
                // Any missing attribute, an empty branch, or canEmpty shows the prompt; the old
                // timeId and stored filter are then dropped and buying is routed back to the
                // filter screen.
                if(canEmpty || (branchAttrs == null || "".equals(branchAttrs) || teacherAttrs == null || 
                        beginTimeAttrs == null || timeAttrs == null)){
                    infoTag.setText("选择校区、主讲老师、上课时段");
                    timeId = "";
                    clearSP();
                    canBuy = false;
                }else{
                    // Here teacherAttrs can only be empty, not null, because null took the branch
                    // above; an empty teacher is shown as "不限".
                    if(teacherAttrs == null || "".equals(teacherAttrs)){
                        teacherAttrs = "不限";
                    }
                    String attStrs = new StringBuilder(branchAttrs).append(" · ").append(teacherAttrs)
                            .append(" · ").append(beginTimeAttrs).append(" · ").append(timeAttrs).toString();
                    infoTag.setText(attStrs);
                    // With a full saved choice, the final price replaces the base price set just
                    // above.
                    priceTv.setText(getTextStyle(result.getFinalPrice()));
                }
                
                ImageView sourceIv = (ImageView) findViewById(R.id.cramschool_source_iv);
                
                TextView sourceTv = (TextView) findViewById(R.id.cramschool_source_tv);
                sourceTv.setText(result.getCourseSource());
                // Each tag is followed by two spaces, so ["a","b"] shows "a  b  ".
                for(String s : result.getTagArray()){
                    sb.append(s + "  ");
                }
                tagTv.setText(sb);
                
                ArrayList<String> syllabusArray = result.getCourseSectionData();
              
                ((TextView)titleViewArray.get(0).findViewById(R.id.course_service_tv)).setText(result.getCourseDesc());
                ((TextView)titleViewArray.get(2).findViewById(R.id.course_service_tv)).setText(result.getCourseServiceDesc() +
                        "\n※本课程支持7天内退费※"+"\n※最终解释权归示例教育机构※");
                ((ListView)titleViewArray.get(1).findViewById(R.id.course_syllabus_list))
                    .setAdapter(new SyllabusAdapter(CramSchoolDetailActivity.this, syllabusArray));
                // The adapter is attached on every successful load, after the page texts and the
                // syllabus list have been filled.
                servicePager.setAdapter(servicePagerAdapter);
                servicePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    
                    @Override
                    public void onPageSelected(int arg0) {
                        // Keeps the tab highlight in step when the user swipes.
                        selectedPage(arg0);
                    }
                    
                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }
                    
                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
                
                commentTotalBar.setRating(result.getScore());
                // The comment layouts get a click listener and show the commenter's details only
                // when comments exist; otherwise the placeholder text and its colour come back.
                if(result.getCommentCount() > 0){
                    commentView.setOnClickListener(CramSchoolDetailActivity.this);
                    commentView01.setOnClickListener(CramSchoolDetailActivity.this);
                    CommentInfo cInfo = result.getCommentInfo();
                    nameTv.setText(cInfo.getUserName());
                    dateTv.setText(cInfo.getDate());
                    nameTv.setVisibility(View.VISIBLE);
                    dateTv.setVisibility(View.VISIBLE);

                    contentTv.setTextColor(getResources().getColor(R.color.tv_color01));
                    contentTv.setText(cInfo.getCommentStr());
                }else{
                    commentView.setOnClickListener(null);
                    commentView01.setOnClickListener(null);
                    nameTv.setVisibility(View.GONE);
                    dateTv.setVisibility(View.GONE);
                    contentTv.setTextColor(getResources().getColor(R.color.tv_color02));
                    contentTv.setText("暂无评价");
                }
                // For example, a count of 5 gives "共5条评价".
                totalTv.setText("共" +result.getCommentCount() + "条评价");
                cancelProgress();
            }else{
                if(error != null){
                    cancelProgress();
                    // An invalid course gets a closing dialog. Any other error leaves loadFinish
                    // false, so the next resume or network recovery tries again.
                    if(error.getErrorCode() == ErrorCode.CourseIsInvalid){
                        showInvalidDialog();
                    }else{
                        loadFinish = false;
                        showToast(error.getMessage());
                    }
                }
            }
            detailLoading = false;
        }
    };
    
    /**
     * When the network comes back, the hint is hidden, the buttons are enabled and a missing
     * detail is fetched; when it is lost, the hint is shown and the buttons are disabled. Click
     * listeners are not changed here.
     */
    @Override
    public void changeNetworkErrorViewToShow(boolean isShow) {
        if(!isShow){
            findViewById(R.id.network_error_hint).setVisibility(View.GONE);
            buyBt.setEnabled(true);
            shopCarBt.setEnabled(true);

            if(!loadFinish && !detailLoading){
                detailLoading = true;
                showProgress();
                ApiCaller.getCramCourseDetail(courseId, token, sessId, detailHandler);
            }
        }else{
            findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
            buyBt.setEnabled(false);
            shopCarBt.setEnabled(false);
        }
    }
}
