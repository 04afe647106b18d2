/*
 * Serializable holder of four text values; lat and lng stay strings, so no numeric parsing or
 * range check happens here.
 */
package com.melrerex.xiaoshengchu.model;

import java.io.Serializable;

/**
 * App version, device model and location sent with exam-site requests.
 */
public class DataAnalysis implements Serializable {

	/**
	 * Fixed so serialized instances stay readable across class changes; altering it makes
	 * previously serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 6829402184749270853L;

	private String version;
	private String equipment;
	private String lat;
	private String lng;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getEquipment() {
		return equipment;
	}

	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
