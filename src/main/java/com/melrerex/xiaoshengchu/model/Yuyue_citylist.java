package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;
import java.util.List;

/**
 * A city offering bookings, with its areas.
 * Gson-mapped from api/onevone/get_onevone_book_attr, so the field names are the JSON keys.
 */
public class Yuyue_citylist implements Serializable {

	private static final long serialVersionUID = 30918594427534L;

	private int id;
	private String name;
	private List<Yuyue_citylist_area_list> area_list;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<Yuyue_citylist_area_list> getArea_list() {
		return area_list;
	}
}
