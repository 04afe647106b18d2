/*
 * Shows the user's course shopping cart and lets them edit it before checkout. On start,
 * refreshUserInfo asks ApiCaller.getShopGoods for the cart, and goodsHandler splits the reply into
 * four shared lists: cram-school, one-to-one, video and invalid. Each list has its own ListView
 * and inner adapter. The edit button flips every adapter into edit mode, which shows delete
 * buttons and unlocks one-to-one section counts. Section changes go through mHandler or the focus
 * listener to updateOnevoneSections, and updateHandler applies or rolls them back using priceMap.
 * Deletions go through a confirm dialog to removeGoodFromCar and are handled by deleteHandler. The
 * checkout button either opens login or calls gotoConfirmOrder.
 */
package com.melrerex.xiaoshengchu.course.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.activity.LoginActivity;
import com.melrerex.xiaoshengchu.activity.StatisticsBaseActivity;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.CourseGood;
import com.melrerex.xiaoshengchu.model.CourseShoppingCar;
import com.melrerex.xiaoshengchu.model.CramSchoolGood;
import com.melrerex.xiaoshengchu.model.CramSchoolOrderGood;
import com.melrerex.xiaoshengchu.model.OneToOneGood;
import com.melrerex.xiaoshengchu.view.MyResizeLayout;
import com.melrerex.xiaoshengchu.view.MyResizeLayout.OnResizeListener;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.ApiCaller.ResultHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ShopCarActivity extends StatisticsBaseActivity implements OnClickListener {
	/**
	 * Request code used when starting ConfirmOrderActivity. When that screen returns
	 * GET_ORDER_SUCCESS_CODE, onActivityResult closes the cart.
	 */
	private static final int GET_ORDER_CODE = 1;
	private static final int GET_ORDER_SUCCESS_CODE = 2;

	/**
	 * Value for msg.what for resize messages. It differs from the 0, 1 and 2 used for section
	 * edits in the same handler, so the two kinds cannot collide.
	 */
	private static final int MSG_RESIZE = 0x000b;
	/**
	 * BIGGER and SMALLER travel in msg.arg1, not msg.what, so BIGGER sharing the value 11 with
	 * MSG_RESIZE causes no clash.
	 */
	private static final int BIGGER = 11;
	private static final int SMALLER = 12;
	
	private View shopcarEmptyView;
	private View shopcarFullView;
	
	/**
	 * Activity-wide edit flag. onClick copies it into each adapter's own canEdit, so every list
	 * switches mode together.
	 */
	private boolean canEdit = false;
	private View  priceBt;
	private Button editBt;
	private MyResizeLayout myResizeLayout;
	
	private ProgressDialog progressDialog;
	private Button rebackBt;
	private String token;
	private String sessId;
	private ArrayList<CramSchoolOrderGood> cramSchoolList;  // 培训班
	private ArrayList<OneToOneGood> oneToOneList;			// 小班
	private ArrayList<CourseGood> videoList ;				// 视频
	private ArrayList<CourseGood> invalidList ;				// 失效课程集合
	private ListView cramSchoolListView;
	private ShopCarCramSchoolAdapter cramSchoolAdapter;
	private ShopCarOneToOneApdater oneToOneAdapter;
	private ShopCarVideoAdapter videoAdapter;
	private ListView oneToOneListView;
	private ListView videoListView;
	private TextView priceTv;
	/**
	 * Set from the server's total on each load and on each successful section update, and lowered
	 * by changePrice when an item is deleted.
	 */
	private double totalPrice = 0.00;
	private View oneToOneView;
	private View videoView;
	private View invalidView;
	private ListView invalidListView;
	private ShopCarInvalidAdapter invalidAdapter;

	/**
	 * Maps a one-to-one row index to that row's section count from before the pending update.
	 * updateHandler restores this count when the server rejects the change, and message 2 re-sends
	 * every row stored here.
	 */
	private HashMap<Integer,Integer> priceMap = new HashMap<Integer, Integer>();
	private View  cramSchoolView;

	/**
	 * When true, onStart and a network recovery reload the cart. It is cleared after a successful
	 * load and set again when the user leaves for a detail page or checkout, or when loading
	 * fails.
	 */
	private boolean canLoad = true;

	/**
	 * Runs resize focus handling and the one-to-one minus/plus actions. Each section message
	 * carries the row index in arg1.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if(msg.arg1 == BIGGER){
					//变大
					myResizeLayout.requestFocusFromTouch();
				}
				break;
			case 0://sub
				// Minus: the current count is saved in priceMap before the request so
				// updateHandler can roll back. The new count never goes below minSections.
				// Example: 3 sections with min 2 sends 2; at 2 it sends 2 again.
				OneToOneGood goodS = oneToOneList.get(msg.arg1);
				int countS = goodS.getSections();
				priceMap.put(msg.arg1, countS);
				countS = countS-1;
				if(countS<goodS.getMinSections()){
					countS = goodS.getMinSections();
				}
				ApiCaller.updateOnevoneSections(token, sessId, goodS.getCarId(), countS,msg.arg1,updateHandler);
				break;
			case 1://add
				// Plus mirrors minus, capped at maxSections. Example: with max 10, 9 sends 10 and
				// 10 sends 10. The model itself is not changed until updateHandler sees success.
				OneToOneGood goodA = oneToOneList.get(msg.arg1);
				int countA = goodA.getSections();
				priceMap.put(msg.arg1, countA);
				countA = countA+1;
				if(countA>goodA.getMaxSections()){
					countA = goodA.getMaxSections();
				}
				ApiCaller.updateOnevoneSections(token, sessId,goodA.getCarId(), countA,msg.arg1,updateHandler);
				break;
				
			case 2://期间提交相当于提交
				// Re-sends the model's current section count for every row index stored in
				// priceMap so far.
				Set<Integer> keySet = priceMap.keySet();
				Iterator<Integer> iterator = keySet.iterator();
				for(;iterator.hasNext();)
				{
					Integer index = iterator.next();
					OneToOneGood  ogood = oneToOneList.get(index);
					ApiCaller.updateOnevoneSections(token, sessId, ogood.getCarId(), ogood.getSections(),index,updateHandler);
				}
				break;
			}
		}
	};
	/**
	 * Commits a typed section count when the row's EditText loses focus. It is attached per row
	 * only in edit mode.
	 */
	class MyOnFocusChangeListener implements OnFocusChangeListener{
		private int position = 0;
		public MyOnFocusChangeListener(int p){
			this.position = p;
		}
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText et = (EditText) v;
			if(!hasFocus){
				Logger.getLogger().e("section:" + position+","+((EditText)v).getText().toString());
				OneToOneGood good = oneToOneList.get(position);
				//先检查好，虽然这个输入框没办法输入特殊字符，直接写解析会失败
				try{ 
					// Empty or non-numeric text throws here. The catch below swallows it, so no
					// request is sent and the model keeps its old count.
					int sections = Integer.parseInt(et.getText().toString());
					// The value is clamped only when it differs from the model. Example: with min
					// 2 and max 20, typing 25 sends 20 and typing 1 sends 2.
					if(good.getSections()!=sections){
						if(sections>good.getMaxSections()){
							sections = good.getMaxSections();
						}else if(sections<good.getMinSections()){
							sections = good.getMinSections();
						}
						// Unlike the minus/plus path, the model is updated before the reply
						// arrives. The old count saved here lets updateHandler undo it on failure.
						priceMap.put(position, good.getSections());
						good.setSections(sections);
						oneToOneList.set(position, good);
						ApiCaller.updateOnevoneSections(token, sessId, good.getCarId(), sections,position,updateHandler);
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}
	//cram school 相关view初始化并
	class ShopCarCramSchoolAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<CramSchoolOrderGood> theList;
		private boolean canEdit = false;
		private String code;
		
		/**
		 * The list is the activity's own cramSchoolList, so clearing or refilling that list
		 * changes what this adapter shows. The code ("cramschool") goes to removeGoodFromCar so
		 * deleteHandler knows which list to shrink.
		 */
		public ShopCarCramSchoolAdapter(Context mContext, String theCode,ArrayList<CramSchoolOrderGood> list) {
			this.mContext = mContext;
			mInflater = LayoutInflater.from(mContext);
			theList = list;
			code = theCode;
		}
		//返回默认图片
		private DisplayImageOptions getDisplayImageOptions(int drawableId) {
			// Builds new options on each call: disk cache only, RGB_565 bitmaps, and the given
			// drawable shown for an empty or failed image URL.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
            		.cacheInMemory(false)
            		.cacheOnDisc(true)
            		.bitmapConfig(Bitmap.Config.RGB_565)
            		.showImageForEmptyUri(drawableId)
            		.showImageOnFail(drawableId)
            		.build();
			return options;
		}
		public void setCanEdit(boolean status){
			this.canEdit = status;
		}
		public ArrayList<CramSchoolOrderGood> getTheList() {
			return theList;
		}
		public void setTheList(ArrayList<CramSchoolOrderGood> theList) {
			this.theList = theList;
		}

		@Override
		public int getCount() {
			// A null list counts as empty; getItem and getView assume it is non-null.
			return theList!=null?theList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return theList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Standard view-holder reuse: a row is inflated and its child views looked up only
			// when there is no recycled view, and the lookups are cached in the tag.
			ViewHolder viewHolder = null;
			if(null==convertView){
				convertView = 
			    	mInflater.inflate(R.layout.shopcar_cramschool_item_layout,null);
				viewHolder = new ViewHolder();
				viewHolder.selectTv = (TextView) convertView.findViewById(R.id.shopcar_cramschool_tag_tv);
				viewHolder.imageV = (ImageView) convertView.findViewById(R.id.shopcar_cramschool_img);
				viewHolder.insertTv = convertView.findViewById(R.id.insert_course_tv);
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.shopcar_cramschool_title);
				viewHolder.pricetTv = (TextView) convertView.findViewById(R.id.shopcar_cramschool_price);
				viewHolder.deleteBt = (ImageView) convertView.findViewById(R.id.shopcar_cramschool_delete_bt);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			
			final CramSchoolOrderGood good = theList.get(position);
			//设置图片
			MSApp.mImageLoader.displayImage(good.getCoverUrl(), viewHolder.imageV, getDisplayImageOptions(R.drawable.course_default));
			//设置选择
			String teacherStr = good.getTeacher();
			// Builds the selection line as branch · teacher (or 不限 when the teacher is null or
			// empty) · time section · start time. Example: branch A, no teacher, time section T,
			// start S gives "已选: A · 不限 · T · S".
			StringBuilder selectStr = new StringBuilder("已选: "+good.getBranch()+" · ");
			if(teacherStr!=null && !"".equals(teacherStr)){
				selectStr.append(good.getTeacher()+" · ");
			}else{
				selectStr.append("不限"+" · ");
			}
			selectStr.append(good.getTimeSection());
			selectStr.append(" · "+good.getStartTime());
			viewHolder.selectTv.setText(selectStr.toString());
			//是否应该插班
			if(good.isJoin()){
				// The insert-class tag is shown only for goods whose isJoin is true. Both branches
				// set visibility because the row may be recycled.
				viewHolder.insertTv.setVisibility(View.VISIBLE);
			}else{
				viewHolder.insertTv.setVisibility(View.GONE);
			}
			//设置标题
			viewHolder.titleTv.setText(good.getCourseName());
			//设置价格和讲次书
			viewHolder.pricetTv.setText("￥"+changePriceDouble(good.getCoursePrice())+" /"+good.getSections()+"讲");
			
			// The delete button is visible only in edit mode. INVISIBLE keeps its layout space so
			// rows do not shift when the mode toggles.
			if(this.canEdit){
				viewHolder.deleteBt.setVisibility(View.VISIBLE);
				viewHolder.deleteBt.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showDeleteDialog(good, position);
					}
				});
			}else{
				viewHolder.deleteBt.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		class ViewHolder {
			TextView selectTv;
			ImageView imageV;
			View insertTv;
			TextView titleTv;
			TextView pricetTv;
			ImageView deleteBt;
		}
		/**
		 * Shows a non-cancelable confirm dialog. On confirm it shows a blocking progress dialog
		 * and sends the cart id, list code and row index as text. deleteHandler later reads "code"
		 * and "position" back from the reply map.
		 */
		private void showDeleteDialog(CramSchoolGood good,int position) {
			final CramSchoolGood gooddd = good;
			final int pos = position;
			AlertDialog dialog = new AlertDialog.Builder((ShopCarActivity)mContext).setTitle("提示")
		    .setMessage("确定删除该课程？")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		         
		        @Override  
		        public void onClick(DialogInterface dialog, int which) {  
		        	dialog.dismiss();
		        	((ShopCarActivity)mContext).showProgress("正在删除...");
		        	ApiCaller.removeGoodFromCar(sessId, gooddd.getCarId(), code, ""+pos, deleteHandler);
		        }  
		    }).setNegativeButton("取消",new DialogInterface.OnClickListener() {  
		        
		        @Override  
		        public void onClick(DialogInterface dialog, int which) { 
		        	dialog.dismiss();
		        }  
		    }).create();
				dialog.setCancelable(false);
				dialog.show();
		}
	}

	//one to one 相关view初始化并
	class ShopCarOneToOneApdater  extends BaseAdapter{
		private Context mContext;
		private LayoutInflater mInflater;
		private boolean canEdit = false;
		private String code;
		private ImageLoader imageLoader;
		/**
		 * Keeps no list of its own; every method reads the activity's oneToOneList directly. The
		 * image loader is configured each time an adapter is built, which happens on every
		 * successful cart load.
		 */
		public ShopCarOneToOneApdater (Context mContext, String theCode) {
			this.mContext = mContext;
			mInflater = LayoutInflater.from(mContext);
			code = theCode;
			initImageLoader(mContext, R.drawable.course_default);
		}
	    private void initImageLoader(Context context, int drawableId) {
			// Configures the ImageLoader singleton with these options as its defaults, LIFO task
			// order and debug logging. getView relies on these defaults because it passes no
			// options to displayImage.
			DisplayImageOptions options =
					new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisc(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.showImageForEmptyUri(drawableId)
					.showImageOnFail(drawableId)
					.build();
			// 配置图片加载器
			ImageLoaderConfiguration config =
					new ImageLoaderConfiguration.Builder(context)
					.threadPriority(5)
					.denyCacheImageMultipleSizesInMemory()
					.defaultDisplayImageOptions(options)
					.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
					.build();
			// Initialize ImageLoader with configuration.
			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
		
		public void setCanEdit(boolean status){
			this.canEdit = status;
		}
		
		@Override
		public int getCount() {
			// No null check here, unlike the other adapters. oneToOneList is created in onCreate,
			// before any adapter exists.
			return oneToOneList.size();
		}

		@Override
		public Object getItem(int position) {
			return oneToOneList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(null==convertView){
				convertView = 
					mInflater.inflate(R.layout.shopcaronetoone_item_layout,null);
				viewHolder = new ViewHolder();
				viewHolder.addBt = convertView.findViewById(R.id.shopcar_onetoone_add_bt);
				viewHolder.subBt = convertView.findViewById(R.id.shopcar_onetoone_sub_bt);
				viewHolder.priceEt = (EditText) convertView.findViewById(R.id.shopcar_onetoone_price_et);
				viewHolder.selectTv = (TextView) convertView.findViewById(R.id.shopcar_onetoone_tag_tv);
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.shopcar_onetoone_title);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.shopcar_onetoone_img);
				viewHolder.priceTv = (TextView) convertView.findViewById(R.id.shopcar_onetoone_price);
				viewHolder.deleteBt = convertView.findViewById(R.id.shopcar_onetoone_delete_bt);				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// The position is kept in the holder, and the click and focus listeners capture it.
			// updateHandler and priceMap key everything by this row index.
			final OneToOneGood good = oneToOneList.get(position);
			viewHolder.position = position;
			//设置图片
			imageLoader.displayImage(good.getCoverUrl(), viewHolder.imageView);
			//设置老师讲数select
			viewHolder.selectTv.setText("已选: "+good.getBranch()+" · "+good.getSections()+"讲");
			//设置课程标题
			viewHolder.titleTv.setText(good.getCourseName());
			//设置价格
			viewHolder.priceTv.setText("￥"+changePriceDouble(good.getCoursePrice()));
			//设置输入框
			viewHolder.priceEt.setText(""+good.getSections());
			// Edit mode: the delete button shows, the count field becomes editable and gets a
			// commit-on-blur listener, and minus/plus are enabled unless the count already sits at
			// the matching bound.
			if(this.canEdit){
				viewHolder.deleteBt.setVisibility(View.VISIBLE);
				viewHolder.deleteBt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleteDialog(good, position);
					}
				});
				viewHolder.priceEt.setEnabled(true);
				viewHolder.priceEt.setFocusableInTouchMode(true);
				viewHolder.priceEt.setOnFocusChangeListener(new MyOnFocusChangeListener(position));
				int min = good.getMinSections();
				int max = good.getMaxSections();
				// Falls back to minSections if reading the count throws, which leaves minus
				// disabled for that row.
				int section = min;
				try{
					section = good.getSections();
				}catch(Exception  e){
					e.printStackTrace();
				}
				// Example: with min 2 and sections 2, minus is disabled; with sections 3, it is
				// enabled.
				if(min == section){
					viewHolder.subBt.setEnabled(false);
				}else{
					viewHolder.subBt.setEnabled(true);
				}
				viewHolder.subBt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Posts what 0 (minus) with the row index. mHandler does the clamping and
						// sends the request.
						Message msg = mHandler.obtainMessage();
						msg.what=0;
						msg.arg1 = position;
						mHandler.sendMessage(msg);
					}
				});
				if(max == section){
					viewHolder.addBt.setEnabled(false);
				}else{
					viewHolder.addBt.setEnabled(true);
				}
				viewHolder.addBt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Posts what 1 (plus) with the row index.
						Message msg = mHandler.obtainMessage();
						msg.what=1;
						msg.arg1 = position;
						mHandler.sendMessage(msg);
					}
				});
				// 编辑状态下允许子控件获取焦点
				((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
			}else{
				// Outside edit mode every control in the row is disabled, so the row only reacts
				// as a list item that opens the detail page.
				viewHolder.deleteBt.setVisibility(View.INVISIBLE);
				viewHolder.addBt.setEnabled(false);
				viewHolder.subBt.setEnabled(false);
				viewHolder.priceEt.setEnabled(false);
				viewHolder.priceEt.setFocusableInTouchMode(false);
				// 非编辑状态下阻止子控件获取焦点
				((ViewGroup) convertView).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			}
			return convertView;
		}
		class ViewHolder{
			ImageView imageView;
			EditText priceEt;
			View  subBt;
			View  addBt;
			TextView selectTv;
			TextView titleTv;
			TextView priceTv;
			View deleteBt;
			int position;
		}
		private void showDeleteDialog(OneToOneGood good, int position) {
			final OneToOneGood gooddd = good;
			final int pos = position;
			AlertDialog dialog = new AlertDialog.Builder((ShopCarActivity)mContext).setTitle("提示")
		    .setMessage("确定删除该课程？")
		    .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		        @Override  
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.dismiss();
		        	((ShopCarActivity)mContext).showProgress("正在删除...");
		        	ApiCaller.removeGoodFromCar(sessId, gooddd.getCarId(), code, ""+pos, deleteHandler);
		        }  
		    }).setNegativeButton("取消",new DialogInterface.OnClickListener() {  
		        @Override  
		        public void onClick(DialogInterface dialog, int which) { 
		        	dialog.dismiss();
		        }  
		    }).create();
			dialog.setCancelable(false);
			dialog.show();
		}
	}
	
	//video  相关view初始化并
	class ShopCarVideoAdapter extends BaseAdapter{
		private ArrayList<CourseGood> theList;
		private boolean canEdit = false;
		private String code;
		
		/**
		 * Holds no Context; inflation and dialogs use the enclosing activity directly.
		 */
		public ShopCarVideoAdapter(String theCode,ArrayList<CourseGood> list) {
			theList = list;
			code = theCode;
		}
		//返回默认图片
		private DisplayImageOptions getDisplayImageOptions(int drawableId) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
            		.cacheInMemory(false)
            		.cacheOnDisc(true)
            		.bitmapConfig(Bitmap.Config.RGB_565)
            		.showImageForEmptyUri(drawableId)
            		.showImageOnFail(drawableId)
            		.build();
			return options;
		}
		public void setCanEdit(boolean status){
			this.canEdit = status;
		}
		public ArrayList<CourseGood> getTheList() {
			return theList;
		}
		public void setTheList(ArrayList<CourseGood> theList) {
			this.theList = theList;
		}

		@Override
		public int getCount() {
			return theList!=null?theList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return theList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if(null==convertView){
				// Inflates with the activity and a null parent, the same way the other adapters
				// do.
				convertView = LayoutInflater.from(ShopCarActivity.this)
							.inflate(R.layout.shopcar_video_layout,null);
				viewHolder = new ViewHolder();
				viewHolder.imageV = (ImageView) convertView.findViewById(R.id.shopcar_video_img);
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.shopcar_video_title);
				viewHolder.pricetTv = (TextView) convertView.findViewById(R.id.shopcar_video_price);
				viewHolder.deleteBt = (ImageView) convertView.findViewById(R.id.shopcar_video_delete_bt);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			final CourseGood good = theList.get(position);
			//设置图片
			MSApp.mImageLoader.displayImage(good.getCoverUrl(), viewHolder.imageV, getDisplayImageOptions(R.drawable.course_default));
			//设置标题
			viewHolder.titleTv.setText(good.getCourseName());
			//设置价格和讲次书
			viewHolder.pricetTv.setText("￥"+changePriceDouble(good.getCoursePrice())+" /"+good.getSections()+"讲");
			
			if(this.canEdit){
				viewHolder.deleteBt.setVisibility(View.VISIBLE);
				viewHolder.deleteBt.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDeleteDialog(good, position);
					}
				});
			}else{
				viewHolder.deleteBt.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
		
		class ViewHolder{
			ImageView imageV;
			TextView titleTv;
			TextView pricetTv;
			ImageView deleteBt;
		}

		private void showDeleteDialog(CourseGood good, int position) {
			final CourseGood gooddd = good;
			final int pos = position;
			// Same confirm flow as the other lists, with the "video" code so deleteHandler removes
			// from videoList.
			AlertDialog dialog = new AlertDialog.Builder(ShopCarActivity.this).setTitle("提示")
			        .setMessage("确定删除该课程？")
			        .setPositiveButton("确定", new DialogInterface.OnClickListener() {  
			         
			        @Override  
			        public void onClick(DialogInterface dialog, int which) {
			        	dialog.dismiss();
			        	showProgress("正在删除...");
			        	ApiCaller.removeGoodFromCar(sessId, gooddd.getCarId(), code, ""+pos, deleteHandler);
			        }  
			    }).setNegativeButton("取消",new DialogInterface.OnClickListener() {  
			        
			        @Override  
			        public void onClick(DialogInterface dialog, int which) {
			        	dialog.dismiss();
			        }  
			    }).create();
				dialog.setCancelable(false);
				dialog.show();
		}
	}
	@Override
	protected void onResume() {
		// Re-attaches the checkout listener that was cleared on the last checkout tap. Also
		// re-enables the lists that an item tap disabled before opening a detail page, so each
		// list works again on return.
		super.onResume();
		// Takes focus back to the root layout, so no count field stays focused when the screen
		// reappears.
		myResizeLayout.requestFocusFromTouch();
		priceBt.setOnClickListener(this);
		cramSchoolListView.setEnabled(true);
		oneToOneListView.setEnabled(true);
		videoListView.setEnabled(true);
	}
	@Override
	protected void onPause() {
		super.onPause();

	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate runs before onStart, so these lists exist before goodsHandler clears and
		// refills them.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.shopping_car_layout);
		initView();
		cramSchoolList = new ArrayList<CramSchoolOrderGood>();
		oneToOneList = new ArrayList<OneToOneGood>();
		videoList = new ArrayList<CourseGood>();
		invalidList = new ArrayList<CourseGood>();
		
		
	}
	/**
	 * Looks up every view once. Adapters are attached later, after each successful load in
	 * goodsHandler.
	 */
	private void initView() {
		((TextView)findViewById(R.id.tv_title)).setText("购物车");
		shopcarEmptyView = findViewById(R.id.shopcar_empty);
		shopcarFullView = findViewById(R.id.shopcar_full);
		myResizeLayout = (MyResizeLayout) findViewById(R.id.shop_car_resize_layout);
		myResizeLayout.setOnResizeListener(new OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Shrinking height (for example 1200 to 700 as the keyboard opens) sends SMALLER,
				// which the handler ignores. Growing height sends BIGGER, which asks the layout to
				// take focus; a focused count field then loses focus and commits its value.
				int change = BIGGER;
				if(h<oldh){
					change = SMALLER;
				} 
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
		
		rebackBt = (Button) findViewById(R.id.bt_back);
		rebackBt.setOnClickListener(this);
		
		priceTv = (TextView)findViewById(R.id.shopcar_price);
		priceBt = (View)findViewById(R.id.shopcar_bt);
		priceBt.setOnClickListener(this);
		
		editBt = (Button) findViewById(R.id.course_right_bt);
		editBt.setVisibility(View.VISIBLE);
		editBt.setText("编辑");
		editBt.setOnClickListener(this);
		
		cramSchoolView = findViewById(R.id.shopcar_cramschool_layout);
		cramSchoolListView = (ListView) findViewById(R.id.shopcar_cramschool_list);
		oneToOneView = findViewById(R.id.shopcar_onetoone_layout);
		oneToOneListView = (ListView) findViewById(R.id.shopcar_onetoone_list);
		videoView = findViewById(R.id.shopcar_video_layout);
		videoListView = (ListView) findViewById(R.id.shopcar_video_list);
		invalidView = findViewById(R.id.shopcar_invalid_cramschool_layout);
		invalidListView = (ListView) findViewById(R.id.shopcar_invalid_list);
	}
	/**
	 * Reuses one ProgressDialog. Only messages containing 加载 (the cart-load message) can be
	 * cancelled by the user; delete and submit progress must run to completion.
	 */
	public void showProgress(String msg) {
		if (progressDialog == null)
			progressDialog = new ProgressDialog(this);
		else
			progressDialog.dismiss();
		progressDialog.setMessage(msg);
		if(msg != null && msg.contains("加载")){
			progressDialog.setCancelable(true);
		}else{
			progressDialog.setCancelable(false);
		}
		progressDialog.setIndeterminate(true);
		progressDialog.show();
	}
	public void cancelProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reloads only while canLoad is set, so returning from a background state after a
		// successful load keeps the current cart.
		if(canLoad){
			refreshUserInfo();
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			hideInputMethod(rebackBt.getWindowToken());
			finish();
			break;
		case R.id.shopcar_bt: 
			 // The first clause is true only if all three lists are null; otherwise their sizes
			 // are summed. Invalid items are not counted, so a cart holding only invalid items is
			 // treated as empty.
			 if( (cramSchoolList == null && oneToOneList == null && videoList == null)
					 || (cramSchoolList.size() + oneToOneList.size() + videoList.size()) == 0 ){
			 		showToast("目前购物车还没有课程");
					return;
			 }
			 // An empty token means the user is not logged in. Login is started with request code
			 // 100, and a result of 200 reloads the cart.
			 if("".equals(token)){
				 // The listener is detached to block repeat taps. onResume or a failed submit
				 // re-attaches it.
				 priceBt.setOnClickListener(null);
				 Intent intent = new Intent(this,LoginActivity.class);
				 intent.putExtra("FromTo", "ShopCar_Activity");
				 startActivityForResult(intent, 100);
			 }else{
				 priceBt.setOnClickListener(null);
				 canLoad = true;
				 gotoConfirmOrder();
			 }
			break;
		case R.id.course_right_bt:
			// oneToOneAdapter is set only after a successful load, and all four adapters are
			// created together there, so once this check passes the adapters used below exist.
			if(oneToOneAdapter == null){
				break;
			}
			if(!canEdit){
				canEdit = true;
				editBt.setText("完成");
				oneToOneAdapter.setCanEdit(canEdit);
				oneToOneAdapter.notifyDataSetChanged();
				// Checkout is disabled while editing so an order is never placed with uncommitted
				// counts.
				priceBt.setEnabled(false);
			}else{
				canEdit = false;
				editBt.setText("编辑");
				// Moving focus onto the edit button blurs any focused count field, so its value is
				// committed before edit mode ends.
				editBt.requestFocusFromTouch();
				hideInputMethod(editBt.getWindowToken());
				oneToOneAdapter.setCanEdit(canEdit);
				oneToOneAdapter.notifyDataSetChanged();
				priceBt.setEnabled(true);
			}
			// Lists are disabled in edit mode so taps on rows do not open detail pages.
			cramSchoolListView.setEnabled(!canEdit);
			cramSchoolAdapter.setCanEdit(canEdit);
			cramSchoolAdapter.notifyDataSetChanged();
			videoListView.setEnabled(!canEdit);
			videoAdapter.setCanEdit(canEdit);
			videoAdapter.notifyDataSetChanged();
			invalidListView.setEnabled(!canEdit);
			invalidAdapter.setCanEdit(canEdit);
			invalidAdapter.notifyDataSetChanged();
		}
		
	}
	/**
	 * 提交订单
	 */
	private void gotoConfirmOrder(){
		// An order with only video items is submitted directly and skips the confirm screen.
		// Example: 0 cram-school, 0 one-to-one and 2 video items calls submitOrder. One
		// cram-school item with no video opens ConfirmOrderActivity with code 0; a mix with video
		// passes 1.
		if(cramSchoolList.size()==0 && oneToOneList.size()==0){
			showProgress("正在提交订单...");
			ApiCaller.submitOrder(token, "", "", submitHandler);
		}else if(videoList.size()==0){
			Intent intent = new Intent(ShopCarActivity.this, ConfirmOrderActivity.class);
			intent.putExtra("course_code", 0);//不含视频
			startActivityForResult(intent, GET_ORDER_CODE);
		}else{
			Intent intent = new Intent(ShopCarActivity.this, ConfirmOrderActivity.class);
			intent.putExtra("course_code", 1);//含有视频
			startActivityForResult(intent, GET_ORDER_CODE);
		}
	}
	private void refreshUserInfo() {
		showProgress("正在加载...");
		
		/** 加载购物车信息 */
        token = MSApp.getInstance().appSettings.token;
        sessId = MSApp.getInstance().appSettings.sessId;
		ApiCaller.getShopGoods(token, sessId, goodsHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 100 is the login started from checkout; result 200 means the login succeeded, so
		// the cart is reloaded.
		if((requestCode== 100)&&resultCode == 200){
			Logger.getLogger().e("onActivityResult");
			refreshUserInfo();
		}else if(requestCode == GET_ORDER_CODE  && resultCode == GET_ORDER_SUCCESS_CODE){
			this.finish();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent reloads the cart only when it carries goto_confirm_order set to true.
		if(intent.getBooleanExtra("goto_confirm_order", false)){
			Logger.getLogger().e("onNewIntent");
			refreshUserInfo();
		}
	}
	/*   隐藏输入法键盘　      */
	private void hideInputMethod(IBinder windowToken) {
        // Hides the soft keyboard only if the input method reports itself active.
        InputMethodManager im =(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(im.isActive()){
			im.hideSoftInputFromWindow(windowToken,0);
        }
	}
	/*   与服务器的交互   */
	/**
	 * 获取我的购物车
	 */
    private ResultHandler<CourseShoppingCar> goodsHandler = new ResultHandler<CourseShoppingCar>() {
		@Override
		public void doResult(CourseShoppingCar result, MyError error) {
			// All four lists are emptied and the price is reset before the result is checked, so a
			// failed load leaves no stale items behind.
			cramSchoolList.clear();
			oneToOneList.clear();
			videoList.clear();
			invalidList.clear();
			priceTv.setText("￥"+0);
			if (error.getErrorCode() == ErrorCode.OK) {
				canLoad = false;
				shopcarFullView.setVisibility(View.VISIBLE);
				shopcarEmptyView.setVisibility(View.GONE);
				editBt.setVisibility(View.VISIBLE);
				cramSchoolList.addAll(result.getCramSchoolGoods());
				oneToOneList.addAll(result.getOneToOneGoods());
				videoList.addAll(result.getVideoGoods());
				invalidList.addAll(result.getInvalidGoods());
				// The total arrives as a string. The "0" pattern drops decimals with
				// DecimalFormat's default half-even rounding: 199.5 shows as 200 and 198.5 as 198.
				totalPrice=Double.parseDouble(result.getTotal());
				DecimalFormat df = new DecimalFormat("0");
				priceTv.setText("￥"+df.format(totalPrice));
				
				if (cramSchoolList != null && cramSchoolList.size() > 0) {
					cramSchoolView.setVisibility(View.VISIBLE);
				} else {
					cramSchoolView.setVisibility(View.GONE);
				}
				// A fresh adapter is built for each list on every successful load. The edit flags
				// therefore start off, even if canEdit is still true.
				initCramSchoolViewAdapter();

				if (oneToOneList != null && oneToOneList.size() > 0) {
					oneToOneView.setVisibility(View.VISIBLE);
				} else {
					oneToOneView.setVisibility(View.GONE);
				}
				initOneToOneViewApdater();

				if (videoList != null && videoList.size() > 0) {
					videoView.setVisibility(View.VISIBLE);
				} else {
					videoView.setVisibility(View.GONE);
				}
				initVideoViewAdapter();
				
				if (invalidList != null && invalidList.size() > 0) {
					invalidView.setVisibility(View.VISIBLE);
				} else {
					invalidView.setVisibility(View.GONE);
				}
				initInvalidViewAdapter();
			}else{
				// Offline: the network hint is shown and canLoad is set, so
				// changeNetworkErrorViewToShow reloads the cart once the connection returns.
				if(!MSApp.getInstance().isConnectNet()){
					canLoad = true;
					findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
					editBt.setVisibility(View.INVISIBLE);
					shopcarFullView.setVisibility(View.GONE);
					shopcarEmptyView.setVisibility(View.GONE);
				}else{
					if(error != null){
						editBt.setVisibility(View.INVISIBLE);
						shopcarFullView.setVisibility(View.GONE);
						shopcarEmptyView.setVisibility(View.VISIBLE);
						// CourseNotInCar shows the empty view with no toast and leaves canLoad as
						// it was. Any other error also sets canLoad so the next onStart retries.
						if(error.getErrorCode() != ErrorCode.CourseNotInCar){
							canLoad = true;
							showToast(error.getMessage());
						}
					}
				}
			}
			// Runs on every branch, after the views are updated.
			cancelProgress();
			ShopCarActivity.super.setNSReceiver();
		}
	};
	
	private ResultHandler<Map<String,String>> updateHandler = new ResultHandler<Map<String, String>>() {
		@Override
		public void doResult(Map<String,String> result, MyError error)
		{
			// The reply map carries back the row index that was sent with the request. It is
			// parsed before the error check because both branches need the row.
			int position = Integer.parseInt(result.get("position"));
			OneToOneGood good = oneToOneList.get(position);
			// Null when the row is off-screen; it rebinds from the model when shown.
			View row = oneToOneListView.getChildAt(position - oneToOneListView.getFirstVisiblePosition());
			if(error.getErrorCode() == ErrorCode.OK){
				// On success the model takes the server's price and count. The visible row's texts
				// are patched directly rather than rebinding the whole list.
				good.setCoursePrice(Double.parseDouble(result.get("price")));
				good.setSections(Integer.parseInt(result.get("sections")));
				
				if(row != null){
					TextView tv = (TextView) row.findViewById(R.id.shopcar_onetoone_price);
					EditText et = (EditText) row.findViewById(R.id.shopcar_onetoone_price_et);
					et.setText(result.get("sections"));
					tv.setText("￥"+changePriceDouble(Double.parseDouble(result.get("price"))));
					((TextView) row.findViewById(R.id.shopcar_onetoone_tag_tv)).setText("已选: "+good.getBranch()+" · "+good.getSections()+"讲");
				}
				// The cart total comes from this reply rather than being recomputed locally.
				totalPrice=Double.parseDouble(result.get("total"));
				priceTv.setText("¥"+changePriceDouble(totalPrice));
			}else if(error != null){
				// On failure the count saved in priceMap before the request is restored to both
				// the model and the visible field. Example: 4 sections, plus pressed, request for
				// 5 rejected, so the row shows 4 again.
				showToast(error.getMessage());
				good.setSections(priceMap.get(position));
				if(row != null){
					EditText et = (EditText) row.findViewById(R.id.shopcar_onetoone_price_et);
					et.setText(priceMap.get(position)+"");
				}
			}
			if(row != null){
				// Button states follow the final count: minus is off at the minimum and plus is
				// off at the maximum.
				if(good.getSections() == good.getMinSections()){
					row.findViewById(R.id.shopcar_onetoone_sub_bt).setEnabled(false);
					row.findViewById(R.id.shopcar_onetoone_add_bt).setEnabled(true);
				}else if(good.getSections() == good.getMaxSections()){
					row.findViewById(R.id.shopcar_onetoone_sub_bt).setEnabled(true);
					row.findViewById(R.id.shopcar_onetoone_add_bt).setEnabled(false);
				}else{
					row.findViewById(R.id.shopcar_onetoone_sub_bt).setEnabled(true);
					row.findViewById(R.id.shopcar_onetoone_add_bt).setEnabled(true);
				}
			}
			// Writes back the same object fetched at the top.
			oneToOneList.set(position, good);
		}
		
	};
	
	/**
	 * 提交订单结果
	 */
	private ResultHandler<String> submitHandler = new ResultHandler<String>() {
		@Override
		public void doResult(String result, MyError error) {
			// On success it sets result 2 for whoever started this screen, opens
			// ConfirmPayActivity with the returned order string and code 2, then closes the cart.
			// On failure it re-attaches the checkout listener so the user can retry.
			cancelProgress();
			if (error.getErrorCode() == ErrorCode.OK) {
				ShopCarActivity.this.setResult(2, null);
				Intent intent = new Intent(ShopCarActivity.this, ConfirmPayActivity.class);
				intent.putExtra("order", result);
				intent.putExtra("course_code", 2);
				startActivity(intent);
				finish();
			} else {
				priceBt.setOnClickListener(ShopCarActivity.this);
				showToast(error.getMessage());
			}
		}
	};

	private ResultHandler<Map<String,String>> deleteHandler = new ResultHandler<Map<String, String>>() {
		@Override
		public void doResult(Map<String,String> result, MyError error) {
			// The reply's "code" picks the list and "position" picks the row. Both were sent by
			// the delete dialogs.
			cancelProgress();
			if (error.getErrorCode() == ErrorCode.OK) {
				showToast("删除成功");
				String code = result.get("code");
				int position = Integer.parseInt(result.get("position"));
				if("cramschool".equals(code)){
					CramSchoolGood cgood = cramSchoolList.get(position);
					// The item's price is subtracted before removal. Example: total 500, deleting
					// a 120 item shows 380. Deleting an invalid item leaves the total unchanged.
					changePrice(cgood.getCoursePrice());	
					cramSchoolList.remove(position);
					// Passes the same list back; the real refresh comes from notifyDataSetChanged.
					cramSchoolAdapter.setTheList(cramSchoolList);
					if(cramSchoolAdapter.getCount() == 0){
						cramSchoolView.setVisibility(View.GONE);
					}
					cramSchoolAdapter.notifyDataSetChanged();
				}else if("onetoone".equals(code)){
					OneToOneGood ogood = oneToOneList.get(position);
					changePrice(ogood.getCoursePrice());
					oneToOneList.remove(position);
					// The one-to-one adapter reads oneToOneList directly, so only a notify is
					// needed.
					if(oneToOneAdapter.getCount() == 0){
						oneToOneView.setVisibility(View.GONE);
					}
					oneToOneAdapter.notifyDataSetChanged();
				}else if("video".equals(code)){
					CourseGood vGood = videoList.get(position);
					changePrice(vGood.getCoursePrice());
					videoList.remove(position);
					if(videoAdapter.getCount() == 0){
						videoView.setVisibility(View.GONE);
					}
					videoAdapter.notifyDataSetChanged();
				} else if("invalid".equals(code)){
					CourseGood good = invalidList.get(position);
					invalidList.remove(position);
					invalidAdapter.setTheList(invalidList);
					if(invalidAdapter.getCount() == 0){
						invalidView.setVisibility(View.GONE);
					}
					invalidAdapter.notifyDataSetChanged();
				} 
			} else if(error != null) {
				showToast(error.getMessage());
			}
			// Runs after errors as well. When all four lists are empty, the empty-cart view
			// replaces the list and the edit button is hidden.
			if(cramSchoolList.size()==0 && oneToOneList.size()==0 && videoList.size()==0 && invalidList.size()==0){
				shopcarFullView.setVisibility(View.GONE);
				editBt.setVisibility(View.INVISIBLE);
				shopcarEmptyView.setVisibility(View.VISIBLE);
			}
		}
	};

	private int dipToPx(float dip) {
		// Rounds to the nearest pixel. Example: 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which
		// becomes 5px.
		float denisty = getResources().getDisplayMetrics().density;
		return (int) (dip * denisty + 0.5f);
	}
	private String changePriceDouble(double priceValue){
		// Formats prices without decimals using half-even rounding: 99.5 becomes "100" and 98.5
		// becomes "98".
		DecimalFormat df = new DecimalFormat("0");
		return df.format(priceValue);
	}
	private void changePrice(double price){
		DecimalFormat df = new DecimalFormat("0");
		// Lowers the running total and re-renders it with the same no-decimal format.
		totalPrice = totalPrice-price;
		priceTv.setText("￥"+df.format(totalPrice));
	}
	private void initVideoViewAdapter() {
		videoAdapter = new ShopCarVideoAdapter("video",videoList);
		videoListView.setAdapter(videoAdapter);			
		videoListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Disabling the list blocks a second tap until onResume re-enables it. Setting
				// canLoad makes onStart reload the cart on return, since the detail page may
				// change it.
				parent.setEnabled(false);
				Intent intent = new Intent(ShopCarActivity.this, VideoDetailActivity.class);
				intent.putExtra("course_id", videoList.get(position).getCourseId());
				startActivity(intent);
				canLoad = true;
			}
		});				
	}
	private void initCramSchoolViewAdapter() {
		cramSchoolAdapter = new ShopCarCramSchoolAdapter(ShopCarActivity.this,"cramschool",cramSchoolList);
		cramSchoolListView.setAdapter(cramSchoolAdapter);			
		cramSchoolListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Same pattern as the video list: lock the list, open the cram-school detail,
				// reload on return.
				parent.setEnabled(false);
				Intent intent = new Intent(ShopCarActivity.this, CramSchoolDetailActivity.class);
				intent.putExtra("course_id", cramSchoolList.get(position).getCourseId());
				startActivity(intent);
				canLoad = true;
			}
		});				
	}

	private void initOneToOneViewApdater() {
		oneToOneAdapter = new ShopCarOneToOneApdater(ShopCarActivity.this,"onetoone");
		oneToOneListView.setAdapter(oneToOneAdapter);			
		oneToOneListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Same pattern for one-to-one goods. Rows only respond here outside edit mode,
				// when the row blocks its child controls from taking focus.
				parent.setEnabled(false);
				Intent intent = new Intent(ShopCarActivity.this, OneToOneDetailActivity.class);
			    intent.putExtra("course_id", oneToOneList.get(position).getCourseId()); 
				startActivity(intent);
				canLoad = true;
			}
		});				
	}
	
	private void initInvalidViewAdapter() {
		// Invalid goods get no item click listener, so they cannot open a detail page.
		invalidAdapter = new  ShopCarInvalidAdapter(ShopCarActivity.this,"invalid",invalidList);
		invalidListView.setAdapter(invalidAdapter);			
	}
	//失效课程相关view初始化
	class ShopCarInvalidAdapter extends BaseAdapter{
		private Context mContext;
		private LayoutInflater mInflater;
		private ArrayList<CourseGood> theList;
		private boolean canEdit = false;
		private String code;
		
		/**
		 * Shares the activity's invalidList. The "invalid" code tells deleteHandler to remove the
		 * row without changing the total.
		 */
		public ShopCarInvalidAdapter(Context mContext, String theCode,ArrayList<CourseGood> list) {
			this.mContext = mContext;
			mInflater = LayoutInflater.from(mContext);
			theList = list;
			code = theCode;
		}
		//返回默认图片
		private DisplayImageOptions getDisplayImageOptions(int drawableId) {
			// Unlike the other adapters' options, these also cache images in memory.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
            		.cacheInMemory(true)
            		.cacheOnDisc(true)
            		.bitmapConfig(Bitmap.Config.RGB_565)
            		.showImageForEmptyUri(drawableId)
            		.showImageOnFail(drawableId)
            		.build();
			return options;
		}
		public void setCanEdit(boolean status){
			this.canEdit = status;
		}

		public ArrayList<CourseGood> getTheList() {
			return theList;
		}
		public void setTheList(ArrayList<CourseGood> theList) {
			this.theList = theList;
		}

		@Override
		public int getCount() {
			return theList!=null?theList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return theList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Reuses the cram-school row layout, greying the text once at inflation so every
			// recycled row keeps the grey colour.
			if(null==convertView){
				convertView = 
			    	mInflater.inflate(R.layout.shopcar_cramschool_item_layout,null);
				viewHolder = new ViewHolder();
				viewHolder.selectTv = (TextView) convertView.findViewById(R.id.shopcar_cramschool_tag_tv);
				viewHolder.selectTv.setTextColor(mContext.getResources().getColor(R.color.more_tv_color));
				viewHolder.imageV = (ImageView) convertView.findViewById(R.id.shopcar_cramschool_img);
				viewHolder.titleTv = (TextView) convertView.findViewById(R.id.shopcar_cramschool_title);
				viewHolder.titleTv.setTextColor(mContext.getResources().getColor(R.color.more_tv_color));
				viewHolder.pricetTv = (TextView) convertView.findViewById(R.id.shopcar_cramschool_price);
				viewHolder.pricetTv.setTextColor(mContext.getResources().getColor(R.color.more_tv_color));
				viewHolder.deleteBt = (ImageView) convertView.findViewById(R.id.shopcar_cramschool_delete_bt);
				viewHolder.secondDeleteBt = (ImageView) convertView.findViewById(R.id.shopcar_cramschool_delete_bt01);
				viewHolder.tagLayout = convertView.findViewById(R.id.shopcar_cramschool_tag_layout);
				viewHolder.insertCView = convertView.findViewById(R.id.insert_course_tv);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// Reset on every bind because the view may be recycled from a joinable cram-school
			// row.
			viewHolder.insertCView.setVisibility(View.GONE);
			final CourseGood good = theList.get(position);
			StringBuilder selectStr = new StringBuilder("已选: "+good.getBranch()+" · ");
			// Three row shapes. Cram-school goods show the full selection line and the first
			// delete button. One-to-one goods show branch plus section count. Any other good hides
			// the tag line and uses the second delete button.
			if(good instanceof CramSchoolGood){
				viewHolder.tagLayout.setVisibility(View.VISIBLE);
				viewHolder.secondDeleteBt.setVisibility(View.GONE);
				//设置选择
				CramSchoolOrderGood csGood = (CramSchoolOrderGood) good;
				String teacherStr = csGood.getTeacher();
				
				if(teacherStr!=null && !"".equals(teacherStr)){
					selectStr.append(csGood.getTeacher()+" · ");
				}else{
					selectStr.append("不限"+" · ");
				}
				selectStr.append(csGood.getTimeSection());
				selectStr.append(" · "+csGood.getStartTime());
				viewHolder.selectTv.setText(selectStr.toString());
				//设置可删除按钮
				if(this.canEdit){
					viewHolder.deleteBt.setVisibility(View.VISIBLE);
					viewHolder.deleteBt.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showDeleteDialog(good, position);
						}
					});
				}else{
					viewHolder.deleteBt.setVisibility(View.INVISIBLE);
				}
				//是否应该插班
				if(good.isJoin()){
					viewHolder.insertCView.setVisibility(View.VISIBLE);
					// Shown but disabled, so the tag is visible on an invalid item without
					// reacting.
					viewHolder.insertCView.setEnabled(false);
				}
			} else if(good instanceof OneToOneGood){
				viewHolder.tagLayout.setVisibility(View.VISIBLE);
				viewHolder.secondDeleteBt.setVisibility(View.GONE);
				//设置选择
				OneToOneGood  oGood = (OneToOneGood) good;
				selectStr.append(oGood.getSections()+"讲");
				viewHolder.selectTv.setText(selectStr.toString());
				//设置可删除按钮
				if(this.canEdit){
					viewHolder.deleteBt.setVisibility(View.VISIBLE);
					viewHolder.deleteBt.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showDeleteDialog(good, position);
						}
					});
				}else{
					viewHolder.deleteBt.setVisibility(View.INVISIBLE);
				}
			}else{
				viewHolder.tagLayout.setVisibility(View.GONE);
				//设置可删除按钮
				if(this.canEdit){
					viewHolder.secondDeleteBt.setVisibility(View.VISIBLE);
					viewHolder.secondDeleteBt.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							showDeleteDialog(good, position);
						}
					});
				}else{
					viewHolder.secondDeleteBt.setVisibility(View.INVISIBLE);
				}
			}
			//设置图片
			
			MSApp.mImageLoader.displayImage(good.getCoverUrl(), viewHolder.imageV, getDisplayImageOptions(R.drawable.course_default));
			//设置标题
			viewHolder.titleTv.setText(good.getCourseName());
			//设置价格和讲次数
			viewHolder.pricetTv.setText("￥"+changePriceDouble(good.getCoursePrice())+" /"+good.getSections()+"讲");
			
			return convertView;
		}
		class ViewHolder {
			TextView selectTv;
			ImageView imageV;
			View insertCView;
			TextView titleTv;
			TextView pricetTv;
			ImageView deleteBt;
			ImageView secondDeleteBt;
			View tagLayout;
		}
		/**
		 * Same confirm flow as the other lists, sending the "invalid" code.
		 */
		private void showDeleteDialog(CourseGood good,int position) {
			final CourseGood gooddd = good;
			final int pos = position;
			AlertDialog dialog = new AlertDialog.Builder((ShopCarActivity)mContext).setTitle("提示")
					.setMessage("确定删除该课程？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							((ShopCarActivity)mContext).showProgress("正在删除...");
							ApiCaller.removeGoodFromCar(sessId, gooddd.getCarId(), code, "" + pos, deleteHandler);
						}
					}).setNegativeButton("取消",new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			dialog.setCancelable(false);
			dialog.show();
		}
	}

	/*  网络状态变化时切换错误提示 */
	@Override
	public void changeNetworkErrorViewToShow(boolean status) {
		// A false status means the network is back: the hint hides, checkout and edit return, and
		// the cart reloads if canLoad is set.
		if(!status){
			findViewById(R.id.network_error_hint).setVisibility(View.GONE);
			priceBt.setEnabled(true);
			editBt.setVisibility(View.VISIBLE);
			if(canLoad){
				Logger.getLogger().e("changeNetworkErrorViewToShow");
				refreshUserInfo();
			}
		}else{
			findViewById(R.id.network_error_hint).setVisibility(View.VISIBLE);
			// Network lost: edit mode is left, the keyboard is hidden and checkout is disabled.
			// Only the one-to-one adapter is told here.
			canEdit = false;
			editBt.setText("编辑");
			editBt.requestFocusFromTouch();
			hideInputMethod(editBt.getWindowToken());
			if(oneToOneAdapter != null){
				oneToOneAdapter.setCanEdit(canEdit);
				oneToOneAdapter.notifyDataSetChanged();
			}
			editBt.setVisibility(View.INVISIBLE);
			priceBt.setEnabled(false);
		}
	}
}
