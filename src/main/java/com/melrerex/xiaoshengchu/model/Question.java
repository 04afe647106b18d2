package com.melrerex.xiaoshengchu.model;

import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A question asked to the experts. The FIELD_ names are both the column names and the JSON keys.
 * status: "0" being answered, "1" answered, "-1" rejected. image is "" when there is none.
 */
@DatabaseTable(tableName = Question.DB_NAME)
public class Question extends BaseModel {

	private static final long serialVersionUID = 4635011290817273356L;

	public static final String DB_NAME = "question";
	public static final String FIELD_ID = "id";
	public static final String FIELD_CONTENT = "content";
	public static final String FIELD_SUBJECT = "subject";
	public static final String FIELD_SUBJECTID = "subjectid";
	public static final String FIELD_INPUTTIME = "inputtime";
	public static final String FIELD_STATUS = "status";
	public static final String FIELD_IMAGE = "image";
	public static final String FIELD_SHARE_LINK = "share_link";

	@DatabaseField(generatedId = true)
	int row;

	@DatabaseField(columnName = FIELD_ID, canBeNull = false)
	private String id = "";

	@DatabaseField(columnName = FIELD_CONTENT, canBeNull = false)
	private String content = "";

	@DatabaseField(columnName = FIELD_SUBJECT, canBeNull = false)
	private String subject = "";

	@DatabaseField(columnName = FIELD_SUBJECTID, canBeNull = false)
	private String subjectid = "";

	@DatabaseField(columnName = FIELD_INPUTTIME, canBeNull = false)
	private String inputtime = "";

	@DatabaseField(columnName = FIELD_STATUS, canBeNull = false)
	private String status = "";

	@DatabaseField(columnName = FIELD_IMAGE, canBeNull = false)
	private String image = "";

	@DatabaseField(columnName = FIELD_SHARE_LINK, canBeNull = false)
	private String share_link = "";

	// The expert's answer, from the "answer" object of the detail response; not stored.
	private transient Answer answer;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getSubject() {
		return subject;
	}

	public String getSubjectid() {
		return subjectid;
	}

	public String getInputtime() {
		return inputtime;
	}

	public String getStatus() {
		return status;
	}

	public String getImage() {
		return image;
	}

	public Answer getAnswer() {
		return answer;
	}

	/**
	 * Missing keys give ""; a key holding a value of the wrong type makes this return null.
	 */
	public static Question jsonObject2Model(JSONObject jsonObject1) {
		Question result = new Question();
		try {
			MyJSONObject jsonObject = new MyJSONObject(jsonObject1);
			result.id = jsonObject.getString(FIELD_ID);
			result.content = jsonObject.getString(FIELD_CONTENT);
			result.subject = jsonObject.getString(FIELD_SUBJECT);
			result.subjectid = jsonObject.getString(FIELD_SUBJECTID);
			result.inputtime = jsonObject.getString(FIELD_INPUTTIME);
			result.status = jsonObject.getString(FIELD_STATUS);
			result.image = jsonObject.getString(FIELD_IMAGE);
			result.share_link = jsonObject.getString(FIELD_SHARE_LINK);
			result.answer = Answer.jsonObject2Model(jsonObject1.optJSONObject("answer"));
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * A null or empty array returns null. Items that fail to parse are skipped.
	 */
	public static ArrayList<Question> jsonArray2ModelList(JSONArray jsonArray) {
		ArrayList<Question> result = null;
		if (jsonArray != null && jsonArray.length() > 0) {
			result = new ArrayList<Question>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					Question obj = jsonObject2Model(jsonArray.getJSONObject(i));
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
