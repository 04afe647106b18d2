/*
 * User is an ORMLite-mapped row of the "user" table, and jsonObject2Model builds one from a JSON
 * object by calling its setters in a set order. Several setters derive or normalize values from
 * fields that must already be set: setIdentity refreshes identityname, and setGrade reads gradeid
 * and scienceid. jsonArray2ModelList runs jsonObject2Model over each array element and drops the
 * ones that fail. The getters return stored strings, except getGold, which turns a blank value
 * into "0".
 */
package com.melrerex.xiaoshengchu.model;

import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************************** 
 * 
 * @ClassName: User
 * @Description:用户数据库对象
 *
 *******************************************************************************/
@DatabaseTable(tableName = User.DB_NAME)
public class User extends BaseModel {

	/**
	 * Each FIELD_* constant is both a column name in the annotations and a JSON key read in
	 * jsonObject2Model, so changing one value changes both the table column and the key expected
	 * from the JSON.
	 */
	public static final String DB_NAME = "user";
	public static final String FIELD_IDENTITY = "identity";
	public static final String FIELD_GRADEID = "gradeid";
	public static final String FIELD_GRADE = "grade";
	public static final String FIELD_EMAIL = "email";
	public static final String FIELD_NICKNAME = "nickname";
	public static final String FIELD_MOBILE = "mobile";
	public static final String FIELD_DEVICE_ID = "device_id";
	public static final String FIELD_AVATAR = "avatar";
	public static final String FIELD_GOLD = "gold";
	public static final String FIELD_SCIENCEID = "scienceid";
	public static final String FIELD_IDENTITYNAME = "identityname";
	public static final String FIELD_OTHER_USER = "is_tpuser";

	private static final long serialVersionUID = 2288091066156565441L;

	// 身份, 1-家长, 2-学生, 3-老师, 4-其他
	@DatabaseField(canBeNull = false, columnName = FIELD_IDENTITY)
	private String identity = "";

	/**
	 * identityname is stored as a column, but no setter accepts a value for it; it is always
	 * recomputed from identity by setIdentityname.
	 */
	@DatabaseField(canBeNull = false, columnName = FIELD_IDENTITYNAME)
	private String identityname = "";

	// 年级
	@DatabaseField(canBeNull = false, columnName = FIELD_GRADE)
	private String grade = "";

	// 年级id
	@DatabaseField(canBeNull = false, columnName = FIELD_GRADEID)
	private String gradeid = "";

	// 邮箱地址
	@DatabaseField(canBeNull = false, columnName = FIELD_EMAIL)
	private String email = "";

	// 用户昵称
	@DatabaseField(canBeNull = false, columnName = FIELD_NICKNAME)
	private String nickname = "";

	// 手机号
	@DatabaseField(canBeNull = false, columnName = FIELD_MOBILE)
	private String mobile = "";

	// 设备id
	@DatabaseField(canBeNull = false, columnName = FIELD_DEVICE_ID)
	private String device_id = "";

	// 头像地址
	@DatabaseField(canBeNull = false, columnName = FIELD_AVATAR)
	private String avatar = "";

	// 金币
	@DatabaseField(canBeNull = false, columnName = FIELD_GOLD)
	private String gold = "";

	// 文理科
	@DatabaseField(canBeNull = false, columnName = FIELD_SCIENCEID)
	private String scienceid = "";

	// 其他用户
	@DatabaseField(canBeNull = false, columnName = FIELD_OTHER_USER)
	private String otherUser = "0";

	/**
	 * Primary key generated by ORMLite on insert; jsonObject2Model never sets it.
	 */
	@DatabaseField(generatedId = true)
	int row;

	public String getIdentityname() {
		return identityname;
	}

	/**
	 * Parses identity as an int and maps 1 to 4 onto the labels listed above the identity field;
	 * any other number gives "". A null or non-numeric identity such as "abc" throws
	 * NumberFormatException, which is caught, so identityname becomes "".
	 */
	public void setIdentityname() {
		String temp = "";
		try {
			int id = Integer.parseInt(identity);
			switch (id) {
			case 1:
				temp = "家长";
				break;

			case 2:
				temp = "学生";
				break;

			case 3:
				temp = "老师";
				break;

			case 4:
				temp = "其他";
				break;

			default:
				temp = "";
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		this.identityname = temp;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
		// Recomputing the label here keeps identityname in step with every change to identity.
		this.setIdentityname();
	}

	public String getIdentity() {
		return identity;
	}

	public void setGrade(String grade) {
		// The suffix is added only for gradeid "11" or "12", so gradeid and scienceid must be set
		// before this call. For example, gradeid "11", scienceid "2" and grade "高二" give "高二理".
		// The length check stops a value that is already three characters long, such as "高二理",
		// from getting a second suffix.
		if ("11".equals(gradeid) || "12".equals(gradeid)) {
			if (grade.length() < 3) {
				// 高中的年级的处理
				if ("1".equals(scienceid)) {
					grade += "文";
				} else {
					grade += "理";
				}
			}
		}
		this.grade = grade;
	}

	public String getGrade() {
		return grade;
	}

	public void setGradeid(String gradeid) {
		this.gradeid = gradeid;
	}

	public String getGradeid() {
		return gradeid;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getNickname() {
		return nickname;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDevice_id() {
		return device_id;
	}

	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGold() {
		// Null or whitespace-only gold reads as "0"; any other value comes back trimmed, so " 15 "
		// becomes "15".
		if (gold == null || gold.trim().equals("")) {
			return "0";
		}
		return gold.trim();

	}

	public void setGold(String gold) {
		this.gold = gold;
	}

	public String getScienceid() {
		return scienceid;
	}

	public void setScienceid(String scienceid) {
		// A null or empty scienceid is stored as "0", and a later setGrade then appends "理",
		// because only "1" selects "文".
		this.scienceid = ((scienceid == null) || "".equals(scienceid)) ? "0"
				: scienceid;
	}

	public String getOtherUser() {
		return otherUser;
	}

	public void setOtherUser(String otherUser) {
		this.otherUser = otherUser;
	}

	/***************************************************************************
	 * 
	 * @Description: jsonobject转换成数据库对象
	 * @param jsonObj
	 * @return
	 * @see: @param jsonObj
	 * @see: @return
	 * @return: User
	 */
	public static User jsonObject2Model(JSONObject jsonObj) {
		User user = null;
		try {
			// A JSONException from any getString abandons the partly filled user, and the method
			// returns null.
			MyJSONObject myjObject = new MyJSONObject(jsonObj);
			user = new User();
			user.setIdentity(myjObject.getString(User.FIELD_IDENTITY));
			// scienceid and gradeid are set before grade because setGrade reads both to decide the
			// suffix.
			user.setScienceid(myjObject.getString(User.FIELD_SCIENCEID));
			user.setGradeid(myjObject.getString(User.FIELD_GRADEID));
			user.setGrade(myjObject.getString(User.FIELD_GRADE));
			user.setEmail(myjObject.getString(User.FIELD_EMAIL));
			user.setNickname(myjObject.getString(User.FIELD_NICKNAME));
			user.setMobile(myjObject.getString(User.FIELD_MOBILE));
			user.setDevice_id(myjObject.getString(User.FIELD_DEVICE_ID));
			user.setAvatar(myjObject.getString(User.FIELD_AVATAR));
			user.setGold(myjObject.getString(User.FIELD_GOLD));
			user.setOtherUser(myjObject.getString(User.FIELD_OTHER_USER));
		} catch (JSONException e) {
			e.printStackTrace();
			user = null;
		}
		return user;
	}

	/***************************************************************************
	 * 
	 * @Description: jsonArray转换成数据库对象ArrayList
	 * @param jsonArray
	 * @return
	 * @see: @param jsonArray
	 * @see: @return
	 * @return: ArrayList<User>
	 */
	public static ArrayList<User> jsonArray2ModelList(JSONArray jsonArray) {
		ArrayList<User> questionList = null;
		// A null or empty array returns null, not an empty list. An element that fails to parse is
		// skipped, so the list can be shorter than the array.
		if (jsonArray != null && jsonArray.length() > 0) {
			questionList = new ArrayList<User>();
			for (int i = 0; i < jsonArray.length(); i++) {
				try {
					User question = jsonObject2Model(jsonArray.getJSONObject(i));
					if (question != null) {
						questionList.add(question);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return questionList;
	}
}
