package com.melrerex.xiaoshengchu.yuyueactivity;

import android.app.Activity;
import android.os.Handler;

import com.melrerex.xiaoshengchu.model.Yuyue_citylist_area_list;

import java.util.List;

/**
 * Area picker (the chosen city's areas): a tap sends what=6 with "quname" (name) and "quid" (id).
 */
public class Yuyue_Branchqu_pop extends Yuyue_List_pop<Yuyue_citylist_area_list> {

	public Yuyue_Branchqu_pop(Activity context,
			List<Yuyue_citylist_area_list> list, Handler myHandler) {
		super(context, "请选择区", list, myHandler, 6, "quname", "quid");
	}

	@Override
	String nameOf(Yuyue_citylist_area_list item) {
		return item.getName();
	}

	@Override
	int idOf(Yuyue_citylist_area_list item) {
		return item.getId();
	}
}
