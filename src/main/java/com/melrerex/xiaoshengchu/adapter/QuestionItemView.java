/*
 * Renders one question as a row with its content, subject tag, time, optional image and status
 * ribbon. The constructor inflates question_item and caches the child views. setQuestion then
 * fills them, using setTime to turn a seconds timestamp into a short label and setState to pick
 * the ribbon from the status code.
 */
package com.melrerex.xiaoshengchu.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.activity.ImageBrowserActivity;
import com.melrerex.xiaoshengchu.component.RoundedImageView;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.util.DateTools;
import com.nostra13.universalimageloader.core.ImageLoader;

public class QuestionItemView extends LinearLayout {

	Context context;

	TextView tv_subject, tv_time, tv_content;
	RoundedImageView iv_attach;
	ImageView iv_state;
	LinearLayout ll_state;

	public QuestionItemView(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.question_item, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_attach = (RoundedImageView) findViewById(R.id.iv_attach);
		iv_attach.setCornerRadius((int) (2 * Define.DENSITY));
		iv_state = (ImageView) findViewById(R.id.iv_state);
		ll_state = (LinearLayout) findViewById(R.id.ll_state);

	}

	public void setQuestion(final Question question, boolean showStatus, boolean showSubject) {
		if (question != null) {
			tv_content.setText(question.getContent());
			tv_subject.setText(question.getSubject());
			// The subject tag is hidden with INVISIBLE, keeping its space. This happens when
			// subjects are turned off or when either the subject id or the name is null or blank.
			if (!showSubject || question.getSubjectid() == null || question.getSubject() == null || question.getSubjectid().trim().equals("") || question.getSubject().trim().equals("")) {
				tv_subject.setVisibility(View.INVISIBLE);
			} else {
				tv_subject.setVisibility(View.VISIBLE);
			}
			setTime(question.getInputtime());
			setState(question.getStatus());
			// getImage must not be null here, and an empty string means there is no attachment.
			// The tap listener opens the image browser with this question's URL.
			if (question.getImage().equals("")) {
				iv_attach.setVisibility(View.GONE);
			} else {
				iv_attach.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(question.getImage(), iv_attach);
				iv_attach.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(context, ImageBrowserActivity.class);
						intent.putExtra("url", question.getImage());
						context.startActivity(intent);
					}
				});
			}
		}
		// This is applied even when question is null, so the status strip always follows
		// showStatus.
		ll_state.setVisibility(showStatus ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Seconds are multiplied by 1000 to get milliseconds. A time later than now shows a fixed
	 * label, today shows HH:mm, yesterday shows a fixed label, this year shows MM-dd, and anything
	 * else shows yyyy-MM-dd. If parsing fails, the raw string is shown.
	 */
	public void setTime(String time) {
		if (time == null || time.equals("")) {
		} else {
			try {
				long millsecond = Long.parseLong(time) * 1000;
				time = DateTools.timestampToStr(millsecond, "yyyy-MM-dd");
				if (millsecond > System.currentTimeMillis()) {
					time = "刚刚";
				} else if (DateTools.isToday(millsecond)) {
					time = DateTools.timestampToStr(millsecond, "HH:mm");
				} else if (DateTools.isNDaysAgo(millsecond, 1)) {
					time = "昨天";
				} else if (DateTools.isThisYear(millsecond)) {
					time = DateTools.timestampToStr(millsecond, "MM-dd");
				}
			} catch (Exception ex) {
			}
		}
		tv_time.setText(time);
	}

	public void setState(String state) {
		// Grey is set first, so null or an unknown code shows ribbon_grey. "-1" switches to
		// ribbon_org and "1" to ribbon_grn.
		iv_state.setImageResource(R.drawable.ribbon_grey);
		if (state != null) {
			if (state.equals("0")) {
				iv_state.setImageResource(R.drawable.ribbon_grey);
			} else if (state.equals("-1")) {
				iv_state.setImageResource(R.drawable.ribbon_org);
			} else if (state.equals("1")) {
				iv_state.setImageResource(R.drawable.ribbon_grn);
			}
		}
	}
}
