package com.melrerex.xiaoshengchu.yuyueactivity;

import android.app.Activity;
import android.os.Handler;

import com.melrerex.xiaoshengchu.model.Yuyue_studytypelist;

import java.util.List;

/**
 * Study type picker (id 1 online, 2 offline): a tap sends what=4 with "studytypename" (name) and
 * "studytypeid" (id).
 */
public class Yuyue_StudyType_pop extends Yuyue_List_pop<Yuyue_studytypelist> {

	public Yuyue_StudyType_pop(Activity context, List<Yuyue_studytypelist> list, Handler myHandler) {
		super(context, "请选择学习方式", list, myHandler, 4, "studytypename", "studytypeid");
	}

	@Override
	String nameOf(Yuyue_studytypelist item) {
		return item.getName();
	}

	@Override
	int idOf(Yuyue_studytypelist item) {
		return item.getId();
	}
}
