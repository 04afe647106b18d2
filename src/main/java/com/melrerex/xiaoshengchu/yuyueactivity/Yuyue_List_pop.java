/*
 * Builds one row of names from the items through the subclass's nameOf and shows them in the
 * inflated list. On a tap it reads the same position back from list for both the name and idOf, so
 * names and list must keep one order.
 */
package com.melrerex.xiaoshengchu.yuyueactivity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melrerex.guangdonggaokao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom popup with one list, the base of the booking pickers. A tap on a row sends message
 * "what" to the caller's handler with the row's name under nameKey and its id under idKey; the
 * handler dismisses the popup. A finger lifted above the list closes it, as in Yuyue_Time_pop.
 */
abstract class Yuyue_List_pop<T> extends PopupWindow {
	private View mMenuView;

	Yuyue_List_pop(Activity context, String title, final List<T> list, final Handler myHandler,
			final int what, final String nameKey, final String idKey) {
		super(context);
		mMenuView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.yuyue_list_pop_layout, null);
		((TextView) mMenuView.findViewById(R.id.pop_title_tv)).setText(title);
		List<String> names = new ArrayList<String>();
		// nameOf runs here, inside this constructor and before any subclass fields are set, so
		// overrides may only use their argument.
		for (int i = 0; i < list.size(); i++) {
			names.add(nameOf(list.get(i)));
		}
		ListView listView = (ListView) mMenuView.findViewById(R.id.listView1);
		listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
				names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Message msg = new Message();
				msg.what = what;
				Bundle bundle = new Bundle();
				bundle.putString(nameKey, nameOf(list.get(position)));
				bundle.putInt(idKey, idOf(list.get(position)));
				msg.setData(bundle);
				// Each tap sends its own message, so two taps before the popup closes deliver two
				// messages.
				myHandler.sendMessage(msg);
			}
		});
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Focusable lets the popup take key input, so the back key closes it.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.main_menu_animstyle);
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// pop_layout's top, in mMenuView's coordinates, marks where the list panel starts;
				// an up event above it, in the dimmed part, closes the popup.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					dismiss();
				}
				// Returning true consumes every touch on the popup's root.
				return true;
			}
		});
	}

	abstract String nameOf(T item);

	abstract int idOf(T item);
}
