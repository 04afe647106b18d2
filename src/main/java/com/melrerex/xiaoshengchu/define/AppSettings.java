/*
 * Holds the app's persisted settings as public fields and moves them to and from a
 * SharedPreferences file. persistLoad fills the fields with per-key defaults, persistSave writes
 * them back in one commit, and clear removes the keys. Callers read and change the fields directly
 * between a load and a save. yunce_engine_code and magazine_updatetime are never loaded or saved,
 * so they live only in memory.
 */
package com.melrerex.xiaoshengchu.define;

import android.content.SharedPreferences;

public class AppSettings {
	private static final String KEY_SPLASH_EXPIRED = "splash_expired";
	private static final String KEY_APPFIRSTRUN = "appfirstrun";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";
	private static final String KEY_LOGIN = "login";
	private static final String KEY_PUSHL = "push";
	private static final String KEY_FORMHASH = "formhash";
	private static final String KEY_UID = "uid";
	private static final String KEY_USERNAME= "username";
	/**
	 * The stored key strings are "sina_uid" and "sina_username"; changing any key string leaves
	 * values saved under the old key unreadable.
	 */
	private static final String KEY_SIAN_UID = "sina_uid";
	private static final String KEY_SIAN_USERNAME = "sina_username";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_SESSID = "sessid";
	private static final String KEY_NEWSUPDATETIME = "newsUpdateTime";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_MARK_FIRST = "mark_first";//积分榜第一次进入
	private static final String KEY_SPLASH_VERSION = "splash_version";
	private static final String KEY_SPLASH_PATH = "splash_path";
	private static final String KEY_ZHIYUAN_STATUS = "zhiyuan";//志愿填报是否第一次使用
	public long splashExpired;//广告过期时间
	public String access_token;
	public String expires_in;
	public String formhash;
	public String uid;
	public String login;
	public String push;
	public String username;
	public String sina_uid;
	public String sina_username;
	public String appfirstrun;
	public String email;
	public String sessId;
	public long newsUpdateTime;
	public String token;
	public boolean markFirst;
	public int splashVersion;
	public String splashPath;
	public int yunce_engine_code;
	public String magazine_updatetime;
	public boolean zhiyuanFirstStatus;
	/**
	 * Missing keys get defaults: -1 for the splash version and expiry, 0 for the news update time,
	 * "true" (a string) for appfirstrun, "1" for push, true for both first-use flags, and "" for
	 * the other strings.
	 */
	public void persistLoad(SharedPreferences prefers) {
		splashPath = prefers.getString(KEY_SPLASH_PATH, "");
		splashVersion = prefers.getInt(KEY_SPLASH_VERSION, -1);
		splashExpired = prefers.getLong(KEY_SPLASH_EXPIRED, -1);
		access_token = prefers.getString(KEY_ACCESS_TOKEN, "");
		expires_in = prefers.getString(KEY_EXPIRES_IN, "");
		login = prefers.getString(KEY_LOGIN, "");
		formhash = prefers.getString(KEY_FORMHASH, "");
		uid = prefers.getString(KEY_UID, "");
		username = prefers.getString(KEY_USERNAME, "");
		sina_uid = prefers.getString(KEY_SIAN_UID, "");
		sina_username = prefers.getString(KEY_SIAN_USERNAME, "");
		appfirstrun = prefers.getString(KEY_APPFIRSTRUN, "true");
		email = prefers.getString(KEY_EMAIL, "");
		newsUpdateTime = prefers.getLong(KEY_NEWSUPDATETIME, 0);
		token = prefers.getString(KEY_TOKEN, "");
		sessId = prefers.getString(KEY_SESSID, "");
		push	= prefers.getString(KEY_PUSHL, "1");
		markFirst = prefers.getBoolean(KEY_MARK_FIRST, true);//用户第一次进入积分榜！
		zhiyuanFirstStatus = prefers.getBoolean(KEY_ZHIYUAN_STATUS, true);//用户第一次进入志愿填报
	}

	/**
	 * Writes every field that persistLoad reads and commits synchronously; the boolean result of
	 * commit is ignored.
	 */
	public void persistSave(SharedPreferences prefers) {
		SharedPreferences.Editor editor = prefers.edit();
		editor.putString(KEY_SPLASH_PATH, splashPath);
		editor.putInt(KEY_SPLASH_VERSION, splashVersion);
		editor.putLong(KEY_SPLASH_EXPIRED, splashExpired);
		editor.putString(KEY_ACCESS_TOKEN, access_token);
		editor.putString(KEY_EXPIRES_IN, expires_in);
		editor.putString(KEY_LOGIN, login);
		editor.putString(KEY_FORMHASH, formhash);
		editor.putString(KEY_UID,uid);
		editor.putString(KEY_USERNAME, username);
		editor.putString(KEY_SIAN_UID, sina_uid);
		editor.putString(KEY_SIAN_USERNAME, sina_username);
		editor.putString(KEY_APPFIRSTRUN, appfirstrun);
		editor.putString(KEY_EMAIL, email);
		editor.putLong(KEY_NEWSUPDATETIME, newsUpdateTime);
		editor.putString(KEY_TOKEN, token);
		editor.putString(KEY_SESSID, sessId);
		editor.putString(KEY_PUSHL, push);
		editor.putBoolean(KEY_ZHIYUAN_STATUS, zhiyuanFirstStatus);//用户第一次进入志愿填报
		editor.putBoolean(KEY_MARK_FIRST, markFirst);//用户第一次进入积分榜
		editor.commit();
	}

	/**
	 * Removes the keys from storage only; the fields in memory keep their values, so a later
	 * persistSave writes them back unless persistLoad runs first and reloads the defaults.
	 */
	public void clear( SharedPreferences prefers) {
		SharedPreferences.Editor editor = prefers.edit();
		editor.remove(KEY_SPLASH_PATH);
		editor.remove(KEY_SPLASH_VERSION);
		editor.remove(KEY_SPLASH_EXPIRED);
		editor.remove(KEY_ACCESS_TOKEN);
		editor.remove(KEY_EXPIRES_IN);
		editor.remove(KEY_LOGIN);
		editor.remove(KEY_FORMHASH);
		editor.remove(KEY_UID);
		editor.remove(KEY_USERNAME);
		editor.remove(KEY_SIAN_UID);
		editor.remove(KEY_SIAN_USERNAME);
		editor.remove(KEY_APPFIRSTRUN);
		editor.remove(KEY_EMAIL);
		editor.remove(KEY_NEWSUPDATETIME);
		editor.remove(KEY_TOKEN);
		editor.remove(KEY_SESSID);
		editor.remove(KEY_PUSHL);
		editor.remove(KEY_ZHIYUAN_STATUS);//志愿填报是否第一次使用
		editor.remove(KEY_MARK_FIRST);//积分榜是否第一次使用
		editor.commit();
	}
}
