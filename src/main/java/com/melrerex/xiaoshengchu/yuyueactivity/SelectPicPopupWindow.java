package com.melrerex.xiaoshengchu.yuyueactivity;

import android.app.Activity;
import android.os.Handler;

import com.melrerex.xiaoshengchu.model.Yuyue_gradelist;

import java.util.List;

/**
 * Grade picker of the booking screens: a tap sends what=1 with "name" (name) and "id" (id).
 */
public class SelectPicPopupWindow extends Yuyue_List_pop<Yuyue_gradelist> {

	public SelectPicPopupWindow(Activity context, List<Yuyue_gradelist> list, Handler myHandler) {
		super(context, "请选择年级", list, myHandler, 1, "name", "id");
	}

	@Override
	String nameOf(Yuyue_gradelist item) {
		return item.getName();
	}

	@Override
	int idOf(Yuyue_gradelist item) {
		return item.getId();
	}
}
