package com.melrerex.xiaoshengchu.model;

import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One value of a filter group (a grade, subject, area ...). parentid is the field of the group it
 * belongs to, e.g. "gradeid", which is how chosen values are matched to their group.
 */
@DatabaseTable(tableName = Filter.DB_NAME)
public class Filter extends BaseModel {

	private static final long serialVersionUID = 7215840396318871054L;

	public static final String DB_NAME = "filter";
	public static final String FIELD_ID = "id";
	public static final String FIELD_NAME = "name";
	public static final String FIELD_PARENTID = "parentid";
	public static final String FIELD_TYPE = "type";
	/**
	 * Field (and JSON key) of the grade group.
	 */
	public static final String FIELD_NAME_GRADEID = "gradeid";

	@DatabaseField(generatedId = true)
	int row;

	@DatabaseField(columnName = FIELD_ID, canBeNull = false)
	private String id = "";

	@DatabaseField(columnName = FIELD_NAME, canBeNull = false)
	private String name = "";

	@DatabaseField(columnName = FIELD_PARENTID, canBeNull = false)
	private String parentid = "";

	/**
	 * Column added by LogicBase's schema upgrade; stays "".
	 */
	@DatabaseField(columnName = FIELD_TYPE, canBeNull = false)
	private String type = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParentid() {
		return parentid;
	}

	/**
	 * Reads each item's id and name from the given keys and sets parentid on all of them. A null
	 * or empty array returns null; items that fail to parse are skipped.
	 */
	public static ArrayList<Filter> jsonArray2ModelList(JSONArray jsonArray, String idKey, String nameKey, String parentid) {
		ArrayList<Filter> result = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			result = new ArrayList<Filter>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					MyJSONObject jsonObject = new MyJSONObject(jsonArray.getJSONObject(i));
					Filter filter = new Filter();
					filter.id = jsonObject.getString(idKey);
					filter.name = jsonObject.getString(nameKey);
					filter.parentid = parentid;
					result.add(filter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
