/*
 * Models an exam paper that is both a row of the ORMLite table named by DB_NAME and an object
 * built from server JSON. jsonArray2ModelList walks a JSONArray and passes each element to
 * jsonObject2Model, which copies nineteen string values through MyJSONObject by the FIELD_* keys.
 * The same constants name the table columns, so a JSON key and its column always share one
 * spelling. The preview_q and preview_a strings hold JSON arrays, which the matching list getters
 * re-parse on each call into url/alt maps. year and the two list fields carry no @DatabaseField,
 * so they are not stored in the table.
 */
package com.melrerex.xiaoshengchu.model;

import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@DatabaseTable(tableName = Paper.DB_NAME)
public class Paper extends BaseModel {
	public static final String DB_NAME = "paper";
	public static final String FIELD_SCHOOLID = "schoolid";
	public static final String FIELD_SUBJECT = "subject";
	public static final String FIELD_LINK = "link";
	public static final String FIELD_AREAID = "areaid";
	public static final String FIELD_DIFFICULTY = "difficulty";
	public static final String FIELD_PREVIEW_Q = "preview_q";
	public static final String FIELD_INPUTTIME = "inputtime";
	public static final String FIELD_ID = "id";
	public static final String FIELD_IS_NEW = "is_new";
	public static final String FIELD_TITLE = "title";
	public static final String FIELD_SHARE_LINK = "share_link";
	public static final String FIELD_SCHOOL = "school";
	public static final String FIELD_AREA = "area";
	public static final String FIELD_GRADE = "grade";
	public static final String FIELD_IS_HOT = "is_hot";
	public static final String FIELD_GRADEID = "gradeid";
	public static final String FIELD_VIEW_COUNT = "view_count";
	public static final String FIELD_PREVIEW_A = "preview_a";
	public static final String FIELD_SUBJECTID = "subjectid";

	@DatabaseField(generatedId = true)
	int row;

	/**
	 * Every column is canBeNull = false and every field starts as an empty string, so a freshly
	 * built Paper meets the NOT NULL constraints. A setter given null breaks that rule for its
	 * column.
	 */
	@DatabaseField(columnName = FIELD_SCHOOLID, canBeNull = false)
	private String schoolid = "";

	@DatabaseField(columnName = FIELD_SUBJECT, canBeNull = false)
	private String subject = "";

	@DatabaseField(columnName = FIELD_LINK, canBeNull = false)
	private String link = "";

	@DatabaseField(columnName = FIELD_AREAID, canBeNull = false)
	private String areaid = "";

	@DatabaseField(columnName = FIELD_DIFFICULTY, canBeNull = false)
	private String difficulty = "";

	/**
	 * Raw JSON text of an array whose elements carry url and alt; getArrayList turns it into maps.
	 */
	@DatabaseField(columnName = FIELD_PREVIEW_Q, canBeNull = false)
	private String preview_q = "";

	@DatabaseField(columnName = FIELD_INPUTTIME, canBeNull = false)
	private String inputtime = "";

	@DatabaseField(columnName = FIELD_ID, canBeNull = false)
	private String id = "";

	@DatabaseField(columnName = FIELD_IS_NEW, canBeNull = false)
	private String is_new = "";

	@DatabaseField(columnName = FIELD_TITLE, canBeNull = false)
	private String title = "";

	@DatabaseField(columnName = FIELD_SHARE_LINK, canBeNull = false)
	private String share_link = "";

	@DatabaseField(columnName = FIELD_SCHOOL, canBeNull = false)
	private String school = "";

	@DatabaseField(columnName = FIELD_AREA, canBeNull = false)
	private String area = "";

	@DatabaseField(columnName = FIELD_GRADE, canBeNull = false)
	private String grade = "";

	@DatabaseField(columnName = FIELD_IS_HOT, canBeNull = false)
	private String is_hot = "";

	@DatabaseField(columnName = FIELD_GRADEID, canBeNull = false)
	private String gradeid = "";

	@DatabaseField(columnName = FIELD_VIEW_COUNT, canBeNull = false)
	private String view_count = "";

	@DatabaseField(columnName = FIELD_PREVIEW_A, canBeNull = false)
	private String preview_a = "";

	@DatabaseField(columnName = FIELD_SUBJECTID, canBeNull = false)
	private String subjectid = "";

	/**
	 * Caches that each list getter overwrites, so a list handed to a setter lasts only until the
	 * next getter call.
	 */
	ArrayList<HashMap<String, String>> preview_aArrayList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> preview_qArrayList = new ArrayList<HashMap<String, String>>();
	/**
	 * Not a column and not filled by jsonObject2Model; it stays empty unless setYear is called.
	 */
	String year = "";

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getLink() {
		return link;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setPreview_q(String preview_q) {
		this.preview_q = preview_q;
	}

	public String getPreview_q() {
		return preview_q;
	}

	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}

	public String getInputtime() {
		return inputtime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setShare_link(String share_link) {
		this.share_link = share_link;
	}

	public String getShare_link() {
		return share_link;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSchool() {
		return school;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getArea() {
		return area;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getGrade() {
		return grade;
	}

	public void setIs_hot(String is_hot) {
		this.is_hot = is_hot;
	}

	public String getIs_hot() {
		return is_hot;
	}

	public void setGradeid(String gradeid) {
		this.gradeid = gradeid;
	}

	public String getGradeid() {
		return gradeid;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public String getView_count() {
		return view_count;
	}

	public void setPreview_a(String preview_a) {
		this.preview_a = preview_a;
	}

	public String getPreview_a() {
		return preview_a;
	}

	public void setSubjectid(String subjectid) {
		this.subjectid = subjectid;
	}

	public String getSubjectid() {
		return subjectid;
	}

	/**
	 * Parses jsonStr as a JSON array and keeps only the url and alt strings of each element. For
	 * example, [{"url":"a.png","alt":"q1"}] gives one map {url=a.png, alt=q1}. Any JSONException
	 * discards the whole result and returns null rather than the maps built so far. This covers an
	 * empty string, text that is not an array, and an element that is not an object or lacks url
	 * or alt.
	 */
	private ArrayList<HashMap<String, String>> getArrayList(String jsonStr) {
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("url", obj.getString("url"));
				map.put("alt", obj.getString("alt"));
				list.add(map);
			}
			return list;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;
	}

	public ArrayList<HashMap<String, String>> getPreview_qArrayList() {
		// Re-parses preview_q on every call, so the result follows the current string and ignores
		// any list set through setPreview_qArrayList.
		preview_qArrayList = getArrayList(preview_q);
		// A failed parse becomes an empty list, so callers never receive null from this getter.
		if (preview_qArrayList == null) {
			preview_qArrayList = new ArrayList<HashMap<String, String>>();
		}
		return preview_qArrayList;
	}

	/**
	 * The stored list is replaced from preview_q the next time getPreview_qArrayList runs.
	 */
	public void setPreview_qArrayList(
			ArrayList<HashMap<String, String>> preview_qArrayList) {
		this.preview_qArrayList = preview_qArrayList;
	}

	public ArrayList<HashMap<String, String>> getPreview_aArrayList() {
		// Works like getPreview_qArrayList but reads preview_a; a parse failure also yields an
		// empty list.
		preview_aArrayList = getArrayList(preview_a);
		if (preview_aArrayList == null) {
			preview_aArrayList = new ArrayList<HashMap<String, String>>();
		}
		return preview_aArrayList;
	}

	public void setPreview_aArrayList(
			ArrayList<HashMap<String, String>> preview_aArrayList) {
		this.preview_aArrayList = preview_aArrayList;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	/**
	 * Wraps the object in MyJSONObject and fills the new Paper one key at a time. If reading any
	 * key throws JSONException, the partly filled paper is dropped and null is returned, so
	 * callers must check for null.
	 */
	public static Paper jsonObject2Model(JSONObject jsonObject1) {
		Paper paper = null;
		try {
			MyJSONObject jsonObject = new MyJSONObject(jsonObject1);
			paper = new Paper();
			paper.setSchoolid(jsonObject.getString(Paper.FIELD_SCHOOLID));
			paper.setSubject(jsonObject.getString(Paper.FIELD_SUBJECT));
			paper.setLink(jsonObject.getString(Paper.FIELD_LINK));
			paper.setAreaid(jsonObject.getString(Paper.FIELD_AREAID));
			paper.setDifficulty(jsonObject.getString(Paper.FIELD_DIFFICULTY));
			paper.setPreview_q(jsonObject.getString(Paper.FIELD_PREVIEW_Q));
			paper.setInputtime(jsonObject.getString(Paper.FIELD_INPUTTIME));
			paper.setId(jsonObject.getString(Paper.FIELD_ID));
			paper.setIs_new(jsonObject.getString(Paper.FIELD_IS_NEW));
			paper.setTitle(jsonObject.getString(Paper.FIELD_TITLE));
			paper.setShare_link(jsonObject.getString(Paper.FIELD_SHARE_LINK));
			paper.setSchool(jsonObject.getString(Paper.FIELD_SCHOOL));
			paper.setArea(jsonObject.getString(Paper.FIELD_AREA));
			paper.setGrade(jsonObject.getString(Paper.FIELD_GRADE));
			paper.setIs_hot(jsonObject.getString(Paper.FIELD_IS_HOT));
			paper.setGradeid(jsonObject.getString(Paper.FIELD_GRADEID));
			paper.setView_count(jsonObject.getString(Paper.FIELD_VIEW_COUNT));
			paper.setPreview_a(jsonObject.getString(Paper.FIELD_PREVIEW_A));
			paper.setSubjectid(jsonObject.getString(Paper.FIELD_SUBJECTID));

		} catch (JSONException e) {
			e.printStackTrace();
			paper = null;
		}
		return paper;
	}

	/**
	 * Returns null, not an empty list, when the array is null or has no elements. Otherwise every
	 * index is tried.
	 */
	public static ArrayList<Paper> jsonArray2ModelList(JSONArray jsonArray) {
		if (null != jsonArray && jsonArray.length() > 0) {
			ArrayList<Paper> list = new ArrayList<Paper>();
			for (int i = 0; i < jsonArray.length(); i++) {
				// An element that is not a JSON object throws here and is skipped. An element for
				// which jsonObject2Model returns null is also left out. The result can thus be
				// shorter than the input, or even empty.
				try {
					Paper paper = Paper.jsonObject2Model(jsonArray
							.getJSONObject(i));
					if (paper != null) {
						list.add(paper);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return list;
		} else {
			return null;
		}
	}

}
