package com.melrerex.xiaoshengchu.yuyueactivity;

import android.app.Activity;
import android.os.Handler;

import com.melrerex.xiaoshengchu.model.Yuyue_subjectlist;

import java.util.List;

/**
 * Subject picker (the chosen grade's subjects): a tap sends what=2 with "name" (name) and "id"
 * (id).
 */
public class Yuyue_Subject_pop extends Yuyue_List_pop<Yuyue_subjectlist> {

	public Yuyue_Subject_pop(Activity context, List<Yuyue_subjectlist> list, Handler myHandler) {
		super(context, "请选择科目", list, myHandler, 2, "name", "id");
	}

	@Override
	String nameOf(Yuyue_subjectlist item) {
		return item.getName();
	}

	@Override
	int idOf(Yuyue_subjectlist item) {
		return item.getId();
	}
}
