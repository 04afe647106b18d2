/*
 * Shows a paged, pull-to-refresh list of homework questions, filtered by a subject picked in an
 * indicator strip. onCreate calls initialize, which wires the views, sets the starting data
 * (cached questions when offline, first subject as the default filter), binds the indicator and
 * adapter, then fires the first request. Every fetch goes through getCurrentQuestions and lands in
 * questionHandler. The handler caches each question, replaces the list on page 1 or appends on
 * later pages, and tells pullListView whether more pages may exist. A subject change shows a
 * progress dialog, and the handler dismisses it shortly after any response.
 */
package com.melrerex.xiaoshengchu.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.adapter.QuestionAdapter;
import com.melrerex.xiaoshengchu.component.MyIndicator;
import com.melrerex.xiaoshengchu.component.PullRefreshListViewUtil;
import com.melrerex.xiaoshengchu.component.PullToRefreshListView;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.logic.LogicControl;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.web.ApiCaller;

import java.util.ArrayList;

public class QuestionsActivity extends BaseActivity {
	
	/**
	 * Set to this activity in onCreate; the listeners, adapter and dialog all use it.
	 */
	Context context = null;
	
	QuestionAdapter adpter;
	ArrayList<Question> questionList;
	ArrayList<Filter> subjectList;
	
	MyIndicator idc_subjects;
	ListView lv_list;
	PullRefreshListViewUtil pullListView;
	
	String keywords = "";
	/**
	 * Sent as the subject filter with every request; set by initData and replaced by each
	 * indicator selection.
	 */
	String subjectid = "";

	ProgressDialog dialog;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.questions);
		initialize();
	}

	/**
	 * Order matters: initViews assigns lv_list, idc_subjects, pullListView and dialog, which the
	 * later calls read.
	 */
	public void initialize() {
		initViews();
		initData();
		loadData();
		getCurrentQuestions();
	}

	public void initViews() {
		
		
		Button bt_back = (Button)findViewById(R.id.bt_back);
		bt_back.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getContentView().getWindowToken(), 0);

						
						((Activity)context).finish();
						

					}
				});
		
		
		
		pullListView = new PullRefreshListViewUtil(context);
		PullToRefreshListView lv_list = (PullToRefreshListView) findViewById(R.id.lv_list);
		lv_list.onRefreshComplete();
		
		


		pullListView.setLoadMore(true);
		lv_list.setOnLoadMoreListener(new PullToRefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {

				// More is fetched only when the list holds at least a full page; with page size 20
				// and 15 items, the last page was short, so nothing is loaded.
				if(questionList != null && questionList.size() >= pullListView.getPageSize()){
					pullListView.loadMore();					
				}
			}
		});
		lv_list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				MSApp.getInstance().isConnectNet();
				// Resetting to page 1 makes the handler replace the list instead of appending.
				pullListView.setCurrentPage(1);
				pullListView.loadCurrent();
			}
		});

		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				int position = arg2;
				// ListView positions count header rows, so the header count is removed before
				// indexing questionList.
				position -= lv_list.getHeaderViewsCount();

							
				Intent intent = new Intent(context, QuestionDetailActivity.class);
				
				Question question = questionList.get(position);
				intent.putExtra("question", question);
				context.startActivity(intent);

			}
		});

		pullListView.setListView(lv_list);
		
		pullListView.setPullRefreshListViewUtilCallback(new PullRefreshListViewUtil.PullRefreshListViewUtilCallback() {
			@Override
			public void execute(int currentpage, int pagesize, boolean isOnline) {
				// The callback's arguments are ignored; getCurrentQuestions reads the page and
				// page size from pullListView itself.
				getCurrentQuestions();
			}
		});

		// Stored in the field so loadData can attach the adapter to it.
		this.lv_list = lv_list;

		
		idc_subjects = (MyIndicator)findViewById(R.id.idc_subjects);
		idc_subjects.setCallback(new MyIndicator.MyIndicatorCallback() {
			@Override
			public void onSelected(int index) {

				
				getContentView().post(new Runnable() {
					public void run() {

						if(dialog != null && ! dialog.isShowing()){
							dialog.show();
						}
					}
				});

				Logger.getLogger().d("onSelected "+ index);
				
                    // The index lines up with subjectList because loadData gave the indicator the
                    // names in the same order.
                    Filter filter = subjectList.get(index);
                    subjectid = filter.getId();

                    pullListView.setCurrentPage(1);
                    getCurrentQuestions();


			}
		});
		
		initProgressDialog();
	}
	private void initProgressDialog() {
		dialog =new ProgressDialog(context);
		dialog.setMessage("加载中...");
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
	}

	public void initData() {

		boolean isOnline = MSApp.getInstance().isConnectNet();

		// offline: fall back to locally cached questions
		if (!isOnline) {
            // When online the list starts empty and is filled by the first request.
            questionList = LogicControl.getQuestions();
        }
		
		if (questionList == null) {
			questionList = new ArrayList<Question>();
		}

		adpter = new QuestionAdapter(context, questionList, false, true);
		
		//题目
		subjectList = Define.getSubjects(Define.PROJECT_TARGET);
		if(subjectList == null){
			subjectList  = new ArrayList<Filter>();
		}
		
		// The first subject becomes the default filter; with no subjects the id is empty.
		boolean stu = (subjectList != null) & (subjectList.size() > 0);
		if(stu){
			Filter filter = subjectList.get(0);
			subjectid = filter.getId();
		}else{
			subjectid = "";
		}
		
	}

	public void loadData() {
		ArrayList<String> subjects = new ArrayList<String>();
		
		for(int i=0; i< subjectList.size(); i++){
			subjects.add(subjectList.get(i).getName());
		}
		idc_subjects.setData(subjects);
		
		
		lv_list.setAdapter(adpter);

		
		

	}
	
	
	
	ApiCaller.ResultHandler<ArrayList<Question>> questionHandler = new ApiCaller.ResultHandler<ArrayList<Question>>() {

		@Override
		public void doResult(final ArrayList<Question> result, MyError error) {

			if (result != null && result.size() > 0) {
				int i = 0;
				for (i = 0; i < result.size(); i++) {
					Question question = result.get(i);
                    // Each received question is stored through LogicControl, which is where
                    // initData reads cached questions from when offline.
                    LogicControl.inserOrUpdateQuestion(question, false);
                }
				if (pullListView.getCurrentPage() == 1) {
					questionList = result;
				} else {
					questionList.addAll(result);
				}
				// Only a short first page reports no more data; later pages report true whenever
				// they are non-empty. With page size 20, page 1 returning 12 gives false, while
				// page 3 returning 12 gives true.
				if(result.size() < pullListView.getPageSize() && pullListView.getCurrentPage() == 1){
					pullListView.onRefreshComplete(false);
				}else{
					pullListView.onRefreshComplete(true);
				}
				adpter.setQuestionList(questionList);
				adpter.notifyDataSetChanged();
			} else {
				// Empty or null result: offline shows a toast; online, page 1 clears the list, and
				// later pages just end the loading state.
				if (!MSApp.getInstance().isConnectNet()) {
					Toast.makeText(context, "网络没连接", Toast.LENGTH_SHORT).show();
					pullListView.onRefreshComplete(false);
				} else {
					if (pullListView.getCurrentPage() == 1) {
						//对象清空
						questionList = new ArrayList<Question>();

						pullListView.onRefreshComplete(false);
						adpter.setQuestionList(questionList);
						adpter.notifyDataSetChanged();
					}else{
						pullListView.onRefreshComplete(false);
					}
					
				}
			}
			
			// Delayed 300 ms after every response, pairing with the show in the subject callback.
			getContentView().postDelayed(new Runnable() {
				public void run() {
					if(dialog != null && dialog.isShowing()){
						dialog.dismiss();
					}
				}
			}, 300);
		}
	};
	
	
	void getCurrentQuestions(){
		// Sends the stored token, current subject, homework type and pullListView's page and page
		// size; questionHandler receives the result.
		MSApp.getInstance().persistLoad();
		ApiCaller.getQuestionList(MSApp.getInstance().appSettings.token, subjectid, Define.TYPE_HOMEWORK, pullListView.getCurrentPage(), pullListView.getPageSize(), questionHandler);			
	}
	
	/**
	 * Looked up on each call; it supplies the window token for hiding the keyboard and the view
	 * used to post runnables.
	 */
	View getContentView(){
		View view = findViewById(R.id.ll_content_view);
		return view;
	}
	
	
	
	
}
