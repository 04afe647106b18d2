/*
 * Shows the project's subjects as an icon-and-name list and opens a papers screen for the tapped
 * one. onCreate fills the name-to-icon map, builds the layout, then calls getData and showListview
 * in that order, because the list check reads the titles that getData builds. The adapter builds
 * each row from titles by position and from mImgs by name. A tap logs an analytics event with the
 * subject name and starts PapersActivity with the row index. If there are no subjects, a toast
 * replaces the list.
 */
package com.melrerex.xiaoshengchu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.task.SendEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TextQuestionsActivity extends BaseActivity
{
	private ListView listView;
	private Toast mToast;
	/**
	 * Maps a subject name to its icon resource; getView looks up each row's title here, so every
	 * name from Define.getSubjects needs a matching key.
	 */
	private Map<String, Integer> mImgs = new HashMap<String, Integer>();
	private ArrayList<Filter> subjectList;

	/**
	 * Built from subjectList in the same order, so one index addresses both lists.
	 */
	private ArrayList<String> titles;

	/**
	 * Reads titles directly, so it may only be attached after getData has filled that list.
	 */
	private BaseAdapter mExamAdapter = new BaseAdapter()
	{

		@Override
		public int getCount()
		{
			return titles.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			return null;
		}

		@Override
		public long getItemId(int arg0)
		{
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder;
			// Inflates exam_item once per recycled view and caches its two children in a tag, so
			// scrolling reuses them without repeated findViewById calls.
			if (convertView == null)
			{
				holder = new ViewHolder();
				convertView = LayoutInflater.from(
						TextQuestionsActivity.this).inflate(
						R.layout.exam_item, null);
				holder.exam_subject_icon = (ImageView) convertView
						.findViewById(R.id.exam_subject_icon);
				holder.exam_subject_text = (TextView) convertView
						.findViewById(R.id.exam_subject_text);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}

			String subjectname = titles.get(position);
			holder.exam_subject_icon.setImageResource(mImgs.get(subjectname));
			holder.exam_subject_text.setText(subjectname);
			return convertView;
		}

		class ViewHolder
		{
			ImageView exam_subject_icon;
			TextView exam_subject_text;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Keys must match the subject names exactly as returned by getName().
		mImgs.put("语文", R.drawable.btn_chain_normal2x);
		mImgs.put("数学", R.drawable.shuxue);
		mImgs.put("英语", R.drawable.yingyu);
		mImgs.put("物理", R.drawable.wuli);
		mImgs.put("化学", R.drawable.huaxue);
		mImgs.put("政治", R.drawable.zhengzhi);
		mImgs.put("历史", R.drawable.lishi);
		mImgs.put("地理", R.drawable.dili);
		mImgs.put("生物", R.drawable.shengwu);
		setContentView(R.layout.exam_activity);
		TextView tvTitile = (TextView) findViewById(R.id.tv_title);
		tvTitile.setText("权威试卷");
		Button backBtn = (Button) findViewById(R.id.bt_back);
		backBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// Hides the soft keyboard before closing so it doesn't stay up over the previous
				// screen.
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
				imm.hideSoftInputFromWindow(arg0.getWindowToken(), 0); 
				finish();
			}
		});
		// getData must run first: showListview decides between list and toast from titles.size().
		getData();
		showListview();
	}

	private void getData()
	{
		subjectList = Define.getSubjects(Define.PROJECT_TARGET);
		titles = new ArrayList<String>();
		for (int i = 0; i < subjectList.size(); i++)
		{
			titles.add(subjectList.get(i).getName());
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Runs on every resume, not only on first creation.
		SendEvent.sendCityAndIp(this);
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
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Dismisses any toast still showing so it doesn't outlive the screen.
		cancelToast();
	}

	protected void showListview()
	{
		// When there are no subjects the list gets neither an adapter nor a click listener; only
		// the toast is shown.
		if (titles.size() > 0)
		{
			listView = (ListView) findViewById(R.id.lv_list);
			listView.setAdapter(mExamAdapter);
	
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
	
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id)
				{
					Map<String, String> agentMap = new HashMap<String, String>();
					agentMap.put("paper_class", titles.get(position));
					MobclickAgent.onEvent(TextQuestionsActivity.this, "papers_info", agentMap);
					Intent intent = new Intent(TextQuestionsActivity.this,
							PapersActivity.class);
					// Only the row index is passed; it equals the index in subjectList because
					// titles keeps that order.
					intent.putExtra("position", position);
					startActivity(intent);
				}
			});
		}
		else
		{
			showToast("数据不存在");
		}

	}

	private void showToast(String msg)
	{
		// Cancels the previous toast first so a new message replaces it instead of queueing behind
		// it.
		cancelToast();
		mToast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
		mToast.show();
	}

	private void cancelToast()
	{
		if (mToast != null)
		{
			mToast.cancel();
			mToast = null;
		}
	}
}
