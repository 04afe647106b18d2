package com.melrerex.xiaoshengchu.yuyueactivity;

import android.app.Activity;
import android.os.Handler;

import com.melrerex.xiaoshengchu.model.Yuyue_citylist_area_list_branch_list;

import java.util.List;

/**
 * Campus picker (the chosen area's branches): a tap sends what=7 with "dizhiname" (name) and
 * "dizhiid" (id).
 */
public class Yuyue_Branchdizhi_pop extends Yuyue_List_pop<Yuyue_citylist_area_list_branch_list> {

	public Yuyue_Branchdizhi_pop(Activity context,
			List<Yuyue_citylist_area_list_branch_list> list, Handler myHandler) {
		super(context, "请选择校区", list, myHandler, 7, "dizhiname", "dizhiid");
	}

	@Override
	String nameOf(Yuyue_citylist_area_list_branch_list item) {
		return item.getName();
	}

	@Override
	int idOf(Yuyue_citylist_area_list_branch_list item) {
		return item.getBranchid();
	}
}
