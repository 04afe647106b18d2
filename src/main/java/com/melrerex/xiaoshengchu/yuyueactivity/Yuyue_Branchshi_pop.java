package com.melrerex.xiaoshengchu.yuyueactivity;

import android.app.Activity;
import android.os.Handler;

import com.melrerex.xiaoshengchu.model.Yuyue_citylist;

import java.util.List;

/**
 * City picker: a tap sends what=5 with "shiname" (name) and "shiid" (id).
 */
public class Yuyue_Branchshi_pop extends Yuyue_List_pop<Yuyue_citylist> {

	public Yuyue_Branchshi_pop(Activity context, List<Yuyue_citylist> list, Handler myHandler) {
		super(context, "请选择市", list, myHandler, 5, "shiname", "shiid");
	}

	@Override
	String nameOf(Yuyue_citylist item) {
		return item.getName();
	}

	@Override
	int idOf(Yuyue_citylist item) {
		return item.getId();
	}
}
