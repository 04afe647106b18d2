package com.melrerex.xiaoshengchu.model;

import com.melrerex.xiaoshengchu.util.MyJSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a question: text, time (epoch seconds as text) and an image URL ("" for none).
 */
public class Answer {

	private String content = "";
	private String time = "";
	private String image = "";

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Reads "content", "time" and "image"; a missing key, or no object at all, gives "".
	 */
	public static Answer jsonObject2Model(JSONObject jsonObject) throws JSONException {
		MyJSONObject json = new MyJSONObject(jsonObject);
		Answer answer = new Answer();
		answer.content = json.getString("content");
		answer.time = json.getString("time");
		answer.image = json.getString("image");
		return answer;
	}
}
