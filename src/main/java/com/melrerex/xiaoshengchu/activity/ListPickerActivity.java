/*
 * Single-choice picker that lists grades or identities from resource arrays and returns the tapped
 * row to the caller. The "type" extra picks the arrays and the title, and flag extras decide
 * whether the back key is blocked or opens HomeActivity. A row tap returns result code 200 with
 * the label, the id and, when present, a science id. The clear button returns 202 or opens
 * HomeActivity. onCreate reads the extras first, because initViews uses type for the title, and
 * loadData needs both the views and the adapter.
 */
package com.melrerex.xiaoshengchu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.define.Define;

/**
 * 列表选择，适用于单选
 */
public class ListPickerActivity extends BaseActivity {

	/**
	 * Values expected in the "type" extra: 1 selects the grade arrays, 2 the identity arrays.
	 */
	public static int GRADE_TYPE = 1;
	public static int IDENTITY_TYPE = 2;

	private int type = GRADE_TYPE;// 默认为GRADE_TYPE

	private TextView returnTv;
	private ImageView returnIv;
	private Button clearBt;

	private ListView filterListView;

	private FiltersAdapter adpter;
	private String[] filterStrs = null;
	private int[] filterIds = null;
	/**
	 * Filled only for the grade list in the "gaokao" target and indexed by list position like
	 * filterStrs.
	 */
	private int[] scienceids = null;
	private boolean fromRegister = false;
	private boolean isSendToEmail = false;
	private boolean gotoHome=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 去掉程序标题
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_picker);

		// 获取list类型//1为年级，2为身份
		Intent intent = getIntent();
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("type")) {
			this.type = intent.getExtras().getInt("type");
		}
		// Only the presence of the extra counts; its value is not read.
		if (intent.hasExtra("isSendToEmail")) {
			isSendToEmail = true;
		}
		if (intent.hasExtra("fromRegister")) {
			fromRegister = true;
		}
		// Unlike the flags above, this one needs the extra present and set to true.
		if (intent.hasExtra("back_status")&&intent.getBooleanExtra("back_status", false)) {
			gotoHome = true;
		}
		// init view
		initViews();
		initData();
		loadData();
	}

	private void loadData() {
		// Coming from registration hides both return controls and the clear button, so a row must
		// be picked.
		if (fromRegister) {
			returnIv.setVisibility(View.GONE);
			returnTv.setVisibility(View.GONE);
			clearBt.setVisibility(View.GONE);
		}
		filterListView.setAdapter(adpter);
	}

	private void initData() {
		// get list data
		if (type == GRADE_TYPE) {
			// The label and id arrays are parallel: row i shows filterStrs[i] and reports
			// filterIds[i].
			filterStrs = getResources().getStringArray(R.array.grade_array);
			filterIds = getResources().getIntArray(R.array.grade_id_array);
			if ("gaokao".equals(Define.PROJECT_TARGET)) {
				scienceids = getResources().getIntArray(R.array.scienceid_array);
			}
		} else if (type == IDENTITY_TYPE) {
			filterStrs = getResources().getStringArray(R.array.identity_array);
			filterIds = getResources().getIntArray(R.array.identity_id_array);
		}
		adpter = new FiltersAdapter();
	}

	private void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText((type == GRADE_TYPE) ? "年级" : "身份");
		filterListView = (ListView) findViewById(R.id.lv_list);

		filterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				if (scienceids != null) {
					intent.putExtra("scienceid", "" + scienceids[position]);
				}
				intent.putExtra("choosed", filterStrs[position]);
				// id is what getItemId returned, filterIds[position], sent as a string; for
				// example, row 2 sends the text of filterIds[2].
				intent.putExtra("id", "" + id);
				setResult(200, intent);
				finish();
			}
		});

		returnIv = (ImageView) findViewById(R.id.iv_return);
		returnTv = (TextView) findViewById(R.id.tv_return);
		clearBt = (Button) findViewById(R.id.bt_clear);
		clearBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// With gotoHome set, HomeActivity is started without finishing this picker or
				// setting a result.
				if(gotoHome){
					intent.setClass(ListPickerActivity.this, HomeActivity.class);
					startActivity(intent);
				}else{
				   setResult(202, intent);
				   finish();
				}
			}
		});
	}

	/** 事件，捕获后退按键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key: from registration it does nothing, with gotoHome
		// it opens HomeActivity instead of closing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromRegister) {
				return true;
			}else if(gotoHome){
				Intent intent=new Intent(this, HomeActivity.class);
				startActivity(intent);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class FiltersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return filterStrs.length;
		}

		@Override
		public Object getItem(int position) {
			return filterStrs[position];
		}

		@Override
		public long getItemId(int position) {
			// Makes the id passed to onItemClick come from filterIds rather than the row position.
			return filterIds[position];
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vHolder;
			// Rows are reused: a new row is inflated and its TextViews cached in a ViewHolder tag,
			// a recycled row reuses that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(ListPickerActivity.this).inflate(R.layout.filters_item, null);
				vHolder = new ViewHolder();
				vHolder.title = (TextView) convertView.findViewById(R.id.tv_title);
				vHolder.value = (TextView) convertView.findViewById(R.id.tv_choosed);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}
			vHolder.title.setText(filterStrs[position]);
			// The second text is always cleared, so a recycled row never keeps an earlier value.
			vHolder.value.setText("");

			return convertView;

		}

		class ViewHolder {

			TextView title, value;
		}
	}

}
