/*
 * Builds one answer row in a question thread and fills it from an answer state string. The
 * constructor inflates answer_item, looks up the child views once and wires the feedback link.
 * setAnser is then called for each answer to set the text, attachment, time and ribbon, using
 * setTime for the timestamp. A view may be filled more than once, so setAnser first hides the
 * feedback link and the attachment.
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
import com.melrerex.xiaoshengchu.activity.FeedbackActivity;
import com.melrerex.xiaoshengchu.activity.ImageBrowserActivity;
import com.melrerex.xiaoshengchu.component.RoundedImageView;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.model.Answer;
import com.melrerex.xiaoshengchu.util.DateTools;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AnswerItemView extends LinearLayout {
	
	Context context;

	TextView tv_subject, tv_time, tv_content, tv_feedback;
	RoundedImageView iv_attach;
	ImageView iv_state;
	LinearLayout ll_state;

	public AnswerItemView(Context context) {
		super(context);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.answer_item, null);
		addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		tv_subject = (TextView) findViewById(R.id.tv_subject);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_content = (TextView) findViewById(R.id.tv_content);
		iv_attach = (RoundedImageView) findViewById(R.id.iv_attach);
		// The corner radius is 2 scaled by Define.DENSITY, so it grows with screen density.
		iv_attach.setCornerRadius((int)(2*Define.DENSITY));
		iv_state = (ImageView) findViewById(R.id.iv_state);
		ll_state = (LinearLayout) findViewById(R.id.ll_state);
		
		tv_feedback = (TextView) findViewById(R.id.tv_feedback);
		tv_feedback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(context, FeedbackActivity.class);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * State "1" shows the answer's content, time and optional image. State "0" shows a waiting
	 * message. State "-1" shows a rejection message plus the feedback link. Any other state leaves
	 * the content text and ribbon as they were. state must be non-null because equals is called on
	 * it. answer may be null in state "1", and then only the ribbon changes.
	 */
	public void setAnser(final Answer answer, String state, boolean isQuestionType,boolean isTipsType) {
		tv_feedback.setVisibility(View.GONE);
		iv_attach.setVisibility(View.GONE);
		if (state.equals("1")) {
			if (answer != null) {
				tv_content.setText(answer.getContent());
				setTime(answer.getTime());
				if (answer.getImage().equals("")) {
					iv_attach.setVisibility(View.GONE);
				} else {
					iv_attach.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(answer.getImage(), iv_attach);
					// The listener is attached only when an image exists. Without one the view is
					// GONE, so a listener left from an earlier answer cannot be tapped.
					iv_attach.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context, ImageBrowserActivity.class);
							intent.putExtra("url", answer.getImage());
							context.startActivity(intent);
						}
					});
				}
			}
			if(isQuestionType){
				iv_state.setImageResource(R.drawable.ribbon_mr_left);
			} else {
				iv_state.setImageResource(R.drawable.ribbon_answer_left);
			}
			
			
		} else if (state.equals("0")) {
			tv_content.setText("专家正在解答中，等候时间可能稍长，建议您先浏览Apps的其他内容…");
			iv_state.setImageResource(R.drawable.ribbon_gray_left);
		} else if (state.equals("-1")) {
			tv_content.setText("很遗憾，问题不清晰或不完整，请查看问题或者照片的清晰度。如有任何使用上的疑问，请随时反馈给我们，谢谢你的支持！");
			tv_feedback.setVisibility(View.VISIBLE);
			iv_state.setImageResource(R.drawable.ribbon_org_left);
		}
		// This runs after the state branches, so a tips-type row always gets this ribbon, whatever
		// its state.
		if(isTipsType){
			iv_state.setImageResource(R.drawable.ribbon_solve_lft);
		}
	}

	/**
	 * time is Unix seconds as text, and multiplying by 1000 gives milliseconds. Today shows HH:mm,
	 * yesterday shows a fixed label and earlier this year shows MM-dd. Older times keep the
	 * yyyy-MM-dd set first. If parsing fails, the raw string is shown.
	 */
	public void setTime(String time) {
		if (time == null || time.equals("")) {
		} else {
			try {
				long millsecond = Long.parseLong(time) * 1000;
				time = DateTools.timestampToStr(millsecond, "yyyy-MM-dd");
				if (DateTools.isToday(millsecond)) {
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
}
