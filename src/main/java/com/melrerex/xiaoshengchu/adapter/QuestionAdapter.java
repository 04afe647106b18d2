package com.melrerex.xiaoshengchu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.melrerex.xiaoshengchu.model.Question;

import java.util.ArrayList;

/**
 * Rows of questions, each a QuestionItemView; showStatus and showSubject are handed to
 * QuestionItemView.setQuestion for every row.
 */
public class QuestionAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Question> questionList;
	private boolean showStatus;
	private boolean showSubject;

	public QuestionAdapter(Context context, ArrayList<Question> questionList, boolean showStatus, boolean showSubject) {
		this.context = context;
		this.questionList = questionList;
		this.showStatus = showStatus;
		this.showSubject = showSubject;
	}

	public void setQuestionList(ArrayList<Question> questionList) {
		this.questionList = questionList;
	}

	@Override
	public int getCount() {
		return questionList.size();
	}

	@Override
	public Object getItem(int position) {
		return questionList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionItemView itemView = (QuestionItemView) convertView;
		if (itemView == null) {
			itemView = new QuestionItemView(context);
		}
		itemView.setQuestion(questionList.get(position), showStatus, showSubject);
		return itemView;
	}
}
