package com.melrerex.xiaoshengchu.model;

import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news category (tab). The FIELD_ names are both the column names and the JSON keys.
 * updatetime is the newest news time seen for the category (epoch seconds as text); it is not
 * sent with the category, so it starts at "0" and NewsActivity keeps it up to date.
 */
@DatabaseTable(tableName = Category.DB_NAME)
public class Category extends BaseModel {

	private static final long serialVersionUID = -3618422905713642217L;

	public static final String DB_NAME = "category";
	public static final String FIELD_CATID = "catid";
	public static final String FIELD_CATNAME = "catname";
	public static final String FIELD_UPDATETIME = "updatetime";

	/**
	 * Local key generated on insert; it also keeps the categories in the order they were stored.
	 */
	@DatabaseField(generatedId = true)
	int row;

	@DatabaseField(columnName = FIELD_CATID, canBeNull = false)
	private String catid = "";

	@DatabaseField(columnName = FIELD_CATNAME, canBeNull = false)
	private String catname = "";

	@DatabaseField(columnName = FIELD_UPDATETIME, canBeNull = false)
	private String updatetime = "0";

	public String getCatid() {
		return catid;
	}

	public String getCatname() {
		return catname;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	/**
	 * Returns null when a key holds a value of the wrong type; missing keys give "".
	 */
	private static Category jsonObject2Model(JSONObject jsonObject1) {
		Category result = new Category();
		try {
			MyJSONObject jsonObject = new MyJSONObject(jsonObject1);
			result.catid = jsonObject.getString(FIELD_CATID);
			result.catname = jsonObject.getString(FIELD_CATNAME);
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * A null or empty array returns null. Items that fail to parse are skipped.
	 */
	public static ArrayList<Category> jsonArray2ModelList(JSONArray jsonArray) {
		ArrayList<Category> result = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			result = new ArrayList<Category>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					Category obj = jsonObject2Model(jsonArray.getJSONObject(i));
					if (obj != null) {
						result.add(obj);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
