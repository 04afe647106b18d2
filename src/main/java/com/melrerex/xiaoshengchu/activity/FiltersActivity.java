/*
 * Lists the filter groups for a paper type, lets the user pick options through FilterActivity, and
 * returns the picks to the caller. onCreate reads "typeid" (default "1") and any earlier picks
 * from "filters", initData shows cached groups when offline, and then a progress dialog is shown
 * while the groups are requested from the server; filtersHandler caches and displays the reply.
 * filtersChoosedList is shared by the row adapter, the clear and OK buttons and onActivityResult,
 * and each change to it is followed by notifyDataSetChanged so the rows' chosen labels stay
 * current.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.Filters;
import com.melrerex.xiaoshengchu.web.ApiCaller;
import com.melrerex.xiaoshengchu.web.ApiCaller.ResultHandler;

import java.util.ArrayList;

public class FiltersActivity extends BaseActivity {
	private ListView listView;
	private FiltersAdapter adapter;
	
	private ArrayList<Filters> filtersList;
	private ArrayList<Filter> filtersChoosedList;
	
	private String typeId = "1";
	
	private ProgressDialog dialog;
	private void cancelProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
	}
	
	/**
	 * A dialog that already exists is cancelled and shown again, so repeated calls reuse one
	 * dialog.
	 */
	private void showProgress() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("加载中...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
		} else {
			cancelProgress();
		}
		dialog.show();
	}
	
	private ResultHandler<ArrayList<Filters>> filtersHandler = new ResultHandler<ArrayList<Filters>>() {

		@Override
		public void doResult(ArrayList<Filters> result, MyError error) {
			// The dialog is dismissed first so neither the data path nor the message path leaves
			// it spinning.
			cancelProgress();
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					Filters filters = result.get(i);
					// Each received group is written to the local store, which initData reads back
					// through getFilterss when there is no network.
					LogicControl.inserOrUpdateFilters(filters);
				}
				filtersList = result;
				if (adapter == null) {
					adapter = new FiltersAdapter();
					listView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else {
				// An empty or null reply is told apart by connectivity: no network gives a
				// no-connection toast, otherwise a no-data toast, and the list keeps what it
				// already shows.
				if (!MSApp.getInstance().isConnectNet()) {
					showToast("网络无连接");
				} else {
					showToast("没有数据");
				}
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.filters);
		
		Intent intent = getIntent();
		if (intent != null) {
			// typeid selects which paper type's groups getPaperListFilters fetches.
			if (intent.getExtras().containsKey("typeid")) {
				typeId = intent.getExtras().getString("typeid");
			}
			if (intent.getExtras().containsKey("filters")) {
				filtersChoosedList = (ArrayList<Filter>) intent.getSerializableExtra("filters");
			}
		}

		initViews();
		initData();
		showProgress();
		ApiCaller.getPaperListFilters(typeId, filtersHandler);
	}
	
	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_list);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FiltersActivity.this, FilterActivity.class);
				Filters filters = filtersList.get(position);
				intent.putExtra("filters", filters);
				// 101 is the request code onActivityResult checks before reading the "choosed"
				// extra that FilterActivity returns.
				startActivityForResult(intent, 101);
			}
			
		});
		
		Button bt_clear = (Button) findViewById(R.id.bt_clear);
		bt_clear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (filtersChoosedList != null) {
					filtersChoosedList.clear();
					adapter.notifyDataSetChanged();
					// Besides emptying the picks here, an Intent with the action "clear" is
					// broadcast to any receivers.
					sendBroadcast(new Intent("clear"));
				}
			}
		});
		
		Button bt_ok = (Button) findViewById(R.id.bt_ok);
		bt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// An empty selection sends result 201 without a "filters" extra rather than an
				// empty list.
				if (filtersChoosedList != null && filtersChoosedList.size() > 0) {
					intent.putExtra("filters", filtersChoosedList);
				}
				setResult(201, intent);
				finish();
			}
		});
	}
	
	private void initData() {
		if (!MSApp.getInstance().isConnectNet()) {
			filtersList = LogicControl.getFilterss();
		}
		if (filtersList == null) {
			filtersList = new ArrayList<Filters>();
		}
		if (filtersChoosedList == null) {
			filtersChoosedList = new ArrayList<Filter>();
		}
		// Shown at once, so the cached groups show offline and 清除 works before a reply.
		adapter = new FiltersAdapter();
		listView.setAdapter(adapter);
	}
	
	private Toast mToast;
	private void cancelToast() {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = null;
	}
	
	private void showToast(String msg) {
		cancelToast();
		mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToast.show();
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
    
	public void onStop() {
        super.onStop();
        cancelToast();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelProgress();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is not checked; FilterActivity's cancel path sets no data, so data is
		// null and the picks stay as they were.
		if (requestCode == 101) {
			if (data != null) {
				if (data.getExtras() != null) {
					if (data.getExtras().containsKey("choosed")) {
						Filter filter = (Filter) data.getSerializableExtra("choosed");
						if (filtersChoosedList == null) {
							filtersChoosedList = new ArrayList<Filter>();
						} else {
							// Earlier picks whose parentid matches the new pick are removed before
							// it is appended, so a new choice in a group takes the old one's
							// place.
							for (int i = 0; i < filtersChoosedList.size(); i++) {
								if (filtersChoosedList.get(i).getParentid().equals(filter.getParentid())) {
									filtersChoosedList.remove(i);
									i--;
									if (i < 0) {
										i = 0;
									}
								}
							}
						}
						filtersChoosedList.add(filter);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private class FiltersAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return filtersList.size();
		}

		@Override
		public Object getItem(int position) {
			
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(FiltersActivity.this).inflate(R.layout.filters_item, null);
				holder = new ViewHolder();
				holder.titleTv = (TextView)convertView.findViewById(R.id.tv_title);
				holder.chooseTv = (TextView)convertView.findViewById(R.id.tv_choosed);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Filters filters = filtersList.get(position);
			holder.titleTv.setText(filters.getName());
			// The label is cleared first because rows are recycled; it then shows the name of a
			// pick whose parentid equals this group's field, the last match winning.
			holder.chooseTv.setText("");
			for (int i = 0; i < filtersChoosedList.size(); i++) {
				Filter filter = filtersChoosedList.get(i);
				if (filter.getParentid().equals(filters.getField())) {
					holder.chooseTv.setText(filter.getName());
				}
			}
			return convertView;
		}
		
		class ViewHolder {
			TextView titleTv;
			TextView chooseTv;
		}
	}
}
