package com.melrerex.xiaoshengchu.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.adapter.AnswerItemView;
import com.melrerex.xiaoshengchu.adapter.QuestionItemView;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.web.ApiCaller;

/**
 * One question and its answer. The question from the "question" extra shows at once; its detail,
 * with the answer, is then fetched by id and replaces it.
 */
public class QuestionDetailActivity extends BaseActivity {

	private QuestionItemView questionView;
	private AnswerItemView answerView;

	private ApiCaller.ResultHandler<Question> detailHandler = new ApiCaller.ResultHandler<Question>() {
		@Override
		public void doResult(Question result, MyError error) {
			if (error.getErrorCode() == ErrorCode.OK && result != null) {
				showQuestion(result);
			} else {
				Toast.makeText(QuestionDetailActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.question_detail);
		Button bt_back = (Button) findViewById(R.id.bt_back);
		bt_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		LinearLayout ll_detail = (LinearLayout) findViewById(R.id.ll_detail);
		questionView = new QuestionItemView(this);
		answerView = new AnswerItemView(this);
		ll_detail.addView(questionView);
		ll_detail.addView(answerView);

		Question question = (Question) getIntent().getSerializableExtra("question");
		showQuestion(question);
		MSApp.getInstance().persistLoad();
		ApiCaller.getQuestionDetail(MSApp.getInstance().appSettings.token, question.getId(), detailHandler);
	}

	private void showQuestion(Question question) {
		questionView.setQuestion(question, true, true);
		answerView.setAnser(question.getAnswer(), question.getStatus(), false, false);
	}
}
