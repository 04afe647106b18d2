/*
 * Wraps a JSONObject so that an absent key, or a null wrapped object, yields a default ("", 0, an
 * empty array or an empty object) instead of throwing.
 */
package com.melrerex.xiaoshengchu.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyJSONObject {
	JSONObject jsonObject = new JSONObject();

	public MyJSONObject(JSONObject jsonObject){
		this.jsonObject = jsonObject;
	}

	/**
	 * A key that is present but holds a value that cannot be converted still throws JSONException,
	 * e.g. getLong on "abc".
	 */
	public String getString(String string) throws JSONException{
		return has(string) ? jsonObject.getString(string) : "";
	}

	public long getLong(String string) throws JSONException{
		return has(string) ? jsonObject.getLong(string) : 0;
	}

	public JSONArray getJSONArray(String string) throws JSONException{
		return has(string) ? jsonObject.getJSONArray(string) : new JSONArray();
	}

	public JSONObject getJSONObject(String string) throws JSONException{
		return has(string) ? jsonObject.getJSONObject(string) : new JSONObject();
	}

	public boolean has(String string){
		return (jsonObject!=null&&jsonObject.has(string)) ? true:false;
	}
}
