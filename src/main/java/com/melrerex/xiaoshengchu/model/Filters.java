package com.melrerex.xiaoshengchu.model;

import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A filter group of the paper list: its field (the request parameter, e.g. "gradeid"), its title
 * and its values. JSON: {"field", "name", "list": [{"id", "name"}]}. The values are stored in the
 * filter table under parentid = field, not in this row.
 */
@DatabaseTable(tableName = Filters.DB_NAME)
public class Filters extends BaseModel {

	private static final long serialVersionUID = -8148207125937146021L;

	public static final String DB_NAME = "filters";
	public static final String FIELD_FIELD = "field";
	public static final String FIELD_NAME = "name";

	@DatabaseField(generatedId = true)
	int row;

	@DatabaseField(columnName = FIELD_FIELD, canBeNull = false)
	private String field = "";

	@DatabaseField(columnName = FIELD_NAME, canBeNull = false)
	private String name = "";

	private ArrayList<Filter> filters = new ArrayList<Filter>();

	public String getField() {
		return field;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Filter> getFilters() {
		return filters;
	}

	public void setFilters(ArrayList<Filter> filters) {
		this.filters = filters;
	}

	/**
	 * The identity (身份) "1" to "4" as a Filter named 家长, 学生, 老师 or 其他; any other value gives
	 * the name "".
	 */
	public static Filter getIdentifyFilter(String identity) {
		User user = new User();
		user.setIdentity(identity);
		Filter filter = new Filter();
		filter.setId(identity);
		filter.setName(user.getIdentityname());
		return filter;
	}

	/**
	 * A null or empty array returns null. Groups that fail to parse are skipped.
	 */
	public static ArrayList<Filters> jsonArray2ModelList(JSONArray jsonArray) {
		ArrayList<Filters> result = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			result = new ArrayList<Filters>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					MyJSONObject jsonObject = new MyJSONObject(jsonArray.getJSONObject(i));
					Filters obj = new Filters();
					obj.field = jsonObject.getString(FIELD_FIELD);
					obj.name = jsonObject.getString(FIELD_NAME);
					ArrayList<Filter> values = Filter.jsonArray2ModelList(jsonObject.getJSONArray("list"), Filter.FIELD_ID, Filter.FIELD_NAME, obj.field);
					if (values != null) {
						obj.filters = values;
					}
					result.add(obj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}
}
