/*
 * Wraps the remote HTTP API that the app uses. Each public static method fills RequestParams,
 * sends them with HttpUtil.get or HttpUtil.post and returns at once. An AsyncHttpResponseHandler
 * later parses the JSON reply and calls ResultHandler.doResult with a model or null, plus a
 * MyError built from the reply's "ret" field. Many handlers strip a leading byte order mark before
 * parsing. Order, payment and captcha calls send one "sign" value made by encryptParams. Several
 * filter lookups read and write a SharedPreferences file named "filter_pref", and the login,
 * registration and logout replies update MSApp's saved settings.
 */
package com.melrerex.xiaoshengchu.web;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.model.CourseGood;
import com.melrerex.xiaoshengchu.model.CramSchoolGood;
import com.melrerex.xiaoshengchu.model.TeacherIntroInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;
import com.melrerex.xiaoshengchu.model.HomeSubjectObj;
import com.melrerex.xiaoshengchu.model.MyCourseObj;
import com.melrerex.xiaoshengchu.model.VideoCourseInfo;
import com.melrerex.xiaoshengchu.model.VideoInfo;
import com.melrerex.xiaoshengchu.util.MyCipher;
import com.melrerex.xiaoshengchu.util.MyJSONObject;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONException;
import com.melrerex.xiaoshengchu.model.ConfirmOrder;
import com.melrerex.xiaoshengchu.model.CourseOrder;
import com.melrerex.xiaoshengchu.model.CramSchoolOrderGood;
import com.melrerex.xiaoshengchu.model.OneToOneGood;
import com.melrerex.xiaoshengchu.model.CourseShoppingCar;
import com.melrerex.xiaoshengchu.model.BeginTimeFilter;
import com.melrerex.xiaoshengchu.model.ClassFilter;
import com.melrerex.xiaoshengchu.model.CourseFilterObject;
import com.melrerex.xiaoshengchu.model.CramSchoolCourseObject;
import com.melrerex.xiaoshengchu.model.CramSchoolCoursesAttrs;
import com.melrerex.xiaoshengchu.model.TeacherInfo;
import com.melrerex.xiaoshengchu.model.VideoDetailInfo;
import java.util.List;
import android.content.Context;
import android.content.SharedPreferences;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.model.CramSchoolAttr;
import com.melrerex.xiaoshengchu.model.CramSchoolDetail;
import java.text.SimpleDateFormat;
import java.util.Date;
import com.melrerex.xiaoshengchu.model.CourseClassObject;
import com.melrerex.xiaoshengchu.model.JoinCourseInfo;
import com.melrerex.xiaoshengchu.model.OneToOneAttr;
import com.melrerex.xiaoshengchu.model.OneToOneCourseAttrs;
import com.melrerex.xiaoshengchu.model.OneToOneDetail;
import com.melrerex.xiaoshengchu.model.OneToOneObject;
import android.os.AsyncTask;
import com.melrerex.xiaoshengchu.model.AdvertObject;
import com.melrerex.xiaoshengchu.model.Category;
import com.melrerex.xiaoshengchu.model.HotObject;
import com.melrerex.xiaoshengchu.model.InfoArticle;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.util.NetUtil;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import org.apache.http.conn.ClientConnectionManager;
import com.melrerex.xiaoshengchu.model.ChapterText;
import com.melrerex.xiaoshengchu.model.DataAnalysis;
import com.melrerex.xiaoshengchu.model.Filters;
import com.melrerex.xiaoshengchu.model.Info;
import com.melrerex.xiaoshengchu.model.InfoChapter;
import com.melrerex.xiaoshengchu.model.InfoUnit;
import com.melrerex.xiaoshengchu.model.Subject;
import com.melrerex.xiaoshengchu.model.Unit;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.model.SirObject;
import java.io.File;
import java.io.FileNotFoundException;
import android.annotation.SuppressLint;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.xiaoshengchu.model.SirDetailsObject;
import com.melrerex.xiaoshengchu.model.SirDetails_branch;
import com.melrerex.xiaoshengchu.model.SirDetails_courseset;
import com.melrerex.xiaoshengchu.model.SirFilter_Object;
import com.melrerex.xiaoshengchu.model.SirFilter_area;
import com.melrerex.xiaoshengchu.model.SirFilter_department;
import com.melrerex.xiaoshengchu.model.SirFilter_subject;
import com.melrerex.xiaoshengchu.model.Yuyue_params;
import com.melrerex.xiaoshengchu.model.Yuyueattr_object;
import org.apache.http.util.TextUtils;


/**
 * Holds no fields, and every member is static, so nothing here has to be created or set up in
 * order. The only state shared between calls is the "filter_pref" preference entries and the MSApp
 * settings that some of the user methods write.
 */
public class ApiCaller {

	/**
	 * Callback through which each request reports its outcome. Read the MyError's code before
	 * trusting the result. On failure most methods pass null, but several write-style calls pass a
	 * fixed 0 or 1 whatever happened, so the result value alone does not show success.
	 */
	public interface ResultHandler<Result> {
		void doResult(Result result, MyError error);
	}

	/**
	 * 获取老师的课程列表，courseCode 为 1 时取补习班课程，否则取视频课程
	 * 
	 * @param courseCode
	 * @param teacherId
	 * @param page
	 * @param count
	 * @param resultHandler
	 */
	public static void getTeacherCourse(final int courseCode, String teacherId,
			int page, int count,
			final ResultHandler<ArrayList<CourseGood>> resultHandler) {
		// courseCode 1 picks the class-course endpoint and any other value picks the video
		// endpoint. The same flag, captured as final, later picks the id and count keys. For
		// example, a value of 2 requests get_video_list and reads "videoid" and "items" from each
		// entry.
		String api;
		if (courseCode == 1) {
			api = "api/teacher/get_course_list";
		} else {
			api = "api/teacher/get_video_list";
		}
		RequestParams params = new RequestParams();
		params.put("teacherid", teacherId);
		params.put("page", page);
		params.put("count", count);
		HttpUtil.get(api, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String responseStr = new String(responseBody);
				Logger.getLogger().e("getTeacherCourse :" + responseStr);
				// Stays null unless ret maps to ErrorCode.OK, so a server-side error delivers
				// null. An OK reply with an empty "list" delivers an empty list instead.
				ArrayList<CourseGood> courseList = null;
				ErrorCode errorCode;
				try {
					JSONObject rootObj = new JSONObject(responseStr);
					int ret = rootObj.getInt("ret");
					errorCode = ErrorCode.getErrorCode(ret);
					if (errorCode == ErrorCode.OK) {
						courseList = new ArrayList<CourseGood>();
						JSONArray array = rootObj.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							CourseGood good = new CourseGood();
							// Class courses carry "courseid" and "sections", videos carry
							// "videoid" and "items". Both are stored in the same CourseGood
							// fields, so callers do not need to know which endpoint answered.
							if (courseCode == 1) {
								good.setCourseId(obj.getString("courseid"));
								good.setSections(obj.getInt("sections"));
							} else {
								good.setCourseId(obj.getString("videoid"));
								good.setSections(obj.getInt("items"));
							}
							good.setCourseName(obj.getString("name"));
							good.setCoverUrl(obj.getString("cover"));
							good.setGrade(obj.getString("grade"));
							good.setSubject(obj.getString("subject"));
							good.setCoursePrice(obj.getDouble("price"));
							courseList.add(good);
						}
					} else if (errorCode == null) {
						// ErrorCode.getErrorCode yields null for a ret value it does not know.
						// Substituting ErrorCode.Error keeps errorCode.getMessage() below from
						// failing on null.
						errorCode = ErrorCode.Error;
					}
				} catch (Exception e) {
					// Catches parse failures and missing keys alike. courseList is assigned before
					// the loop, so entries parsed before the failing one are still passed on,
					// together with ErrorCode.Error.
					e.printStackTrace();
					errorCode = ErrorCode.Error;
				}
				MyError error = new MyError(errorCode, errorCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(courseList, error);
				}
			}

			// Transport or HTTP-status failure: no body is parsed, and the handler gets null with
			// ErrorCode.Error.
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logger.getLogger().e("getTeacherCourse :error");
				if (resultHandler != null) {
					resultHandler.doResult(
							null,
							new MyError(ErrorCode.Error, ErrorCode.Error
									.getMessage()));
				}
			}
		});
	}

	/**
	 * Fetches a teacher's profile and a short course preview. It uses the same endpoint as
	 * getTeacherIntro2 and getSirDetail. This variant keeps at most two courses of one kind, or
	 * one of each, and does not read "ctype" or tag course types.
	 */
	public static void getTeacherIntro(String teacherId,
			ResultHandler<TeacherIntroInfo> resultHandler) {
		String api = "api/teacher/get_detail";

		RequestParams params = new RequestParams();
		params.put("teacherid", teacherId);
		HttpUtil.get(api, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				MyError mError = null;
				String resultStr = new String(responseBody);
				Logger.getLogger().e("getTeacherIntro:" + resultStr);
				TeacherIntroInfo info = null;
				try {
					JSONObject rootObj = new JSONObject(resultStr);
					ErrorCode mErrorCode = ErrorCode.getErrorCode(rootObj
							.getInt("ret"));
					if (mErrorCode == ErrorCode.OK) {
						info = new TeacherIntroInfo();
						JSONObject obj = rootObj.getJSONObject("data");
						info.setTeacherId(obj.getString("teacherid"));
						info.setVideoUrl(obj.getString("video"));
						info.setImgUrl(obj.getString("thumb"));
						info.setDescription(obj.getString("description"));
						info.setClassCount(obj.getInt("class_count"));
						info.setName(obj.getString("name"));
						info.setCourseSource(obj.getString("course"));
						info.setGrades(obj.getString("grade"));
						info.setSubject(obj.getString("subject"));
						info.setCommentValue((float) obj.getDouble("score"));
						info.setBranch_count(obj.getString("branch_count"));
						info.setBranchname(obj.getString("branchname"));
						info.setCommentCount(obj.getLong("comment_count"));

						// The "comment" key is fetched before the count test, so it must exist
						// even when comment_count is 0; otherwise getJSONObject throws and the
						// whole reply falls into the catch. Its fields are read only when the
						// count is positive, which leaves the comment info null for teachers
						// without comments.
						JSONObject cObj = obj.getJSONObject("comment");
						CommentInfo cInfo = null;
						if (info.getCommentCount() > 0) {
							cInfo = new CommentInfo();
							cInfo.setUserName(cObj.getString("username"));
							cInfo.setDate(cObj.getLong("addtime"));
							cInfo.setCommentStr(cObj.getString("content"));
							cInfo.setCourseStar(cObj.getInt("score"));
						}
						info.setCommentInfo(cInfo);
						ArrayList<CourseGood> course = new ArrayList<CourseGood>();
						// Both course arrays sit at the root of the reply, next to "data", not
						// inside it.
						JSONArray cramschoolArray = rootObj
								.getJSONArray("course_list");
						JSONArray videoArray = rootObj
								.getJSONArray("video_list");
						int cSize = 0;
						int vSize = 0;
						// Chooses how many entries to preview and sets a course status. If both
						// lists are non-empty, one of each is taken and the status is 2. If only
						// class courses exist, 2 are taken when there are more than two, else 1,
						// with status 0. If only videos exist, the same counts apply with status
						// 1. For example, 3 class courses and no videos give cSize 2, vSize 0 and
						// status 0. When both lists are empty, nothing is added and no status is
						// set.
						if (cramschoolArray.length() >= 1
								&& videoArray.length() >= 1) {
							cSize = 1;
							vSize = 1;
							info.setCourseStatus(2);
						} else if (cramschoolArray.length() > 0) {
							if (cramschoolArray.length() > 2) {
								cSize = 2;
							} else {
								cSize = 1;
							}
							info.setCourseStatus(0);
						} else if (videoArray.length() > 0) {
							if (videoArray.length() > 2) {
								vSize = 2;
							} else {
								vSize = 1;
							}
							info.setCourseStatus(1);
						}
						// Class courses are added first, as CramSchoolGood, which must be a
						// CourseGood subtype to share the list. Videos follow as plain CourseGood.
						for (int i = 0; i < cSize; i++) {
							CramSchoolGood good = new CramSchoolGood();
							JSONObject courseObj = cramschoolArray
									.getJSONObject(i);
							good.setCourseId(courseObj.getString("courseid"));
							good.setCourseName(courseObj.getString("name"));
							good.setCoursePrice(courseObj.getDouble("price"));
							good.setCoverUrl(courseObj.getString("cover"));
							good.setSections(courseObj.getInt("sections"));
							good.setGrade(courseObj.getString("grade"));
							good.setSubject(courseObj.getString("subject"));
							course.add(good);
						}
						for (int i = 0; i < vSize; i++) {
							CourseGood good = new CourseGood();
							JSONObject courseObj = videoArray
									.getJSONObject(i);
							good.setCourseId(courseObj.getString("videoid"));
							good.setCourseName(courseObj.getString("name"));
							good.setCoursePrice((float) courseObj
									.getDouble("price"));
							good.setCoverUrl(courseObj.getString("cover"));
							good.setSections(courseObj.getInt("items"));
							good.setGrade(courseObj.getString("grade"));
							good.setSubject(courseObj.getString("subject"));
							course.add(good);
						}
						info.setCoursesList(course);
					} else if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
					// Built inside the try, so the catch can replace it with ErrorCode.Error when
					// any key is missing.
					mError = new MyError(mErrorCode, mErrorCode.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					mError = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}

				if (resultHandler != null) {
					resultHandler.doResult(info, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					resultHandler.doResult(
							null,
							new MyError(ErrorCode.Error, ErrorCode.Error
									.getMessage()));
				}
			}
		});
	}

	/**
	 * 获取老师的介绍
	 * 
	 * @param teacherId
	 * @param resultHandler
	 */
	public static void getTeacherIntro2(String teacherId,
			ResultHandler<TeacherIntroInfo> resultHandler) {
		// Variant of getTeacherIntro that also reads "ctype" and previews up to three courses of
		// each kind. It tags every course with a type string, "bxb" for class courses and "video"
		// for videos, so the mixed list can be told apart later.
		String api = "api/teacher/get_detail";

		RequestParams params = new RequestParams();
		params.put("teacherid", teacherId);
		HttpUtil.get(api, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				MyError mError = null;
				String resultStr = new String(responseBody);
				Logger.getLogger().e("getTeacherIntro:" + resultStr);
				TeacherIntroInfo info = null;
				try {
					JSONObject rootObj = new JSONObject(resultStr);
					ErrorCode mErrorCode = ErrorCode.getErrorCode(rootObj
							.getInt("ret"));
					if (mErrorCode == ErrorCode.OK) {
						info = new TeacherIntroInfo();
						JSONObject obj = rootObj.getJSONObject("data");
						info.setTeacherId(obj.getString("teacherid"));
						info.setVideoUrl(obj.getString("video"));
						info.setImgUrl(obj.getString("thumb"));
						info.setDescription(obj.getString("description"));
						info.setClassCount(obj.getInt("class_count"));
						info.setName(obj.getString("name"));
						info.setCourseSource(obj.getString("course"));
						info.setGrades(obj.getString("grade"));
						info.setSubject(obj.getString("subject"));
						info.setCommentValue((float) obj.getDouble("score"));
						info.setBranch_count(obj.getString("branch_count"));
						info.setBranchname(obj.getString("branchname"));
						info.setCommentCount(obj.getLong("comment_count"));
						info.setCtype(obj.getInt("ctype"));

						JSONObject cObj = obj.getJSONObject("comment");
						CommentInfo cInfo = null;
						if (info.getCommentCount() > 0) {
							cInfo = new CommentInfo();
							cInfo.setUserName(cObj.getString("username"));
							cInfo.setDate(cObj.getLong("addtime"));
							cInfo.setCommentStr(cObj.getString("content"));
							cInfo.setCourseStar(cObj.getInt("score"));
						}
						info.setCommentInfo(cInfo);
						ArrayList<CourseGood> course = new ArrayList<CourseGood>();
						JSONArray cramschoolArray = rootObj
								.getJSONArray("course_list");
						JSONArray videoArray = rootObj
								.getJSONArray("video_list");
						int cSize = 0;
						int vSize = 0;
						// 判断是否设置了课程
						if (cramschoolArray.length() > 0
								&& videoArray.length() > 0) {
							// Both kinds present: three of each are taken when both lists hold at
							// least three. Otherwise each list is taken at its full length; for
							// example, 1 class course and 2 videos give cSize 1 and vSize 2.
							// Status 2 marks this mixed case.
							if (cramschoolArray.length() >= 3
									&& videoArray.length() >= 3) {
								cSize = 3;
								vSize = 3;
							} else {
								cSize = cramschoolArray.length();
								vSize = videoArray.length();
							}
							info.setCourseStatus(2);
						}
						// The three tests are mutually exclusive. Only class courses give status 0
						// and at most three entries; for example, 2 courses give cSize 2 and 4
						// courses give cSize 3.
						if (cramschoolArray.length() > 0
								&& videoArray.length() == 0) {
							if (cramschoolArray.length() >= 3) {
								cSize = 3;
							} else {
								cSize = cramschoolArray.length();
							}
							info.setCourseStatus(0);
						}

						// Only videos give status 1 and at most three entries. When both lists are
						// empty none of the three tests match, so both sizes stay 0 and no status
						// is set.
						if (cramschoolArray.length() == 0
								&& videoArray.length() > 0) {
							if (videoArray.length() >= 3) {
								vSize = 3;
							} else {
								vSize = videoArray.length();
							}
							info.setCourseStatus(1);
						}

						for (int i = 0; i < cSize; i++) {
							CramSchoolGood good = new CramSchoolGood();
							JSONObject courseObj = cramschoolArray
									.getJSONObject(i);
							good.setCourseId(courseObj.getString("courseid"));
							good.setCourseName(courseObj.getString("name"));
							good.setCoursePrice(courseObj.getDouble("price"));
							good.setCoverUrl(courseObj.getString("cover"));
							good.setSections(courseObj.getInt("sections"));
							good.setGrade(courseObj.getString("grade"));
							good.setSubject(courseObj.getString("subject"));
							good.setCoursetype("bxb");
							course.add(good);
						}
						for (int i = 0; i < vSize; i++) {
							CourseGood good = new CourseGood();
							JSONObject courseObj = videoArray
									.getJSONObject(i);
							good.setCourseId(courseObj.getString("videoid"));
							good.setCourseName(courseObj.getString("name"));
							good.setCoursePrice((float) courseObj
									.getDouble("price"));
							good.setCoverUrl(courseObj.getString("cover"));
							good.setSections(courseObj.getInt("items"));
							good.setGrade(courseObj.getString("grade"));
							good.setSubject(courseObj.getString("subject"));
							good.setCoursetype("video");
							course.add(good);
						}
						info.setCoursesList(course);
					} else if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
					mError = new MyError(mErrorCode, mErrorCode.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					mError = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}

				if (resultHandler != null) {
					resultHandler.doResult(info, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					resultHandler.doResult(
							null,
							new MyError(ErrorCode.Error, ErrorCode.Error
									.getMessage()));
				}
			}
		});
	}

	/**
	 * 获取老师的点评信息
	 * 
	 * @param moduleId
	 * @param teacherId
	 * @param page
	 * @param count
	 * @param resultHandler
	 */
	public static void getTeacherComments(int moduleId, String teacherId,
			int page, int count,
			final ResultHandler<ArrayList<CommentInfo>> resultHandler) {
		// Fetches one page of comments about a teacher within a module. page and count are passed
		// through unchanged, so paging is driven entirely by the caller.
		String api = "api/comment/get_teacher_comment_list";
		RequestParams params = new RequestParams();
		params.put("moduleid", moduleId);
		params.put("teacherid", teacherId);
		params.put("page", page);
		params.put("count", count);

		HttpUtil.get(api, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultStr = new String(responseBody);
				Logger.getLogger().e("getTeacherComments:" + resultStr);
				ErrorCode mErrorCode;
				// Created before the try, so a server error or parse failure still gives the
				// caller a non-null list, possibly partly filled. Only onFailure delivers null.
				ArrayList<CommentInfo> list = new ArrayList<CommentInfo>();
				try {
					JSONObject rootObj = new JSONObject(resultStr);
					int ret = rootObj.getInt("ret");

					mErrorCode = ErrorCode.getErrorCode(ret);
					if (mErrorCode == ErrorCode.OK) {
						JSONArray theList = rootObj.getJSONArray("list");
						for (int i = 0; i < theList.length(); i++) {
							JSONObject obj = theList.getJSONObject(i);
							CommentInfo info = new CommentInfo();
							info.setUserName(obj.getString("username"));
							info.setCommentStr(obj.getString("content"));
							// Star values are read with getInt here. getCourseComments reads the
							// same kind of values as strings and converts them with
							// Integer.parseInt.
							info.setTeacherStars(obj.getInt("teacher_score"));
							info.setCourseStar(obj.getInt("course_score"));
							info.setDate(obj.getLong("addtime"));
							list.add(info);
						}
					} else if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}

				} catch (Exception e) {
					e.printStackTrace();
					mErrorCode = ErrorCode.Error;
				}
				MyError myError = new MyError(mErrorCode,
						mErrorCode.getMessage());

				if (resultHandler != null) {
					resultHandler.doResult(list, myError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					resultHandler.doResult(
							null,
							new MyError(ErrorCode.Error, ErrorCode.Error
									.getMessage()));
				}
			}
		});

	}

	/**
	 * 获得没课的点评
	 * 
	 * @param moduleId
	 * @param courseId
	 * @param page
	 * @param count
	 * @param resultHandler
	 */
	public static void getCourseComments(int moduleId, String courseId,
			int page, int count,
			final ResultHandler<ArrayList<CommentInfo>> resultHandler) {
		// Fetches one page of comments for a course, with the course id sent as "mid". The result
		// keeps the order of the reply's "list" array.
		String api = "api/comment/get_course_comment_list";
		RequestParams params = new RequestParams();
		params.put("moduleid", moduleId);
		params.put("mid", courseId);
		params.put("page", page);
		params.put("count", count);
		Logger.getLogger().e("getCourseComments page:" + page);

		HttpUtil.get(api, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsonStr = new String(responseBody);
				Logger.getLogger().e("getCourseComments:" + jsonStr);
				ErrorCode code = ErrorCode.OK;
				// Null unless the reply is OK, so callers must handle a null list on server errors
				// as well as on network failure. This differs from getTeacherComments, which
				// starts with an empty list.
				ArrayList<CommentInfo> resultArray = null;
				ErrorCode mErrorCode;
				try {
					JSONObject rootObj = new JSONObject(jsonStr);
					int ret = rootObj.getInt("ret");
					mErrorCode = ErrorCode.getErrorCode(ret);
					if (mErrorCode == ErrorCode.OK) {
						JSONArray array = rootObj.getJSONArray("list");
						resultArray = new ArrayList<CommentInfo>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							CommentInfo info = new CommentInfo();
							info.setModuleId(obj.getString("module"));
							info.setCourseId(obj.getString("mid"));
							info.setUserName(obj.getString("username"));
							// Scores come in as strings and are converted with Integer.parseInt. A
							// non-numeric value throws NumberFormatException, which the catch of
							// Exception turns into ErrorCode.Error.
							info.setCourseStar(Integer.parseInt(obj
									.getString("course_score")));
							info.setTeacherStars(Integer.parseInt(obj
									.getString("teacher_score")));
							info.setDate(obj.getInt("addtime"));
							info.setCommentStr(obj.getString("content"));
							resultArray.add(info);
						}
					} else if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
				} catch (Exception e) {
					e.printStackTrace();
					mErrorCode = ErrorCode.Error;
				}

				if (resultHandler != null) {
					resultHandler.doResult(resultArray, new MyError(mErrorCode,
							mErrorCode.getMessage()));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					resultHandler.doResult(
							null,
							new MyError(ErrorCode.Error, ErrorCode.Error
									.getMessage()));
				}
			}
		});

	}

	/**
	 * 供用户去评论
	 * 
	 * @param moduleId
	 * @param mid
	 * @param token
	 * @param content
	 * @param courseScore
	 * @param teacherScore
	 * @param resultHandler
	 */
	public static void sendCourseComment(int moduleId, String mid,
			String token, String content, int courseScore, int teacherScore,
			final ResultHandler<Integer> resultHandler) {
		// Posts a course rating by HTTP POST. The body carries the comment text, a course star
		// score and a teacher star score, and is tagged with Define.PROJECT_TARGET as "level".
		String api = "api/comment/set_course_comment";
		RequestParams params = new RequestParams();
		params.put("moduleid", moduleId);
		params.put("mid", mid);
		params.put("level", Define.PROJECT_TARGET);
		params.put("token", token);
		params.put("content", content);
		params.put("course_score", courseScore);// 课程星
		params.put("teacher_score", teacherScore);// 老师星
		HttpUtil.post(api, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultStr = new String(responseBody);
				ErrorCode mErrorCode;
				try {

					JSONObject rootObj = new JSONObject(resultStr);
					int ret = rootObj.getInt("ret");

					mErrorCode = ErrorCode.getErrorCode(ret);
					if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}

				} catch (Exception e) {
					e.printStackTrace();
					mErrorCode = ErrorCode.Error;
				}
				MyError mError = new MyError(mErrorCode, mErrorCode.getMessage());
				if (resultHandler != null) {
					// The result is 0 on both the success and failure paths, so only the MyError
					// tells the caller whether the comment was accepted.
					resultHandler.doResult(0, mError);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					resultHandler.doResult(
							0,
							new MyError(ErrorCode.Error, ErrorCode.Error
									.getMessage()));
				}
			}
		});
	}

	/**
	 * 点评
	 * 
	 * @param type
	 * @param theId
	 * @param token
	 * @param commentStr
	 * @param resultHandler
	 */
	public static void sendComment(int type, String theId, String token,
			String commentStr, final ResultHandler<Integer> resultHandler) {
		// Posts a comment on an item identified by "nid" within the module given as type. The
		// token is optional and left out of the request when it is null or empty.
		String api = "api/comment/set_article_comment";
		RequestParams params = new RequestParams();
		params.put("moduleid", type);
		params.put("nid", theId);
		params.put("level", Define.PROJECT_TARGET);
		if (token != null && !"".equals(token)) {
			params.put("token", token);
		}
		params.put("content", commentStr);

		HttpUtil.post(api, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String jsonStr = new String(responseBody);
				ErrorCode mErrorCode;
				// Defaults to 0 and is replaced by the reply's "type" only when ret is OK. The
				// failure callback passes null instead of 0.
				int type = 0;
				try {
					JSONObject rootObj = new JSONObject(jsonStr);
					int ret = rootObj.getInt("ret");

					mErrorCode = ErrorCode.getErrorCode(ret);
					if (mErrorCode == ErrorCode.OK) {
						type = rootObj.getInt("type");
					} else if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}

				} catch (Exception e) {
					e.printStackTrace();
					mErrorCode = ErrorCode.Error;
				}

				if (resultHandler != null) {
					resultHandler.doResult(type, new MyError(mErrorCode,
							mErrorCode.getMessage()));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					resultHandler.doResult(
							null,
							new MyError(ErrorCode.Error, ErrorCode.Error
									.getMessage()));
				}
			}
		});
	}



	public static void getReportOrder(String token, int goodstype,
			final ResultHandler<HashMap<String,String>> resultHandler) {
		// Requests an order for a report product. Besides token and goodstype, which is sent as a
		// string, it sends fixed "m", "c" and "a" values alongside the path.
		final String url = "api/zytb/createOrder";
		final RequestParams params = new RequestParams();
		params.put("m", "zkzytb");
		params.put("c", "app");
		params.put("a", "createOrder");
		params.put("token", token);
		params.put("goodstype", goodstype + "");
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					MyError mError = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					resultHandler.doResult(null, mError);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				final String jsonStr = new String(responseBody);
				Logger.getLogger().e("getReportOrder" + jsonStr);
				ErrorCode eCode;
				// Never null on the success path. An OK reply fills "orderid" and "price", and any
				// other outcome leaves the map empty, so callers should test the error rather than
				// the map.
				HashMap<String,String> resultMap = new HashMap<String, String>();
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					int ret = jsonObj.getInt("ret");
					eCode = ErrorCode.getErrorCode(ret);
					if (eCode == ErrorCode.OK) {
						resultMap.put("orderid", jsonObj.getString("orderid"));
						resultMap.put("price", jsonObj.getString("price"));
					}else if (eCode == null) {
						eCode = ErrorCode.Error;
					}
				} catch (Exception e){
					e.printStackTrace();
					eCode = ErrorCode.Error;
				}
				MyError mError = new MyError(eCode, eCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(resultMap, mError);
				}
			}
		});
	}
	
	/**
	 * Fetches home-page subject entries for the given level. A reply whose ret is not OK, or any
	 * parse failure, gives a null list with the matching error.
	 */
	public static void getHomeSubject(String level, final ResultHandler<ArrayList<HomeSubjectObj>> resultHandler) {
		final String url = "api/zytb/get_info";
		final RequestParams params = new RequestParams();
		params.put("level", level);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					resultHandler.doResult(null, new MyError(ErrorCode.Error, ErrorCode.Error.getMessage()));
				}
			}
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				ArrayList<HomeSubjectObj> resultList = null;
				MyError error;
				try {
					JSONObject rootObj = new JSONObject(resultStr);
					int ret = rootObj.getInt("ret");
					ErrorCode errorCode = ErrorCode.getErrorCode(ret);
					if (errorCode == ErrorCode.OK) {
						resultList = new ArrayList<HomeSubjectObj>();
						for (int i = 0; i < 3; i++) {
							HomeSubjectObj obj = new HomeSubjectObj();
							obj.setTitle(rootObj.getString("title"));
							obj.setImgUrl(rootObj.getString("icon"));
							obj.setContentUrl(rootObj.getString("url"));
							resultList.add(obj);
						}
					} else if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}
					error = new MyError(errorCode, errorCode.getMessage());					
				} catch (Exception e) {
					e.printStackTrace();
					error = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
				}
				if (resultHandler != null) {
					resultHandler.doResult(resultList, error);
				}
			}
		});
	}
	 
	/**
	 * Builds "k1=v1&k2=v2" from the map in its iteration order, drops the trailing '&' and
	 * encrypts the text with MyCipher's public key. Callers pass a TreeMap so keys come out
	 * sorted; for example, {token=t, orderid=9} becomes "orderid=9&token=t". Values are inserted
	 * without escaping, and an empty map gives an empty string to encrypt.
	 */
	public static String encryptParams(Map<String, String> params) {
		String paramsStr = "";
		for (String key : params.keySet()) {			
			paramsStr += key + "=" + params.get(key) + "&";
		}
		// lastIndexOf finds the separator appended after the final pair. It is -1 only for an
		// empty map, in which case nothing is cut.
		int index = paramsStr.lastIndexOf("&");
		if (index != -1) {
			paramsStr = paramsStr.substring(0, index);
		}
		return MyCipher.encryptByPublic(paramsStr);
	}
		
	/**
	 * Sends payment parameters to a logging endpoint. Both callbacks are empty, so resultHandler
	 * is never called and the outcome is not reported.
	 */
	public static void sendLogParams(
		String o_trade_no,
		String subject,
		String body,
		String totalFree,
		String it_b_pay,
		final ResultHandler<String> resultHandler) {
		String url = "api/order/log_send_parm";
		RequestParams params = new RequestParams();
		params.put("out_trade_no", o_trade_no);
		params.put("subject", subject);
		params.put("body", body);
		params.put("total_fee", totalFree);
		params.put("it_b_pay", it_b_pay);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
			}

		});
		
	}
	
	/**
	 * Fetches the list of videos for a purchased video course. Each entry's name and "polyvid"
	 * value are stored in a VideoInfo and added to one VideoCourseInfo.
	 */
	public static void getMyVideoInfo(String token, String videoId,
			final ResultHandler<VideoCourseInfo> resultHandler) {
		String url = "api/video/get_play";
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("videoid", videoId);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					MyError myError = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					resultHandler.doResult(null, myError);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				ErrorCode errorCode;
				String resultStr = new String(responseBody);
				VideoCourseInfo courseInfo = null;
				// Removes a leading U+FEFF byte order mark, so the text handed to JSONObject
				// starts at the opening brace.
				if (resultStr != null && resultStr.startsWith("\uFEFF")) {
					resultStr = resultStr.substring(1);
				}
				JSONArray videosArray;
				try {
					JSONObject itemObj = new JSONObject(resultStr);
					int ret = itemObj.getInt("ret");
					errorCode = ErrorCode.getErrorCode(ret);
					if (errorCode == ErrorCode.OK) {
						courseInfo = new VideoCourseInfo();
						videosArray = itemObj.getJSONArray("list");
						for (int i = 0; i < videosArray.length(); i++) {
							JSONObject obj = videosArray.getJSONObject(i);
							VideoInfo info = new VideoInfo();
							info.setName(obj.getString("name"));
							info.setvId(obj.getString("polyvid"));
							courseInfo.addVideoInfo(info);
						}
					} else if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}
					// The handler is called inside the try. If a later key is missing, the catch
					// reports ErrorCode.Error together with whatever courseInfo holds at that
					// point.
					MyError myError = new MyError(errorCode,
							errorCode.getMessage());
					if (resultHandler != null) {
						resultHandler.doResult(courseInfo, myError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					errorCode = ErrorCode.Error;
					MyError myError = new MyError(errorCode,
							errorCode.getMessage());
					if (resultHandler != null) {
						resultHandler.doResult(courseInfo, myError);
					}
				}
			}
		});
	}
	//课程的学习情况上报
	public static void video_use(int courseId, String token,
			final ResultHandler<Integer> resultHandler) {
		// Reports use of the video course with the given id. The token is added only when it is
		// non-empty, and it must not be null, because equals is called on it.
		String url = "api/video/use_video";
		RequestParams params = new RequestParams();
		params.put("id", courseId);
		if (!(token.equals(""))) {
			params.put("token", token);
		}
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Logger.getLogger().d(error.toString());
				if (resultHandler != null) {
					MyError myError = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					resultHandler.doResult(null, myError);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				Logger.getLogger().d(result.toString());
				// Pre-set so that the handler receives an error object on every path; each branch
				// below replaces it with a more specific one.
				MyError myError = new MyError(ErrorCode.Error, "error");
				try {
					if (result != null && result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					JSONObject resultObj = new JSONObject(result);
					MyJSONObject myJSONObject = new MyJSONObject(resultObj);
					String retString = myJSONObject.getString("ret");
					int returnCode = Integer.parseInt(retString);
					ErrorCode errorCode = ErrorCode.getErrorCode(returnCode);
					if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}
					myError = new MyError(errorCode, errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					myError = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
				}
				if (resultHandler != null) {
					// Passes 1 whatever the outcome; the MyError carries the real result.
					resultHandler.doResult(1, myError);
				}
			}
		});
	}
	//我的课程列表的获取
	public static void getMyCourses(final String moduleId, String token,
			boolean isValid, int currPage, int pageSize,
			final ResultHandler<ArrayList<MyCourseObj>> resultHandler) {
		// Lists the user's courses in one module. isValid is sent as 1 or 0, and page and count
		// are sent as strings.
		String url = "api/personal/get_personal_list";

		RequestParams params = new RequestParams();
		params.put("isvalid", (isValid == true) ? 1 : 0);
		params.put("moduleid", moduleId);
		params.put("token", token);
		params.put("page", currPage + "");
		params.put("count", pageSize + "");

		// Parsing is delegated to MyCoursesHandler, which receives both the callback and moduleId.
		HttpUtil.get(url, params, new MyCoursesHandler(resultHandler, moduleId));
	}
	
	/**
	 * Turns a JSON array of video purchases into MyCourseObj rows. Only the first row is flagged
	 * with setFirst(true), marking where this group starts, and isInValid is copied to every row.
	 * Any missing key other than "expiretime" throws out of the method.
	 */
	static ArrayList<MyCourseObj> getVideoCourse(JSONArray CourseArray,
			boolean isInValid) throws Exception {
		MyCourseObj myCourse;
		ArrayList<MyCourseObj> courseList01 = new ArrayList<MyCourseObj>();
		for (int i = 0; i < CourseArray.length(); i++) {
			myCourse = new MyCourseObj();
			JSONObject obj = CourseArray.getJSONObject(i);
			if (i == 0) {
				myCourse.setFirst(true);
			}
			myCourse.setCourseId(obj.getString("videoid"));
			myCourse.setCourseName(obj.getString("name"));
			myCourse.setCoursePrice(obj.getDouble("price")); 
			myCourse.setSections(obj.getInt("items"));
			myCourse.setCoverUrl(obj.getString("cover")); 
			myCourse.setId(obj.getInt("id"));
			myCourse.setIsshowplaybutton(obj.getInt("isshowplaybutton"));
			myCourse.setEnd(isInValid);
			// A missing or non-numeric "expiretime" is not fatal; the row simply gets 0 as its end
			// date.
			try {
				myCourse.setEndDate(obj.getLong("expiretime"));
			}
			catch (Exception e) {
				e.printStackTrace();
				myCourse.setEndDate(0L);
			}
			myCourse.setHadComment(obj.getInt("issendcomment"));
			courseList01.add(myCourse);
		}
		
		return courseList01;
	}

	/**
	 * Parses one-to-one purchases. As with videos, only the first row is flagged as first and
	 * isInvalid is copied to each row. A missing key throws out of the method.
	 */
	static ArrayList<MyCourseObj> getVipCourse(JSONArray VipCourseArray,
			boolean isInvalid) throws Exception {
		ArrayList<MyCourseObj> courseList01 = new ArrayList<MyCourseObj>();

		for (int i = 0; i < VipCourseArray.length(); i++) {
			JSONObject obj = VipCourseArray.getJSONObject(i);
			MyCourseObj myCourse = new MyCourseObj();
			if (i == 0) {
				myCourse.setFirst(true);
			}
			myCourse.setCourseId(obj.getString("onevoneid"));
			myCourse.setCourseName(obj.getString("name"));
			myCourse.setCoursePrice(obj.getDouble("price"));
			myCourse.setCoverUrl(obj.getString("cover"));
			myCourse.setBranch(obj.getString("branch"));
			myCourse.setSections(obj.getInt("sections"));
			myCourse.setHadComment(obj.getInt("issendcomment"));
			myCourse.setEnd(isInvalid);
			courseList01.add(myCourse);
		}

		return courseList01;
	}

	/**
	 * Reads a single booking object. A "bookid" of "0" yields null. Any other id yields a
	 * MyCourseObj flagged as a VIP booking that carries branch, teacher and the qq and yy contact
	 * fields.
	 */
	static MyCourseObj getVipOnevonebook(JSONObject vipCourseArray)
			throws Exception {
		String courseId = vipCourseArray.getString("bookid");
		MyCourseObj myCourse = null;
		if (courseId != null && !"0".equals(courseId)) {
			myCourse = new MyCourseObj();
			myCourse.setCourseId(vipCourseArray.getString("bookid"));
			myCourse.setCourseName(vipCourseArray.getString("name"));
			myCourse.setBranch(vipCourseArray.getString("branchname"));
			myCourse.setTeacher(vipCourseArray.getString("teachername"));
			myCourse.setSubject(vipCourseArray.getString("subject"));
			myCourse.setGrade(vipCourseArray.getString("grade"));
			myCourse.setIsvipbook(true);
			myCourse.setQq(vipCourseArray.getString("qq"));
			myCourse.setYy(vipCourseArray.getString("yy"));
			myCourse.setHadComment(vipCourseArray.getInt("issendcomment"));
		}
		return myCourse;
	}

	/**
	 * Parses class-course purchases. "start_section_num" is preferred over "sections" when
	 * present, so a reply with both stores the starting section number.
	 */
	static ArrayList<MyCourseObj> getNormalCourse(JSONArray NormalArray,
			boolean isInvalid) throws Exception {
		ArrayList<MyCourseObj> courseList01 = new ArrayList<MyCourseObj>();

		for (int i = 0; i < NormalArray.length(); i++) {
			JSONObject obj = NormalArray.getJSONObject(i);
			MyCourseObj myCourse = new MyCourseObj();
			if (i == 0) {
				myCourse.setFirst(true);
			}
			myCourse.setCourseId(obj.getString("courseid"));
			myCourse.setCourseName(obj.getString("name"));
			myCourse.setCoursePrice(obj.getDouble("price"));
			if (obj.has("start_section_num")) {
				myCourse.setSections(obj.getInt("start_section_num"));
			} else {
				myCourse.setSections(obj.getInt("sections"));
			}
			myCourse.setCoverUrl(obj.getString("cover"));
			myCourse.setGrade(obj.getString("grade"));
			myCourse.setSubject(obj.getString("subject"));
			myCourse.setStartTime(obj.getString("begintime"));
			myCourse.setTeacher(obj.getString("teacher"));
			myCourse.setBranch(obj.getString("branch"));
			myCourse.setTimeSection(obj.getString("time_range"));
			myCourse.setJoin(obj.getInt("isjoin"));
			myCourse.setIsvipbook(false);
			myCourse.setEnd(isInvalid);
			myCourse.setHadComment(obj.getInt("issendcomment"));
			courseList01.add(myCourse);
		}
		return courseList01;
	}
	public static void getPayDealid(String token, String orderId,
			final ResultHandler<String> resultHandler) {
		String url = "api/order/get_paydealid";
		RequestParams params = new RequestParams();
		// The only request parameter is "sign". token and orderid are combined by encryptParams,
		// in the order orderid then token because of the TreeMap.
		Map<String, String> paramsMap = new TreeMap<String, String>();
		paramsMap.put("token", token);
		paramsMap.put("orderid", orderId);
		params.put("sign", encryptParams(paramsMap));
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					MyError myError = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					resultHandler.doResult(null, myError);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultStr = new String(responseBody);
				String returnStr = null;
				Logger.getLogger().e("getPaydealId data:" + resultStr);
				if (resultStr != null && resultStr.startsWith("\uFEFF")) {
					resultStr = resultStr.substring(1);
				}
				try {
					JSONObject itemObj = new JSONObject(resultStr);
					String retStr = itemObj.getString("ret");
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer
							.parseInt(retStr));
					if (errorCode == ErrorCode.OK) {
						// The pay deal id arrives encrypted and is decrypted with MyCipher's
						// public key before it reaches the caller. It stays null for any reply
						// that is not OK.
						String encryptStr = itemObj.getString("paydealid");
						returnStr = MyCipher.decryptByPublic(encryptStr);
					} else if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}
					MyError myError = new MyError(errorCode,
							errorCode.getMessage());
					if (resultHandler != null) {
						resultHandler.doResult(returnStr, myError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ErrorCode errorCode = ErrorCode.Error;
					MyError myError = new MyError(errorCode,
							errorCode.getMessage());
					if (resultHandler != null) {
						resultHandler.doResult(returnStr, myError);
					}
				}
			}

		});
	}
	public static void getPayParams(String token, String orderId,
			final ResultHandler<Map<String, String>> resultHandler) {
		// Fetches payment parameters for an order; token and orderid are sent as plain parameters,
		// without a signature.
		String url = "api/order/get_payparm";
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("orderid", orderId);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					MyError myError = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					resultHandler.doResult(null, myError);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String resultStr = new String(responseBody);
				Logger.getLogger().e("getPayParams data:" + resultStr);
				Map<String, String> resultMap = null;
				if (resultStr != null && resultStr.startsWith("\uFEFF")) {
					resultStr = resultStr.substring(1);
				}
				try {
					JSONObject itemObj = new JSONObject(resultStr);
					String retStr = itemObj.getString("ret");
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer
							.parseInt(retStr));
					if (errorCode == ErrorCode.OK) {
						resultMap = new HashMap<String, String>();
						JSONObject jsonObj = itemObj.getJSONObject("parm");
						// The server key "_input_charset" is stored without its leading
						// underscore, as "input_charset". Callers must use these map keys, not the
						// JSON names.
						resultMap.put("input_charset", jsonObj.getString("_input_charset"));
						resultMap.put("out_trade_no", jsonObj.getString("out_trade_no"));
						resultMap.put("subject", jsonObj.getString("subject"));
						resultMap.put("body", jsonObj.getString("body"));
						resultMap.put("total_fee", jsonObj.getString("total_fee"));
					} else if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}
					MyError myError = new MyError(errorCode,
							errorCode.getMessage());
					if (resultHandler != null) {
						resultHandler.doResult(resultMap, myError);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ErrorCode errorCode = ErrorCode.Error;
					MyError myError = new MyError(errorCode,
							errorCode.getMessage());
					if (resultHandler != null) {
						resultHandler.doResult(resultMap, myError);
					}
				}
			}
		});
	}

	public static void confrimPay(String token, String orderId,
			final ResultHandler<Map<String, String>> resultHandler) {
		String url = "api/order/confirm_pay";
		RequestParams params = new RequestParams();
		params.put("orderid", orderId);
		params.put("token", token);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[]
					responseBody, Throwable error) {
				if (resultHandler != null) {
					MyError myError = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					resultHandler.doResult(null, myError);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Map<String, String> resultMap = null;
				String resultStr = new String(responseBody);
				Logger.getLogger().e("confrimPay data:" + resultStr);
				if (resultStr != null && resultStr.startsWith("\uFEFF")) {
					resultStr = resultStr.substring(1);
				}
				try {
					JSONObject itemObj = new JSONObject(resultStr);
					String retStr = itemObj.getString("ret");
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer
							.parseInt(retStr));
					if (errorCode == ErrorCode.OK) {
						resultMap = new HashMap<String, String>();
						resultMap.put("orderId", itemObj.getString("orderid"));
						resultMap.put("price", itemObj.getString("price"));
					} else if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}
					MyError error = new MyError(errorCode,
							errorCode.getMessage());
					if (resultHandler != null) {
						resultHandler.doResult(resultMap, error);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ErrorCode errorCode = ErrorCode.Error;
					MyError myError = new MyError(errorCode,
							errorCode.getMessage());
					if (resultHandler != null) {
						resultHandler.doResult(resultMap, myError);
					}
				}
			}
		});
	}





    /**
     * 获取支付宝key
     */
    public static void getAlipayKey(final String accessToken, final ResultHandler<String> resultHandler) {
        // Fetches the payment key using an access token. On OK the "key" string is returned
        // unchanged, without the decryption that submitOrder applies to its order id.
        String url = "api/order/get_alipay_key";
        RequestParams params = new RequestParams();
        params.put("access_token", accessToken);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (resultHandler != null) {
                    MyError theError = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    resultHandler.doResult(null, theError);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultStr = new String(responseBody);
                // the response holds the key, so it is not logged
                Logger.getLogger().e("getAlipayKey data received");
                String result = null;
                ErrorCode errorCode = null;
                MyError error = null;
                if(resultStr != null && resultStr.startsWith("\ufeff")) {
                    resultStr = resultStr.substring(1);
                }
                try {
                    JSONObject itemObj = new JSONObject(resultStr);
                    String retStr = itemObj.getString("ret");
                    errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
                    if(errorCode == ErrorCode.OK) {
                        result = itemObj.getString("key");
                    }else if(errorCode == null) {
                        errorCode = ErrorCode.Error;
                    }
                    error = new MyError(errorCode, errorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = ErrorCode.Error;
                    error = new MyError(errorCode, errorCode.getMessage());
                }
                if(resultHandler != null) {
                    resultHandler.doResult(result, error);
                }
            }
        });
    }

    /**
     * 获取订单数量
     * @param resultHandler 正确的返回值为 String 类型，表示数量
     */
    public static void getOrderCount(String token, final ResultHandler<String> resultHandler) {
        // Returns the order count as the reply's string value, not parsed into a number; it is
        // null for any reply that is not OK.
        String url = "api/order/get_order_count";
        RequestParams params = new RequestParams();
        params.put("token", token);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (resultHandler != null) {
                    MyError theError = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    resultHandler.doResult(null, theError);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultStr = new String(responseBody);
                Logger.getLogger().e("getOrderCount data:" + resultStr);
                String result = null;
                ErrorCode errorCode = null;
                MyError error = null;
                if(resultStr != null && resultStr.startsWith("\ufeff")) {
                    resultStr = resultStr.substring(1);
                }
                try {
                    JSONObject itemObj = new JSONObject(resultStr);
                    String retStr = itemObj.getString("ret");
                    errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
                    if(errorCode == ErrorCode.OK) {
                        result = itemObj.getString("count");
                    }else if(errorCode == null) {
                        errorCode = ErrorCode.Error;
                    }
                    error = new MyError(errorCode, errorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = ErrorCode.Error;
                    error = new MyError(errorCode, errorCode.getMessage());
                }
                if(resultHandler != null) {
                    resultHandler.doResult(result, error);
                }
            }
        });
    }

    /**
     * 提交订单
     * @param resultHandler 正确的返回值为 String 类型的订单id
     */
    public static void submitOrder(String token, ResultHandler<String> resultHandler) {
        // Convenience overload without student name or mobile; the signed payload then holds only
        // level and token.
        submitOrder(token, null, null, resultHandler);
    }


    /**
     * 提交订单
     * @param userName 为null可不填写
     * @param userMobile 为null可不填写
     * @param resultHandler 正确的返回值为 String 类型的订单id
     */
    public static void submitOrder(String token, String userName, String userMobile, ResultHandler<String> resultHandler) {
        // Submits the current cart as an order, with every value inside the signature. The TreeMap
        // orders the keys as level, stdmobile, stdname, token, and a null name or mobile is simply
        // left out of the signed text.
        String url = "api/order/submit_order";
        RequestParams params = new RequestParams();
        Map<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("token", token);

        if(userName != null) {
            paramMap.put("stdname", userName);
        }

        if(userMobile != null) {
            paramMap.put("stdmobile", userMobile);
        }

        paramMap.put("level", Define.PROJECT_TARGET);

        params.put("sign", encryptParams(paramMap));

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (resultHandler != null) {
                    MyError theError = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    resultHandler.doResult(null, theError);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultStr = new String(responseBody);
                String result = null;
                Logger.getLogger().e("submit_pay result:" + resultStr);
                ErrorCode errorCode = null;
                MyError error = null;
                if(resultStr != null && resultStr.startsWith("\ufeff")) {
                    resultStr = resultStr.substring(1);
                }
                try {
                    JSONObject itemObj = new JSONObject(resultStr);
                    String retStr = itemObj.getString("ret");
                    errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
                    if(errorCode == ErrorCode.OK) {
                        String orderStr = itemObj.getString("orderid");
                        // The order id arrives encrypted and is decrypted before use; on any reply
                        // that is not OK the result stays null.
                        result = MyCipher.decryptByPublic(orderStr);
                    }else if(errorCode == null) {
                        errorCode = ErrorCode.Error;
                    }
                    error = new MyError(errorCode, errorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = ErrorCode.Error;
                    error = new MyError(errorCode, errorCode.getMessage());
                }
                if(resultHandler != null) {
                    resultHandler.doResult(result, error);
                }
            }
        });
    }

    /**
     * 提交订单后的确认
     * @param resultHandler 正确的返回值为 ConfirmOrder 类型
     */
    public static void confirmOrder(String token, String sessId, final ResultHandler<ConfirmOrder> resultHandler) {
        // Confirms a submitted order for the session. An OK reply is expanded into a ConfirmOrder
        // holding the total and the three goods lists.
        String url = "api/order/confirm_order";
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("sessid", sessId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (resultHandler != null) {
                    MyError theError = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    resultHandler.doResult(null, theError);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultStr = new String(responseBody);
                Logger.getLogger().e("confirmOrder data:" + resultStr);
                ConfirmOrder confirmOrder = null;
                ErrorCode errorCode = null;
                MyError error = null;
                if(resultStr != null && resultStr.startsWith("\ufeff")) {
                    resultStr = resultStr.substring(1);
                }

                try {
                    JSONObject itemObj = new JSONObject(resultStr);
                    String retStr = itemObj.getString("ret");
                    errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
                    if(errorCode == ErrorCode.OK) {
                        confirmOrder = new ConfirmOrder();

                        confirmOrder.setTotal(itemObj.getDouble("total"));

                        // Each list helper throws JSONException when its array or any entry key is
                        // missing. All three arrays must therefore be present, even if empty, for
                        // the confirmation to parse.
                        confirmOrder.setCramSchoolOrders(getCramSchoolGoodsOrder(itemObj.getJSONArray("course")));

                        confirmOrder.setOneToOneOrders(getOneToOneGoodsOrder(itemObj.getJSONArray("onevone")));

                        confirmOrder.setVideoOrders(getVideoGoodsOrder(itemObj.getJSONArray("video")));
                    }else if(errorCode == null) {
                        errorCode = ErrorCode.Error;
                    }
                    error = new MyError(errorCode, errorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = ErrorCode.Error;
                    error = new MyError(errorCode, errorCode.getMessage());
                }
                if(resultHandler != null) {
                    resultHandler.doResult(confirmOrder, error);
                }
            }
        });
    }

    /**
     * Parses video goods for the confirmation screen. It reads "sections" rather than "items" and
     * sets no first flag, cart id or refund fields.
     */
    private static ArrayList<CourseGood> getVideoGoodsOrder(JSONArray theJSONArray) throws JSONException{
        ArrayList<CourseGood> theList = new ArrayList<CourseGood>();
        for(int i = 0; i < theJSONArray.length(); i++) {
            CourseGood good = new CourseGood();
            JSONObject obj = theJSONArray.getJSONObject(i);
            good.setCourseId(obj.getString("videoid"));
            good.setCoverUrl(obj.getString("cover"));
            good.setCoursePrice(obj.getDouble("price"));
            good.setSections(obj.getInt("sections"));
            good.setCourseName(obj.getString("name"));
            theList.add(good);
        }
        return theList;
    }

    /**
     * Parses one-to-one goods for the confirmation screen; every listed key must be present in
     * each entry or the whole confirmation fails.
     */
    private static ArrayList<OneToOneGood> getOneToOneGoodsOrder(JSONArray theJSONArray) throws JSONException{
        ArrayList<OneToOneGood> theList = new ArrayList<OneToOneGood>();
        for(int i = 0; i < theJSONArray.length(); i++) {
            OneToOneGood good = new OneToOneGood();
            JSONObject jsonObj = theJSONArray.getJSONObject(i);
            good.setCourseId(jsonObj.getString("onevoneid"));
            good.setCourseName(jsonObj.getString("name"));
            good.setCoursePrice(jsonObj.getDouble("price"));
            good.setCoverUrl(jsonObj.getString("cover"));
            good.setGrade(jsonObj.getString("grade"));
            good.setSubject(jsonObj.getString("subject"));
            good.setBranch(jsonObj.getString("branch"));
            good.setSections(jsonObj.getInt("sections"));
            theList.add(good);
        }
        return theList;
    }


    /**
     * Parses class-course goods for the confirmation screen, including branch, teacher, two time
     * fields and the "isjoin" flag, with no cart id.
     */
    private static ArrayList<CramSchoolOrderGood> getCramSchoolGoodsOrder(JSONArray theJSONArray) throws JSONException{
        ArrayList<CramSchoolOrderGood> theList = new ArrayList<CramSchoolOrderGood>();
        for(int i = 0; i < theJSONArray.length(); i++) {
            JSONObject jsonObj = theJSONArray.getJSONObject(i);
            CramSchoolOrderGood good = new CramSchoolOrderGood();
            good.setCourseId(jsonObj.getString("courseid"));
            good.setCourseName(jsonObj.getString("name"));
            good.setCoursePrice(jsonObj.getDouble("price"));
            good.setSections(jsonObj.getInt("sections"));
            good.setCoverUrl(jsonObj.getString("cover"));
            good.setGrade(jsonObj.getString("grade"));
            good.setSubject(jsonObj.getString("subject"));
            good.setBranch(jsonObj.getString("branch"));
            good.setStartTime(jsonObj.getString("time_range"));
            good.setTeacher(jsonObj.getString("teacher"));
            good.setTimeSection(jsonObj.getString("begintime"));
            good.setJoin(jsonObj.getInt("isjoin"));
            theList.add(good);
        }
        return theList;
    }

    /**
     * 获取订单信息
     */
    public static void getOrder(String token, String status, int page, int count,
                                final ResultHandler<ArrayList<CourseOrder>> resultHandler) {
        // Lists orders by status, one page at a time. All four values travel only inside the
        // signed "sign" value, in the key order count, page, status, token.
        String url = "api/order/get_order";
        RequestParams params = new RequestParams();

        Map<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("token", token);
        paramsMap.put("status", status);
        paramsMap.put("page", (page + ""));
        paramsMap.put("count", (count + ""));
        Logger.getLogger().e("get_order:" + "page:" + page + ",count:" + count);
        params.put("sign", encryptParams(paramsMap));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (resultHandler != null) {
                    MyError theError = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    resultHandler.doResult(null, theError);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultStr = new String(responseBody);
                Logger.getLogger().e("get_order:" + resultStr);
                ArrayList<CourseOrder> courseOrderList = null;
                ErrorCode errorCode = null;
                MyError error = null;
                if(resultStr != null && resultStr.startsWith("\ufeff")) {
                    resultStr = resultStr.substring(1);
                }
                try {
                    JSONObject itemObj = new JSONObject(resultStr);
                    String retStr = itemObj.getString("ret");
                    errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
                    if(errorCode == ErrorCode.OK) {
                        courseOrderList = new ArrayList<CourseOrder>();
                        JSONArray itemJSONList = itemObj.getJSONArray("list");
                        for(int i = 0; i < itemJSONList.length(); i++) {
                            JSONObject jsonObj = itemJSONList.getJSONObject(i);
                            CourseOrder courseOrder = new CourseOrder();
                            // Order id, pay deal id and student mobile are encrypted in the reply
                            // and decrypted here; the student name arrives as plain text.
                            courseOrder.setOrderId(MyCipher.decryptByPublic(jsonObj.getString("orderid_code")));
                            courseOrder.setPayDealId(MyCipher.decryptByPublic(jsonObj.getString("paydealid_code")));
                            courseOrder.setStdname(jsonObj.getString("stdname"));
                            courseOrder.setStdmobile(MyCipher.decryptByPublic(jsonObj.getString("stdmobile")));
                            courseOrder.setPay(jsonObj.getString("ispay"));
                            courseOrder.setCancel(jsonObj.getString("iscancel"));
                            ArrayList<CourseGood> goods = new ArrayList<CourseGood>();
                            ArrayList<CramSchoolOrderGood> cramSchoolGoods = getCramSchoolGoods(jsonObj.getJSONArray("course"));
                            ArrayList<OneToOneGood> oneToOneGoods = getOneToOneGoods(jsonObj.getJSONArray("onevone"));
                            ArrayList<CourseGood> videoGoods = getVideoGoods(jsonObj.getJSONArray("video"));
                            // Goods are merged in a fixed order: class courses, then one-to-one
                            // goods, then videos.
                            goods.addAll(cramSchoolGoods);
                            goods.addAll(oneToOneGoods);
                            goods.addAll(videoGoods);
                            courseOrder.setCourses(goods);

                            // courseCode 2 means the order holds only video goods, 1 means it
                            // holds videos among other goods, and 0 means it holds no videos. For
                            // example, 1 class course plus 2 videos gives 1, and 3 videos alone
                            // give 2.
                            if(cramSchoolGoods.size() == 0 && oneToOneGoods.size() == 0 && videoGoods.size() > 0) {
                                courseOrder.setCourseCode(2);//只有录播课
                            }else if(videoGoods.size() > 0) {
                                courseOrder.setCourseCode(1);//有录播课
                            }else {
                                courseOrder.setCourseCode(0);
                            }

                            courseOrderList.add(courseOrder);
                        }
                    }else if(errorCode == null) {
                        errorCode = ErrorCode.Error;
                    }
                    error = new MyError(errorCode, errorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = ErrorCode.Error;
                    error = new MyError(errorCode, errorCode.getMessage());
                }
                if(resultHandler != null) {
                    resultHandler.doResult(courseOrderList, error);
                }
            }
        });
    }

    /**
     * Parses the video goods of one order. Only the first item is flagged as first, and each item
     * also gets the refund status, module id and return-button flag from its entry.
     */
    private static ArrayList<CourseGood> getVideoGoods(JSONArray theJSONArray) throws JSONException{
        ArrayList<CourseGood> theList = new ArrayList<CourseGood>();
        for(int i = 0; i < theJSONArray.length(); i++) {
            CourseGood good = new CourseGood();
            JSONObject theJSONObj = theJSONArray.getJSONObject(i);

            if(i == 0) {
                good.setFirst(true);
            }
            // Every item records the total length of its array; with 3 videos each item gets 3.
            good.setIsyang(theJSONArray.length());
            good.setCourseId(theJSONObj.getString("videoid"));
            good.setCourseName(theJSONObj.getString("name"));
            good.setCoursePrice(theJSONObj.getDouble("price"));
            good.setCoverUrl(theJSONObj.getString("cover"));
            good.setGrade(theJSONObj.getString("grade"));
            good.setSections(theJSONObj.getInt("items"));
            good.setSubject(theJSONObj.getString("subject"));
            good.setId(theJSONObj.getInt("id"));
            good.setReturnstatus(theJSONObj.getInt("returnstatus"));	//  退款状态
            good.setModuleid(theJSONObj.getInt("moduleid"));
            good.setIsshow(theJSONObj.getInt("is_show_return_button"));
            theList.add(good);
        }
        return theList;
    }

    /**
     * Parses the one-to-one goods of one order, with the same first flag, array length and refund
     * fields as getVideoGoods, plus branch and sections.
     */
    private static ArrayList<OneToOneGood> getOneToOneGoods(JSONArray theJSONArray) throws JSONException{
        ArrayList<OneToOneGood> theList = new ArrayList<OneToOneGood>();
        for(int i = 0; i < theJSONArray.length(); i++) {
            JSONObject theJSONObj = theJSONArray.getJSONObject(i);
            OneToOneGood theObj = new OneToOneGood();
            if(i == 0) {
                theObj.setFirst(true);
            }
            theObj.setIsyang(theJSONArray.length());
            theObj.setCourseId(theJSONObj.getString("onevoneid"));
            theObj.setCourseName(theJSONObj.getString("name"));
            theObj.setCoursePrice(theJSONObj.getDouble("price"));
            theObj.setCoverUrl(theJSONObj.getString("cover"));
            theObj.setGrade(theJSONObj.getString("grade"));
            theObj.setSubject(theJSONObj.getString("subject"));
            theObj.setBranch(theJSONObj.getString("branch"));
            theObj.setSections(theJSONObj.getInt("sections"));
            theObj.setId(theJSONObj.getInt("id"));
            theObj.setReturnstatus(theJSONObj.getInt("returnstatus"));	//  退款状态
            theObj.setModuleid(theJSONObj.getInt("moduleid"));
            theObj.setIsshow(theJSONObj.getInt("is_show_return_button"));
            theList.add(theObj);
        }
        return theList;
    }

    /**
     * Parses the class-course goods of one order, with the same first flag, array length and
     * refund fields as the other two order parsers, plus branch, teacher, times and the join flag.
     */
    private static ArrayList<CramSchoolOrderGood> getCramSchoolGoods(JSONArray theJSONArray) throws JSONException{
        ArrayList<CramSchoolOrderGood> theList = new ArrayList<CramSchoolOrderGood>();
        for(int i = 0; i < theJSONArray.length(); i++) {
            JSONObject jsonObj = theJSONArray.getJSONObject(i);
            CramSchoolOrderGood good = new CramSchoolOrderGood();
            if(i == 0) {
                good.setFirst(true);
            }
            good.setIsyang(theJSONArray.length());
            good.setCourseId(jsonObj.getString("courseid"));
            good.setCourseName(jsonObj.getString("name"));
            good.setCoursePrice(jsonObj.getDouble("price"));
            good.setSections(jsonObj.getInt("sections"));
            good.setCoverUrl(jsonObj.getString("cover"));
            good.setGrade(jsonObj.getString("grade"));
            good.setSubject(jsonObj.getString("subject"));
            good.setBranch(jsonObj.getString("branch"));
            good.setTeacher(jsonObj.getString("teacher"));
            good.setStartTime(jsonObj.getString("begintime"));
            good.setTimeSection(jsonObj.getString("time_range"));
            good.setJoin(jsonObj.getInt("isjoin"));
            good.setId(jsonObj.getInt("id"));
            good.setReturnstatus(jsonObj.getInt("returnstatus"));	//  退款状态
            good.setModuleid(jsonObj.getInt("moduleid"));
            good.setIsshow(jsonObj.getInt("is_show_return_button"));
            theList.add(good);
        }
        return theList;
    }



    /**
     * Changes the number of sessions of a one-to-one item in the cart. position is the caller's
     * list index and is echoed back in the result map on every path, including network failure, so
     * the caller can always tell which row the answer belongs to.
     */
    public static void updateOnevoneSections( String token, String sessId, String carId, final long sections, final int position, final ResultHandler<Map<String, String>> resultHandler)
    {
    	 String url = "api/cart/update_onevone_sections";
         RequestParams params = new RequestParams();
         
         params.put("token", token);
         params.put("sessid", sessId); 
         params.put("cartid", carId);
         params.put("sections", sections+"");  //课时数
        
         HttpUtil.get(url, params, new AsyncHttpResponseHandler() {  
             @Override  
             public void onFailure(int statusCode, Header[] headers,   
                     byte[] responseBody, Throwable throwable) {  
                 
                 if (resultHandler != null) {  
                    MyError error =new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());  
                	 Map<String, String> resultMap = new HashMap<String, String>();
                	 resultMap.put("position",""+position);
                    resultHandler.doResult(resultMap, error);  
                }  
             }  
               
             @Override  
             public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {  
                 String resultStr = new String(responseBody);  
                 Map<String, String> resultMap = new HashMap<String, String>();
                 Logger.getLogger().e("updateOnevoneSections result:"+resultStr);
                 
                 resultMap.put("position",""+position);
                 if(resultStr!=null&&resultStr.startsWith("\ufeff"))
  					resultStr=resultStr.substring(1);
                 MyError error;
                 //1. 解析result
                 try
                 { 
                     JSONObject rootJSONObject = new JSONObject(resultStr);
                     String ret = rootJSONObject.getString("ret");
                
                     ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(ret));
                     
                     if (errorCode == ErrorCode.OK) {  
                    	 // On OK the map also gets the reply's total and price and the requested
                    	 // section count, which is formatted as a string.
                    	 resultMap.put("total",rootJSONObject.getString("total")  );
                    	 resultMap.put("price",rootJSONObject.getString("price")  );
                    	 resultMap.put("sections",""+sections  );
                     }  else if (errorCode == null) {  
                         errorCode = ErrorCode.Error;  
                     }
                  
                    error =new MyError(errorCode, errorCode.getMessage());  
                     
                 }catch (JSONException e) {
					e.printStackTrace();
					 error =new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());  
				} 
                
                 if (resultHandler != null) {  
                     resultHandler.doResult(resultMap, error);  
                 }  
             }  

         });
    }
    /**
     * Fetches the number of items in the cart for the token and session. The count is returned as
     * a string, and null when the reply is not OK.
     */
    static public void getCarsCount(String token, String sessId,final ResultHandler<String> resultHandler)
    {
    	String url = "api/cart/get_count";
        RequestParams params = new RequestParams();
        
        params.put("token", token);
        params.put("sessid", sessId); 
       
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {  
            @Override  
            public void onFailure(int statusCode, Header[] headers,   
                    byte[] responseBody, Throwable throwable) {  
                
                if (resultHandler != null) {  
                   MyError error =new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());  
                   resultHandler.doResult(null, error);  
               }  
            }  
              
            @Override  
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {  
                String resultStr = new String(responseBody);  
                String count=null;
                Logger.getLogger().e("getCarsCount  result:"+resultStr);
                
                if(resultStr!=null&&resultStr.startsWith("\ufeff"))
					resultStr=resultStr.substring(1);
                MyError error;
                //1. 解析result
                try
                { 
                    JSONObject rootJSONObject = new JSONObject(resultStr);
                    String ret = rootJSONObject.getString("ret");
               
                    ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(ret));
                    
                    if (errorCode == ErrorCode.OK) {  
                   	 count=rootJSONObject.getString("count")  ;
                     }  else if (errorCode == null) {  
                        errorCode = ErrorCode.Error;  
                    }
                 
                   error =new MyError(errorCode, errorCode.getMessage());  
                    
                }catch (JSONException e) {
					e.printStackTrace();
					 error =new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());  
				} 
               
                if (resultHandler != null) {  
                    resultHandler.doResult(count, error);  
                }  
            }  

        });
    	
    }

    /**
     * Replaces a one-to-one item in the cart with the given branch, level and section count. The
     * reply's "sessid" is the result, and it is null when the reply is not OK.
     */
    static public void coverOneToOneInCar(String token, String sessId, String onevoneid, String branchid, String levelid , String sections,final ResultHandler<String> resultHandler)
    {
    	String url = "api/cart/cover_onevone";
        RequestParams params = new RequestParams();
        
       
        params.put("sessid", sessId);  //会话ID
        params.put("token", token);  //令牌
        params.put("onevoneid", onevoneid); 
        params.put("branchid", branchid); 
        params.put("levelid", levelid); 
        params.put("sections", sections); 
       
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {  
            @Override  
            public void onFailure(int statusCode, Header[] headers,   
                    byte[] responseBody, Throwable throwable) {  
                
                if (resultHandler != null) {  
                   MyError error =new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());  
                   resultHandler.doResult(null, error);  
               }  
            }  
              
            @Override  
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {  
                String resultStr = new String(responseBody);  
              
                if(resultStr!=null&&resultStr.startsWith("\ufeff"))
					resultStr=resultStr.substring(1);
               MyError error;
               String sessId=null;
               ErrorCode errorCode;
                //1. 解析result
                try
                { 
                    JSONObject rootJSONObject = new JSONObject(resultStr);
                    String ret = rootJSONObject.getString("ret");
               
                     errorCode = ErrorCode.getErrorCode(Integer.parseInt(ret));
                    
                    if (errorCode == ErrorCode.OK) {  
                   	 sessId=rootJSONObject.getString("sessid");
                     }  else if (errorCode == null) {  
                        errorCode = ErrorCode.Error;  
                    }
                 
                    error =new MyError(errorCode, errorCode.getMessage());  
                    
                }catch (JSONException e) {
					e.printStackTrace();
					errorCode = ErrorCode.Error;  
					  error =new MyError(errorCode, errorCode.getMessage());  
				} 
              
                		
                
                if (resultHandler != null) {  
                    resultHandler.doResult(sessId, error);  
                }  
            }  

        });
    }
    
    /**
     * Replaces a class-course item in the cart. section_id is sent only when timeid is non-null
     * and non-empty. The reply's "sessid" is the result.
     */
    static public void coverCramSchoolInCar(String token, String sessId, String course, String classid, String timeid,final ResultHandler<String> resultHandler)
    {
    	String url = "api/cart/cover_course";
        RequestParams params = new RequestParams();
        
        params.put("token", token);
        params.put("sessid", sessId); 
        params.put("courseid", course); 
        params.put("classid", classid); 
        if(timeid!=null&&!"".equals(timeid))
          params.put("section_id", timeid); 
       
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {  
            @Override  
            public void onFailure(int statusCode, Header[] headers,   
                    byte[] responseBody, Throwable throwable) {  
                
                if (resultHandler != null) {  
                   MyError error =new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());  
                   resultHandler.doResult(null, error);  
               }  
            }  
              
            @Override  
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {  
                String resultStr = new String(responseBody);  
              
                if(resultStr!=null&&resultStr.startsWith("\ufeff"))
					resultStr=resultStr.substring(1);
               MyError error;
               String sessId=null;
               ErrorCode errorCode;
                //1. 解析result
                try
                { 
                    JSONObject rootJSONObject = new JSONObject(resultStr);
                    String ret = rootJSONObject.getString("ret");
               
                     errorCode = ErrorCode.getErrorCode(Integer.parseInt(ret));
                    
                    if (errorCode == ErrorCode.OK) {  
                   	 sessId=rootJSONObject.getString("sessid");
                     }  else if (errorCode == null) {  
                        errorCode = ErrorCode.Error;  
                    }
                 
                    error =new MyError(errorCode, errorCode.getMessage());  
                    
                }catch (JSONException e) {
					e.printStackTrace();
					errorCode = ErrorCode.Error;  
					  error =new MyError(errorCode, errorCode.getMessage());  
				} 
              
                		
                
                if (resultHandler != null) {  
                    resultHandler.doResult(sessId, error);  
                }  
            }  

        });
    	
    }
   
     /**
      * Deletes one cart line by session and cart id; no token is sent. On OK the caller's code and
      * position are echoed back in a new map. For other replies, and on network failure, the
      * result is null.
      */
     public static void removeGoodFromCar( String sessId, String cartId,final String code, final String position, final ResultHandler<Map<String, String>> resultHandler)
    {
    	String url = "api/cart/del_cart_goods";
        RequestParams params = new RequestParams();
        
      
        params.put("sessid", sessId);  
        params.put("cartid", cartId);  
       
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {  
            @Override  
            public void onFailure(int statusCode, Header[] headers,   
                    byte[] responseBody, Throwable throwable) {  
                
                if (resultHandler != null) {  
                   MyError error =new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());  
                   resultHandler.doResult(null, error);  
               }  
            }  
              
            @Override  
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {  
                String resultStr = new String(responseBody);  
              
                if(resultStr!=null&&resultStr.startsWith("\ufeff"))
					resultStr=resultStr.substring(1);
                Logger.getLogger().e("del_cart_goods result:"+resultStr);
               MyError error;
               Map<String ,String> map=null;
               ErrorCode errorCode;
                //1. 解析result
                try
                { 
                    JSONObject rootJSONObject = new JSONObject(resultStr);
                    String ret = rootJSONObject.getString("ret");
               
                     errorCode = ErrorCode.getErrorCode(Integer.parseInt(ret));
                    
                    if (errorCode == ErrorCode.OK) {  
                   	 map=new HashMap<String, String>();
                     map.put("code", code);
                     map.put("position", position);
                     }  else if (errorCode == null) {  
                        errorCode = ErrorCode.Error;  
                    }
                 
                    error =new MyError(errorCode, errorCode.getMessage());  
                    
                }catch (JSONException e) {
					e.printStackTrace();
					errorCode = ErrorCode.Error;  
					  error =new MyError(errorCode, errorCode.getMessage());  
				} 
                if (resultHandler != null) {  
                    resultHandler.doResult(map, error);  
                }  
            }  

        });
    }
    //视频加入购物车
    public static void addVideoGoodToCar(String token, String sessid, String videoId, final ResultHandler<String> resultHandler)
    {
    	 // Adds a video course to the cart. The result is the reply's "sessid" on OK, otherwise
    	 // null. This handler parses the body without removing a byte order mark, unlike the other
    	 // cart calls.
    	 String url = "api/cart/video_signup";
         RequestParams params = new RequestParams();
         
         
         params.put("token", token);
         params.put("sessid", sessid); 
        
         params.put("videoid", videoId); 
        
         HttpUtil.get(url, params, new AsyncHttpResponseHandler() {  
             @Override  
             public void onFailure(int statusCode, Header[] headers,   
                     byte[] responseBody, Throwable throwable) {  
                 
                 if (resultHandler != null) {  
                    MyError error =new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());  
                    resultHandler.doResult(null, error);  
                }  
             }  
               
             @Override  
             public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {  
                 String jsonStr = new String(responseBody);  
                
                 MyError mError;
                 String result = null;
                 try {
                 	JSONObject rootJSONObject = new JSONObject(jsonStr);
                 	int ret = rootJSONObject.getInt("ret");
                 	
                 	ErrorCode mErrorCode = ErrorCode.getErrorCode(ret);
                 	if(mErrorCode==ErrorCode.OK){
                 		result = rootJSONObject.getString("sessid");
                 		
                 	}else{
                 		if(mErrorCode==null)
                 			mErrorCode=ErrorCode.Error;
                 	}
                 	mError = new MyError(mErrorCode, mErrorCode.getMessage());
        			
         		} catch (JSONException e) {
         			mError = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
        			e.printStackTrace();
        		}
                 if (resultHandler != null) {  
                     resultHandler.doResult(result, mError);  
                 }  
             }  

         });
    }
    
    //一对一加入购物车
    public static void addOneToOneGoodToCar(String token, String sessid,String onevoneId, String branchId,  String levelId, String sections, final ResultHandler<String> resultHandler)
    {
    	// Adds a one-to-one course to the cart with branch, level and section count. The result is
    	// the reply's "sessid" on OK, otherwise null.
    	String url = "api/cart/onevone_signup";
        RequestParams params = new RequestParams();
        
        params.put("token", token);
        params.put("sessid", sessid); 
        
        params.put("onevoneid", onevoneId); 
        params.put("branchid", branchId); 
        params.put("levelid", levelId); 
        params.put("sections", sections); 
       
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {  
            @Override  
            public void onFailure(int statusCode, Header[] headers,   
                    byte[] responseBody, Throwable throwable) {  
                
                if (resultHandler != null) {  
                   MyError error =new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());  
                   resultHandler.doResult(null, error);  
               }  
            }  
              
            @Override  
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {  
                String resultStr = new String(responseBody);  
                String sessId=null;
                if(resultStr!=null&&resultStr.startsWith("\ufeff"))
					resultStr=resultStr.substring(1);
                MyError error;
               
                ErrorCode errorCode;
                //1. 解析result
                try
                { 
                    JSONObject rootJSONObject = new JSONObject(resultStr);
                    String ret = rootJSONObject.getString("ret");
               
                     errorCode = ErrorCode.getErrorCode(Integer.parseInt(ret));
                    
                    if (errorCode == ErrorCode.OK) {  
                   	 sessId=rootJSONObject.getString("sessid");
                     }  else if (errorCode == null) {  
                        errorCode = ErrorCode.Error;  
                    }
                 
                    error =new MyError(errorCode, errorCode.getMessage());  
                    
                }catch (JSONException e) {
					e.printStackTrace();
					errorCode = ErrorCode.Error;  
					  error =new MyError(errorCode, errorCode.getMessage());  
				} 
                if (resultHandler != null) {  
                    resultHandler.doResult(sessId, error);  
                }  
            }  

        });
    }
    //应试加入购物车
    public static void addCramSchoolGoodToCar(String token, String sessid,String course, String classId,  String timeId, final ResultHandler<String> resultHandler)
    {
    	// Adds a class course to the cart. section_id is sent only when timeId is non-empty, and
    	// the result is the reply's "sessid" on OK.
    	String url = "api/cart/course_signup";
        RequestParams params = new RequestParams();
        
        params.put("token", token);
        params.put("sessid", sessid); 
        
        params.put("courseid", course); 
        params.put("classid", classId); 
        if(timeId!=null&&!"".equals(timeId))
          params.put("section_id", timeId); 
       
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {  
            @Override  
            public void onFailure(int statusCode, Header[] headers,   
                    byte[] responseBody, Throwable throwable) {  
                
                if (resultHandler != null) {  
                   MyError error =new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());  
                   resultHandler.doResult(null, error);  
               }  
            }  
              
            @Override  
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {  
                String resultStr = new String(responseBody);  
                String sessId=null;
                if(resultStr!=null&&resultStr.startsWith("\ufeff"))
					resultStr=resultStr.substring(1);
                
                Logger.getLogger().e("course_signup result:"+resultStr);
               MyError error;
               
               ErrorCode errorCode;
                //1. 解析result
                try
                { 
                    JSONObject rootJSONObject = new JSONObject(resultStr);
                    String ret = rootJSONObject.getString("ret");
               
                     errorCode = ErrorCode.getErrorCode(Integer.parseInt(ret));
                    
                    if (errorCode == ErrorCode.OK) {  
                   	 error =new MyError(errorCode, "ok");  
                   	 sessId=rootJSONObject.getString("sessid");
                     }  else if (errorCode == null) {  
                        errorCode = ErrorCode.Error;  
                    }
                 
                    error =new MyError(errorCode, errorCode.getMessage());  
                    
                }catch (JSONException e) {
					e.printStackTrace();
					errorCode = ErrorCode.Error;  
					  error =new MyError(errorCode, errorCode.getMessage());  
				} 
                if (resultHandler != null) {  
                    resultHandler.doResult(sessId, error);  
                }  
            }  

        });
    }
    //得到购物车里的商品
    public static void getShopGoods(String token, String sessid, final ResultHandler<CourseShoppingCar> resultHandler)
    {
    	// Loads the cart. It reads the total and three lists of goods from the root object, and an
    	// "invalid" object that holds the same three arrays.
    	String url = "api/cart/get_goods";
        RequestParams params = new RequestParams();
        
        params.put("token", token);
        params.put("sessid", sessid); 
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {  
            @Override  
            public void onFailure(int statusCode, Header[] headers,   
                    byte[] responseBody, Throwable throwable) {  
                
                if (resultHandler != null) {  
                	MyError error =new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());  
                   resultHandler.doResult(null, error);  
               }  
            }  
              
            @Override  
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {  
                String resultStr = new String(responseBody);  
                Logger.getLogger().e("getShopGoods data:"+resultStr);
                CourseShoppingCar courseCar = null;
                if(resultStr!=null&&resultStr.startsWith("\ufeff"))
					resultStr=resultStr.substring(1);
                MyError error;
               
                ErrorCode errorCode;
                //1. 解析result
                try
                { 
                    JSONObject rootJSONObject = new JSONObject(resultStr);
                    String ret = rootJSONObject.getString("ret");
               
                     errorCode = ErrorCode.getErrorCode(Integer.parseInt(ret));
                    
                    if (errorCode == ErrorCode.OK) {  
                   	   courseCar = new CourseShoppingCar();
                   	   courseCar.setTotal(rootJSONObject.getString("total"));
                   	   // The array helpers catch their own JSONException and return what they have
                   	   // parsed, so a missing or malformed goods array does not fail the whole
                   	   // call. A missing "invalid" object or "total", however, sends the reply to
                   	   // the catch.
                   	   courseCar.setCramSchoolGoods( getCramSchoolGoodArray(rootJSONObject));
                   	   courseCar.setOneToOneGoods( getOneToOneGoodArray(rootJSONObject));
                   	   courseCar.setVideoGoods( getVideoGoodArray(rootJSONObject));
                   	   JSONObject invalidJSONObject = rootJSONObject.getJSONObject("invalid");
                   	   ArrayList<CramSchoolOrderGood> csInvalidGoods = getCramSchoolGoodArray(invalidJSONObject);
                   	   ArrayList<OneToOneGood> oInvalidGoods = getOneToOneGoodArray(invalidJSONObject);
                   	   ArrayList<CourseGood> vInvalidGoods = getVideoGoodArray(invalidJSONObject);
                   	   // Invalid goods of all three kinds are merged into one CourseGood list, in
                   	   // the order class courses, one-to-one goods, videos.
                   	   ArrayList<CourseGood> invalidGoods = new ArrayList<CourseGood>();
                   	   invalidGoods.addAll(csInvalidGoods);
                   	   invalidGoods.addAll(oInvalidGoods);
                   	   invalidGoods.addAll(vInvalidGoods);
                    	   courseCar.setInvalidGoods(invalidGoods);
                    }  else if (errorCode == null) {  
                        errorCode = ErrorCode.Error;  
                    }
                 
                    error =new MyError(errorCode, errorCode.getMessage());  
                    
                }catch (JSONException e) {
					e.printStackTrace();
					errorCode = ErrorCode.Error; 
					error =new MyError(errorCode, errorCode.getMessage());  
				} 
                
                if (resultHandler != null) {  
                    resultHandler.doResult(courseCar, error);  
                }  
            }  

        });
    	
    }
  /**
   * Reads the object's "video" array into CourseGood items with their cart ids. On a missing key
   * it logs the exception and returns the items read before it, possibly none.
   */
  private static ArrayList<CourseGood> getVideoGoodArray(JSONObject theJSONObj){
	   
	   ArrayList<CourseGood> theArray =new ArrayList<CourseGood>();
	  
	   try{
      	 JSONArray theJSONArray = theJSONObj.getJSONArray("video");
      	 for(int i=0; i<theJSONArray.length(); i++){
      	 	JSONObject jsonCourse = theJSONArray.getJSONObject(i);
      	 	CourseGood course = new CourseGood();
      	 	course.setCarId(jsonCourse.getString("cartid"));
      	 	course.setCourseId(jsonCourse.getString("videoid")); 
      	 	course.setCourseName(jsonCourse.getString("name")); 
      	 	course.setGrade(jsonCourse.getString("grade")); 
      	 	course.setSubject(jsonCourse.getString("subject")); 
      	 	course.setCoverUrl(jsonCourse.getString("cover"));
      	 	course.setCoursePrice(jsonCourse.getDouble("price"));
      	 	course.setSections(jsonCourse.getInt("sections"));
      	 	theArray.add(course);
      	 }
      	 
       }catch(JSONException e){
      	 e.printStackTrace();
       }
  return theArray;
   
  }
  /**
   * Reads the "onevone" array into OneToOneGood items, including the allowed maximum and minimum
   * section counts. On error it returns the items parsed so far.
   */
  private static ArrayList<OneToOneGood> getOneToOneGoodArray(JSONObject theJSONObj){
	   
		   ArrayList<OneToOneGood> theArray =new ArrayList<OneToOneGood>();
		  
	       try{
	      	 JSONArray theJSONArray = theJSONObj.getJSONArray("onevone");
	      	 for(int i=0; i<theJSONArray.length(); i++){
	      	 	JSONObject jsonCourse = theJSONArray.getJSONObject(i);
	      	 OneToOneGood course = new OneToOneGood();
	      	 	course.setCarId(jsonCourse.getString("cartid"));
	      	 	course.setCourseId(jsonCourse.getString("onevoneid")); 
	      	 	course.setCourseName(jsonCourse.getString("name")); 
	      	 	course.setCoursePrice(jsonCourse.getDouble("price"));
	      	 	course.setCoverUrl(jsonCourse.getString("cover"));
	      	 	course.setGrade(jsonCourse.getString("grade")); 
	      	 	course.setSubject(jsonCourse.getString("subject")); 
	      	 	course.setBranch(jsonCourse.getString("branch")); 
	      	 	course.setSections(jsonCourse.getInt("sections"));
	      	 	course.setMaxSections(jsonCourse.getInt("maxsections"));
	      	 	course.setMinSections(jsonCourse.getInt("minsections"));
	      	 	theArray.add(course);
	      	 }
	      	 
	       }catch(JSONException e){
	      	 e.printStackTrace();
	       }
	  return theArray;
	   
	  }



    /**
     * Reads the "course" array into CramSchoolOrderGood items with their cart ids. On error it
     * returns the items parsed so far, which may be none.
     */
    private static ArrayList<CramSchoolOrderGood> getCramSchoolGoodArray(JSONObject theJSONObject){
        ArrayList<CramSchoolOrderGood> theArray = new ArrayList<CramSchoolOrderGood>();

        try {

            JSONArray theJSONArray = theJSONObject.getJSONArray("course");

            for (int i = 0; i < theJSONArray.length(); i++) {
                JSONObject jsonGood = theJSONArray.getJSONObject(i);

                CramSchoolOrderGood good = new CramSchoolOrderGood();
                good.setCarId(jsonGood.getString("cartid"));
                good.setCourseId(jsonGood.getString("courseid"));
                good.setCourseName(jsonGood.getString("name"));
                good.setCoursePrice(jsonGood.getDouble("price"));
                good.setSections(jsonGood.getInt("sections"));
                good.setCoverUrl(jsonGood.getString("cover"));
                good.setGrade(jsonGood.getString("grade"));
                good.setSubject(jsonGood.getString("subject"));
                good.setStartTime(jsonGood.getString("time_range"));
                good.setBranch(jsonGood.getString("branch"));
                good.setTeacher(jsonGood.getString("teacher"));
                good.setTimeSection(jsonGood.getString("begintime"));
                good.setJoin(jsonGood.getInt("isjoin"));

                theArray.add(good);
            }
            return theArray;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  theArray;
    }


    /***
     * 覆盖购物车中的视频
     * @param videoId
     * @param sessId
     * @param token
     * @param resultHandler
     */
    public static void coverVideoInCar(String videoId,String sessId,String token,final ResultHandler<String> resultHandler) {

        // Replaces the video in the cart and returns the session id. resultHandler must be
        // non-null, because both callbacks call it without a check. The result defaults to an
        // empty string rather than null when the reply is not OK.
        String url = "api/cart/cover_video";
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("sessid", sessId);
        params.put("videoid",videoId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                resultHandler.doResult(null,new MyError(ErrorCode.Error,ErrorCode.Error.getMessage()));
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String jsonStr = new String(responseBody);
                String serStr = "";
                ErrorCode mErrorCode = null;
                try {
                    JSONObject rootJson =  new JSONObject(jsonStr);
                    int ret = rootJson.getInt("ret");
                    mErrorCode = ErrorCode.getErrorCode(ret);

                    if (mErrorCode == ErrorCode.OK){
                        serStr = rootJson.getString("sessid");
                    } else {
                        if (mErrorCode==null){
                            mErrorCode = ErrorCode.Error;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mErrorCode = ErrorCode.Error;
                }
                resultHandler.doResult(serStr,new MyError(mErrorCode,mErrorCode.getMessage()));
            }
        });
    }

    /***
     * 获取视频详情
     * @param videoId
     * @param sessId
     * @param token
     * @param resultHandler
     */
    public  static void getVideoDetail(String videoId,String sessId,String token,final ResultHandler<VideoDetailInfo> resultHandler){

        // Fetches the detail page of a video course. The token and session id are sent with the
        // video id.
        String url = "api/video/get_detail";
        RequestParams params = new RequestParams();
        params.put("videoid",videoId);
        params.put("sessid", sessId);
        params.put("token",token);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                if (resultHandler!=null){
                    resultHandler.doResult(null,new MyError(ErrorCode.Error,ErrorCode.Error.getMessage()));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String jsonStr = new String(responseBody);
                VideoDetailInfo  info = null;
                MyError mError = null;
                try {
                    JSONObject rootObj = new JSONObject(jsonStr);
                    ErrorCode mErrorCode = ErrorCode.getErrorCode(rootObj.getInt("ret"));
                    if (mErrorCode == ErrorCode.OK){

                        JSONObject dataObj = rootObj.getJSONObject("data");
                         info = new VideoDetailInfo();
                        info.setName(dataObj.getString("name"));
                        info.setPrice(dataObj.getDouble("price"));
                        info.setImgUrl(dataObj.getString("cover"));
                        info.setTotalVideo(dataObj.getInt("items"));

                        JSONArray array3 = dataObj.getJSONArray("tag");
                        // Tag names are joined with a space after each one; for example, tags "A"
                        // and "B" give "A B ".
                        String tagStr = "";
                        for (int j= 0;j<array3.length();j++){
                            tagStr  += array3.getJSONObject(j).getString("name")+" ";
                        }
                        info.setTag(tagStr);
                        info.setVideoSource(dataObj.getString("course"));
                        info.setCommentCount(dataObj.getLong("comment_count"));
                        info.setScore((float )dataObj.getDouble("score"));

                        // The "comment" object is read only when comment_count is positive, so it
                        // may be absent for courses without comments.
                        if (info.getCommentCount()>0){
                            JSONObject dataObj3 = dataObj.getJSONObject("comment");
                            String userName = dataObj3.getString("username");
                            CommentInfo cInfo = new CommentInfo();
                            cInfo.setUserName(userName);
                            cInfo.setDate(dataObj3.getLong("addtime"));
                            cInfo.setCommentStr(dataObj3.getString("content"));
                            info.setCommentInfo(cInfo);
                        }

                        // An expire type of 1 means the value is a number of days and is shown
                        // with a validity label, for example 30 becomes a "valid for 30 days"
                        // text. Any other type shows the value as a course end time.
                        JSONObject dataObj3 = dataObj.getJSONObject("expire");
                        if (dataObj3.getInt("type")==1){
                            info.setTheDate("有效时间："+dataObj3.getString("value")+"天");
                        } else {
                            info.setTheDate("结课时间："+dataObj3.getString("value"));
                        }

                        // "desc3" is a plain string array that is added entry by entry as intro
                        // image URLs, and "sectiondata" contributes the outline names.
                        JSONArray array = dataObj.getJSONArray("desc3");
                        for(int j = 0;j<array.length();j++){
                            info.addIntroImageUrl(array.getString(j));
                        }
                        JSONArray array1 = dataObj.getJSONArray("sectiondata");
                        for (int j = 0;j<array1.length();j++){
                            JSONObject dataObj1 = array1.getJSONObject(j);
                            info.addOutline(dataObj1.getString("name"));
                        }

                        // Each teacher contributes only a thumbnail and an id to the detail.
                        JSONArray array2 = dataObj.getJSONArray("teachers");
                        for (int j = 0;j<array2.length();j++){
                            JSONObject dataObj1 = array2.getJSONObject(j);
                            TeacherInfo tInfo  = new TeacherInfo();
                            tInfo.setImgUrl(dataObj1.getString("thumb"));
                            tInfo.setTeacherId(dataObj1.getString("teacherid"));
                            info.addTeacher(tInfo);
                        }

                    } else {
                        if (mErrorCode==null){
                            mErrorCode = ErrorCode.Error;
                        }
                    }
                    mError = new MyError(mErrorCode,mErrorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    mError = new MyError(ErrorCode.Error,ErrorCode.Error.getMessage());
                }

                if (resultHandler!=null){
                    resultHandler.doResult(info,mError);
                }
            }
        });
    }

    /***
     * 视频列表
     * @param token
     * @param gradeId
     * @param subjectId
     * @param typeId
     * @param courceId
     * @param page
     * @param count
     * @param resultHandler
     */
    public static void getVideoCourse(String token,String gradeId,String subjectId,String typeId,String courceId,int  page,int count,final ResultHandler<Map<String, Object>>resultHandler){

        // Searches video courses by grade, subject, type and course origin, one page at a time. On
        // OK the result map holds "list", "search", "is_exists" and "is_have_video".
        String url = "api/video/get_video";
        RequestParams params = new RequestParams();
        // Sent as a fixed value, not taken from any argument.
        params.put("areaid", "326");
        params.put("token",token);
        params.put("gradeid",gradeId);
        params.put("level",Define.PROJECT_TARGET);
        params.put("subjectid",subjectId);
        params.put("typeid",typeId);
        params.put("courceid",courceId);
        params.put("page",page);
        params.put("count",count);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                if (resultHandler != null) {
                    MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    resultHandler.doResult(null, error);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                String result = new String(responseBody);
                Logger.getLogger().e("getVideoCource date:" +result);

                Map<String, Object>  resultMap =null;
                MyError error = null;

                try {
                    if (result != null && result.startsWith("\ufeff")) {
                        result = result.substring(1);
                    }
                    JSONObject  jsonResult = new JSONObject(result);
                    String retStr = jsonResult.getString("ret");
                    ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
                    if (errorCode == ErrorCode.OK) {
                        resultMap = new HashMap<String, Object>();
                        ArrayList<CramSchoolCourseObject>  courseList = new ArrayList<CramSchoolCourseObject>();
                        JSONArray jsonList = jsonResult.getJSONArray("list");
                        for (int i = 0; i < jsonList.length(); i++) {
                            CramSchoolCourseObject obj = new CramSchoolCourseObject();
                            JSONObject jsonObj = jsonList.getJSONObject(i);
                            obj.setCourseId(jsonObj.getString("videoid"));
                            obj.setName(jsonObj.getString("name"));
                            obj.setSections(jsonObj.getInt("items"));
                            obj.setCoverUrl(jsonObj.getString("cover"));
                            obj.setGrade(jsonObj.getString("grade"));
                            obj.setSubject(jsonObj.getString("subject"));
                            obj.setPrice(jsonObj.getDouble("price"));
                            courseList.add(obj);
                        }
                        resultMap.put("list", courseList);
                        ArrayList<CourseFilterObject>  searchFields = new ArrayList<CourseFilterObject>();
                        JSONArray jsonSearchFields = jsonResult.getJSONArray("search");
                        for (int i = 0; i < jsonSearchFields.length(); i++) {
                            CourseFilterObject obj = new CourseFilterObject();
                            JSONObject jsonObj = jsonSearchFields.getJSONObject(i);
                            obj.setField(jsonObj.getString("field"));
                            obj.setName(jsonObj.getString("name"));
                            obj.setValue(jsonObj.getInt("value"));
                            searchFields.add(obj);
                        }
                        resultMap.put("search", searchFields);
                        resultMap.put("is_exists", jsonResult.getString("is_exists"));
                        resultMap.put("is_have_video", jsonResult.getString("is_have_video"));

                    } else {
                        if (errorCode == null) {
                            errorCode = ErrorCode.Error;
                        }
                    }
                    error = new MyError(errorCode, errorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                }
                // Called without a null check, so resultHandler must be non-null here even though
                // onFailure checks it.
                resultHandler.doResult(resultMap, error);
            }
        });
    }


    /**
     * Builds the video filter map from the four arrays "grade", "subject", "type" and "cource",
     * all of which are required. Each entry becomes a ClassFilter made of its id and name.
     */
    private static Map<String, ArrayList<ClassFilter>> getVideoFilter(JSONObject obj) throws JSONException {
        Map<String, ArrayList<ClassFilter>> resultMap = new HashMap<String, ArrayList<ClassFilter>>();

        String[] mapKey = {"grade", "subject", "type", "cource"};

        for (int i = 0; i < mapKey.length; i++) {
            ArrayList<ClassFilter> theArray = new ArrayList<ClassFilter>();
            JSONArray theJSONArray = obj.getJSONArray(mapKey[i]);
            for (int j = 0; j < theJSONArray.length(); j++) {
                JSONObject theJSONObject = theJSONArray.getJSONObject(j);
                ClassFilter theFilter = new ClassFilter();
                theFilter.setClassId(theJSONObject.getString("id"));
                theFilter.setName(theJSONObject.getString("name"));
                theArray.add(theFilter);
            }
            resultMap.put(mapKey[i], theArray);
        }
        return resultMap;
    }

    /**
     * Serves the cached reply stored under "video_filter" when one is present, synchronously and
     * before any request. gradeId is used only when the cache is empty, so a cached filter is
     * returned for any grade until clearFilterCache removes it.
     */
    public static void getVideoFilter(String gradeId,final ResultHandler<Map<String, ArrayList<ClassFilter>>> resultHandler){

        String url = "api/video/get_filter";

        String jsonStr = readFilterCache("video_filter");

        if (jsonStr != null) {
            try {
                MyError error = new MyError(ErrorCode.OK, ErrorCode.OK.getMessage());
                // The cache holds the raw reply string, so it is parsed again on every hit. A
                // corrupt entry reports ErrorCode.Error but stays in the cache.
                resultHandler.doResult(getVideoFilter(new JSONObject(jsonStr)), error);
            } catch (JSONException e) {
                MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                resultHandler.doResult(null, error);
            }
        }else {
            RequestParams params = new RequestParams();

            params.put("gradeid", gradeId);
            HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                    if (resultHandler != null) {
                        MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                        resultHandler.doResult(null, error);
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                    String resultStr = new String(responseBody);

                    Logger.getLogger().e("get_video_filter data:" + resultStr);

                    MyError error = null;
                    Map<String, ArrayList<ClassFilter>> resultMap = null;
                    try {
                        if (resultStr != null && resultStr.startsWith("\ufeff")) {
                            resultStr = resultStr.substring(1);
                        }
                        JSONObject itemObj = new JSONObject(resultStr);
                        String retStr = itemObj.getString("ret");
                        ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
                        if (errorCode == ErrorCode.OK) {
                            resultMap = getVideoFilter(itemObj);
                            error = new MyError(errorCode, errorCode.getMessage());
                            // Only OK replies that parsed successfully are cached, so a reply that
                            // fails getVideoFilter is never written.
                            writeFilterCache("video_filter", resultStr);
                        } else {
                            if (errorCode == null) {
                                errorCode = ErrorCode.Error;
                                error = new MyError(errorCode, errorCode.getMessage());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    }
                    if (resultHandler != null) {
                        resultHandler.doResult(resultMap, error);
                    }
                }
            });
        }
    }

    //教学班筛选-------------------------
    public static void getCramSchoolClass(String courseId, String branchId,
                                          ResultHandler<Map<String, ArrayList<?>>> resultHandler) {
        // Overload without section or teacher; both are sent as absent.
        getCramSchoolClass(courseId, branchId, null, null, resultHandler);
    }

    public static void getCramSchoolClass(String courseId, String branchId, String teacherId,
                                          ResultHandler<Map<String, ArrayList<?>>> resultHandler) {
        // Overload that narrows the list by teacher only.
        getCramSchoolClass(courseId, branchId, null, teacherId, resultHandler);
    }

    public static void getCramSchoolClass(String courseId, String branchId, String sectionId,
                                          String teacherId, final ResultHandler<Map<String, ArrayList<?>>> resultHandler) {

        // Lists the classes of a course at a branch, optionally narrowed by teacher and section;
        // null and empty strings both count as absent. The reply's classes are grouped by start
        // time below.
        String url = "api/course/get_class";
        RequestParams params = new RequestParams();
        params.put("courseid", courseId + "");
        params.put("branchid", branchId + "");

        if (teacherId != null && !"".equals(teacherId)) {
            params.put("teacherid", teacherId + "");
        }

        if (sectionId != null && !"".equals(sectionId)) {
            params.put("sectionid", sectionId + "");
        }

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                if (resultHandler != null) {
                    MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    resultHandler.doResult(null, error);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultStr = new String(responseBody);
                Map<String, ArrayList<?>> resultMap = null;

                Logger.getLogger().e("getCramSchoolClass data:" + resultStr);

                if (resultStr != null && resultStr.startsWith("\ufeff")) {
                    resultStr = resultStr.substring(1);
                }

                MyError error = null;

                try {

                    JSONObject itemObj = new JSONObject(resultStr);
                    ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(itemObj.getString("ret")));

                    if (errorCode == ErrorCode.OK) {
                        resultMap = new HashMap<String, ArrayList<?>>();
                        JSONArray listJSONArray = itemObj.getJSONArray("list");

                        // Groups classes by their "begintime" text. Each new start time gets a
                        // BeginTimeFilter whose id is a running counter, and later classes with
                        // the same start time join that group. For example, classes (A, 9:00), (B,
                        // 9:00), (C, 14:00) give group "0" for 9:00 with A and B, and group "1"
                        // for 14:00 with C, in first-seen order.
                        ArrayList<BeginTimeFilter> timeArray = new ArrayList<BeginTimeFilter>();
                        int mCount = 0;
                        //处理 上课时间筛选
                        for (int i = 0; i < listJSONArray.length(); i++) {
                            JSONObject obj = listJSONArray.getJSONObject(i);
                            ClassFilter theTime = new ClassFilter();
                            theTime.setClassId(obj.getString("classid"));
                            theTime.setName(obj.getString("time_range"));

                            BeginTimeFilter beginTimeFilter;
                            String beginTime = obj.getString("begintime");

                            // Index of an existing group whose name equals this start time. Group
                            // names are unique, so at most one index can match.
                            int position = -1;
                            for (int j = 0; j < timeArray.size(); j++) {
                                String tName = timeArray.get(j).getName();
                                if (beginTime != null && tName != null && tName.equals(beginTime)) {
                                    position = j;
                                }
                            }

                            if (position == -1 || timeArray.size() == 0) {
                                beginTimeFilter = new BeginTimeFilter();
                                beginTimeFilter.setClassId(mCount++ + "");
                                beginTimeFilter.setName(beginTime);
                                List<ClassFilter> timeRanges = new ArrayList<ClassFilter>();
                                timeRanges.add(theTime);
                                beginTimeFilter.setStartTime(timeRanges);
                                timeArray.add(beginTimeFilter);
                            } else {
                                timeArray.get(position).getStartTime().add(theTime);
                            }

                        }

                        resultMap.put("list", timeArray);

                        // 处理其他筛选
                        JSONObject existsJSONObj = itemObj.getJSONObject("exists");

                        // The ids under exists.section and exists.teacher are returned as plain
                        // string lists, under the keys "sections" and "teachers".
                        JSONArray sectionJSONArray = existsJSONObj.getJSONArray("section");
                        ArrayList<String> sectionsId = new ArrayList<String>();
                        for (int i = 0; i < sectionJSONArray.length(); i++) {
                            JSONObject obj = sectionJSONArray.getJSONObject(i);
                            sectionsId.add(obj.getString("id"));
                        }
                        resultMap.put("sections", sectionsId);

                        JSONArray teachersJSONArray = existsJSONObj.getJSONArray("teacher");
                        ArrayList<String> teachersId = new ArrayList<String>();
                        for (int i = 0; i < teachersJSONArray.length(); i++) {
                            JSONObject obj = teachersJSONArray.getJSONObject(i);
                            teachersId.add(obj.getString("id"));
                        }

                        resultMap.put("teachers", teachersId);

                        error = new MyError(errorCode, "ok");
                    } else {
                        if (errorCode == null) {
                            errorCode = ErrorCode.Error;
                        }
                    }
                    error = new MyError(errorCode, errorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                }
                if (resultHandler != null)
                    resultHandler.doResult(resultMap, error);
            }

        });
    }

    /**
     * 教学课筛选条件
     *
     * @param courseId
     * @param resultHandler
     */
    public static void getCramSchoolAttr(String courseId, String areaId,
                                         ResultHandler<CramSchoolCoursesAttrs> resultHandler) {
        // Overload without a location; lat and lng are then left out of the request.
        getCramSchoolAttr(courseId, null, null, areaId, resultHandler);
    }





	
 
	/**
	 * Fetches filter options for a class course. lat and lng are sent only when non-empty, areaId
	 * always. The reply may hold any of "area", "branch", "section" and "teacher", and an absent
	 * one leaves its list unset.
	 */
	public static void getCramSchoolAttr(String courseId,String lat,String lng,String areaId,final ResultHandler<CramSchoolCoursesAttrs> resultHandler) {
		String url = "api/course/get_attr";

		RequestParams params = new RequestParams();
		params.put("courseid", courseId+"");
		if(lat!=null&&!"".equals(lat)){
			params.put("lat", lat+"");
		}
		if(lng!=null&&!"".equals(lng)){
			params.put("lng", lng+"");
		}
		params.put("areaid", areaId+"");
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					MyError err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, err);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String resultStr = new String(arg2);
				Logger.getLogger().e("getCramSchoolAttr data:"+resultStr);
				
				CramSchoolCoursesAttrs result = null;
				try {
					if(resultStr!=null&&resultStr.startsWith("\ufeff")) { 
						resultStr = resultStr.substring(1);  
					}  
					
					JSONObject itemObject = new JSONObject(resultStr);
					String retStr = itemObject.getString("ret");
					
					
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
					if(errorCode == ErrorCode.OK) {
						result = new CramSchoolCoursesAttrs();
						
						// Parallel arrays: for mapKey[i], secondKey[i] names the id field and
						// secondValue[i] the label field. Teachers therefore use "teacherid" and
						// "realname", while the other three use "name".
						String[] mapKey=new String[]{"area","branch","section","teacher"};
						String[] secondKey=new String[]{"areaid","branchid","id","teacherid"};
						String[] secondValue=new String[]{"name","name","name","realname"};
						
						for(int i=0;i<mapKey.length;i++){
							if(itemObject.has(mapKey[i])){
								JSONArray theJSONArray = itemObject.getJSONArray(mapKey[i]);
								ArrayList<ClassFilter> theArray = new ArrayList<ClassFilter>();
								for(int j = 0; j < theJSONArray.length(); j++) {
									JSONObject theJSONObj = theJSONArray.getJSONObject(j);
									ClassFilter theObj = new ClassFilter();
									theObj.setClassId(theJSONObj.getString(secondKey[i]));
									theObj.setName(theJSONObj.getString(secondValue[i]));
									if(theJSONObj.has("is_current")){
										int isCurrent=theJSONObj.getInt("is_current");
										theObj.setIsCurrent(isCurrent);
										// Any entry with is_current 1 in any of the four lists
										// sets curAreaPosition to its index within its own list.
										// If several lists have one, the list parsed last wins.
										if(isCurrent==1)
											result.setCurAreaPosition(j);
									}
									theArray.add(theObj);
								}
								if("area".equals(mapKey[i]))
									result.setAreaList(theArray);
								else if("branch".equals(mapKey[i]))
									result.setBranchList(theArray);
								else if("section".equals(mapKey[i]))
									result.setSectionList(theArray);
								else if("teacher".equals(mapKey[i]))
									result.setTeacherList(theArray);
							}
						}
					} else if(errorCode == null) {
						errorCode = ErrorCode.Error;
					}
					MyError error = new MyError(errorCode, errorCode.getMessage());
					
					if(resultHandler != null) {
						resultHandler.doResult(result, error);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					MyError err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					if(resultHandler != null) {
						resultHandler.doResult(result, err);
					}	
				}
			}
		}); 
	}
	
	/**
	 * Stores a raw reply under filterCode in the private "filter_pref" file. commit writes
	 * synchronously, so a read right after sees the value. A null value removes the entry.
	 */
	private static void writeFilterCache(String filterCode,String valueStr){
		SharedPreferences pref = MSApp.getInstance().getApplicationContext().getSharedPreferences("filter_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(filterCode, valueStr);
		editor.commit();
	}
	
	/**
	 * Returns the raw cached reply, or null when nothing is stored under filterCode.
	 */
	private static String readFilterCache(String filterCode){
		SharedPreferences pref = MSApp.getInstance().getApplicationContext().getSharedPreferences("filter_pref",
				Context.MODE_PRIVATE);
		return pref.getString(filterCode, null);
	}
	
	/**
	 * Empties every cached filter, so the next call of each filter method goes to the network.
	 */
	public static void clearFilterCache(){
		SharedPreferences pref = MSApp.getInstance().getApplicationContext().getSharedPreferences("filter_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
		
	}
	
	/**
	 * Builds the class-course filter map from five required arrays, "grade", "subject", "type",
	 * "level" and "cource", each entry becoming an id and name ClassFilter.
	 */
	private static Map<String,ArrayList<ClassFilter>> getCramSchoolFilter(JSONObject itemObj) throws JSONException{
		Map<String,ArrayList<ClassFilter>> resultMap=new HashMap<String,ArrayList<ClassFilter>>();
		
		String[] mapKey=new String[]{"grade","subject","type","level","cource"};
		for(int i=0;i<mapKey.length;i++){
			ArrayList<ClassFilter> theArray = new ArrayList<ClassFilter>();
			JSONArray theJSONArray = itemObj.getJSONArray(mapKey[i]);
			for(int j = 0; j < theJSONArray.length(); j++) {
				JSONObject theJSONObject = theJSONArray.getJSONObject(j);
				ClassFilter theFilter = new ClassFilter();
				theFilter.setClassId(theJSONObject.getString("id"));
				theFilter.setName(theJSONObject.getString("name"));
				theArray.add(theFilter);
			}
			resultMap.put(mapKey[i], theArray);
		}
		return resultMap;
	}
	
	public static void getCramSchoolFilter(String gradeId,final ResultHandler<Map<String,ArrayList<ClassFilter>>> resultHandler) {
		String url = "api/course/get_filter";
		// Same cache-first flow as getVideoFilter, using the key "cramschool_filter". Here a cache
		// hit returns early, so no request is made, and gradeId only matters on a cache miss.
		String jsonCacheStr=readFilterCache("cramschool_filter");
		if(jsonCacheStr!=null){
			try {
				MyError err = new MyError(ErrorCode.OK, ErrorCode.OK.getMessage());
				resultHandler.doResult(getCramSchoolFilter(new JSONObject(jsonCacheStr)), err);
			} catch (Exception e1) {
				MyError err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				resultHandler.doResult(null, err);
			}
			return ;
		}
		RequestParams params = new RequestParams();
		params.put("gradeid", gradeId);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					MyError err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, err);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String resultStr = new String(arg2);
				
				Logger.getLogger().e("get_filter data:"+resultStr);

				try {
					if(resultStr!=null&&resultStr.startsWith("\ufeff")) { 
						resultStr = resultStr.substring(1);
					}

					JSONObject itemObj = new JSONObject(resultStr);
					String retStr = itemObj.getString("ret");
					
					
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
					Map<String,ArrayList<ClassFilter>> resultMap=null;
					MyError error=null;
					if(errorCode == ErrorCode.OK) {
						resultMap=getCramSchoolFilter(itemObj);
						error = new MyError(errorCode, errorCode.getMessage());
						
						writeFilterCache("cramschool_filter",resultStr);
					} else if(errorCode == null) {
						errorCode = ErrorCode.Error;
						error = new MyError(errorCode, errorCode.getMessage());
					}
					
					if(resultHandler != null) {
						resultHandler.doResult(resultMap, error);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					MyError err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					if(resultHandler != null) {
						resultHandler.doResult(null, err);
					}
				}
			}
		});

	}
	
	public static void getTypeExplain(final ResultHandler<String> resultHandler) {
		String url = "api/course/get_type_explain";
		// Fetches the explanation text for course types. The request sends no parameters, and on
		// OK the "explain" string is the result.
		HttpUtil.get(url, null, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					MyError err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, err);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String resultStr = new String(arg2);

				Logger.getLogger().e("getTypeExplain data:"+resultStr);

				try {					
					if(resultStr!=null&&resultStr.startsWith("\ufeff")) { 
						resultStr = resultStr.substring(1);  
					}  
					
					JSONObject itemObj = new JSONObject(resultStr);
					String retStr = itemObj.getString("ret");
					
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
					String explainStr=null;
					MyError error=null;
					if(errorCode == ErrorCode.OK) {
						explainStr=itemObj.getString("explain");
						error=new MyError(errorCode, "ok");
					} else if(errorCode == null) {
						errorCode = ErrorCode.Error;
						error = new MyError(errorCode, errorCode.getMessage());
					}

					if(resultHandler != null) {
						resultHandler.doResult(explainStr, error);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					MyError err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					if(resultHandler != null) {
						resultHandler.doResult(null, err);
					}
				}
			}
		});

	}
	
	/**
	 * Fetches the detail of a class course for the user and session, and builds a CramSchoolDetail
	 * with prices, comments, tags, outline and class attributes.
	 */
	public static void getCramCourseDetail(String courseId, String token,String sessId, final ResultHandler<CramSchoolDetail> resultHandler) {
		String url = "api/course/get_detail";
		
		RequestParams params = new RequestParams();
		params.put("courseid", courseId);
		params.put("sessid", sessId);
		params.put("token", token);
		
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					MyError err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, err);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				CramSchoolDetail detail = null;
								
				Logger.getLogger().e("getCramCourseDetail data:"+result);

				try {			
					
					if(result!=null&&result.startsWith("\ufeff")) { 
						result = result.substring(1);  
					}   

					JSONObject rootObject = new JSONObject(result);
					
					String retStr = rootObject.getString("ret");
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
					MyError error = null;
					if(errorCode == ErrorCode.OK) {
						detail = new CramSchoolDetail();
						
						JSONObject itemJSONObj = rootObject.getJSONObject("data");
						 
						detail.setCourseId(itemJSONObj.getString("courseid"));
						detail.setCourseName(itemJSONObj.getString("name"));
						detail.setPrice(itemJSONObj.getString("price"));
						detail.setCoverUrl(itemJSONObj.getString("cover"));
						detail.setVideoUrl(itemJSONObj.getString("video"));
						
						// comment_count is read as a string and parsed. A non-numeric value is
						// logged and treated as 0, which also skips the comment block below.
						try {
							long count = Long.parseLong(itemJSONObj.getString("comment_count"));
							detail.setCommentCount(count);

						} catch (NumberFormatException e) {
							e.printStackTrace();
							detail.setCommentCount(0);
						}

						detail.setScore((float) itemJSONObj.getDouble("score"));
						
						detail.setCourseSource(itemJSONObj.getString("cource"));
						
						if(detail.getCommentCount()>0){
							JSONObject commentObj=itemJSONObj.getJSONObject("comment");
							CommentInfo cInfo=new CommentInfo();
							cInfo.setUserName(commentObj.getString("username"));
							cInfo.setDate(commentObj.getLong("addtime"));
							cInfo.setCommentStr(commentObj.getString("content"));
							detail.setCommentInfo(cInfo);
						}
						
						ArrayList<String> tagArray = new ArrayList<String>();
						JSONArray tagJSONArray = itemJSONObj.getJSONArray("tag");
						for(int j=0;j<tagJSONArray.length();j++){
							tagArray.add(tagJSONArray.getJSONObject(j).getString("name"));
						}
						detail.setTagArray(tagArray);
						
						detail.setCourseDesc(itemJSONObj.getString("desc2"));
						
						JSONArray sectionJSONArray = itemJSONObj.getJSONArray("sectiondata");
						ArrayList<String> sectionArray=new ArrayList<String>();
						for(int i=0;i<sectionJSONArray.length();i++)
							sectionArray.add(sectionJSONArray.getJSONObject(i).getString("name"));
						detail.setCourseSectionData(sectionArray);
						
						detail.setCourseServiceDesc(itemJSONObj.getString("desc3"));
						
						CramSchoolAttr courseAttr=new CramSchoolAttr();
						courseAttr.setBranch(itemJSONObj.getString("branch"));
						courseAttr.setTeacher(itemJSONObj.getString("teacher"));
						// "time_range" is optional; without it the attribute is set to an empty
						// string.
						if(itemJSONObj.has("time_range"))
							courseAttr.setTimeQuantum(itemJSONObj.getString("time_range"));
						else
							courseAttr.setTimeQuantum("");
						// An empty "begintime" gives an empty begin time. Otherwise the value is
						// taken as seconds, multiplied by 1000 for Date, and shown as yyyy-MM-dd
						// in the device's default time zone.
						String beginTimeStr=itemJSONObj.getString("begintime");
						if(!"".equals(beginTimeStr)){
							// begintime is in seconds
							long beginTime=Long.parseLong(beginTimeStr)*1000;
					        SimpleDateFormat sdFormat=new SimpleDateFormat("yyyy-MM-dd");
					        beginTimeStr=sdFormat.format(new Date(beginTime));
					        courseAttr.setBeginTime(beginTimeStr);
						}else
							courseAttr.setBeginTime("");
						detail.setCourseAttrs(courseAttr);
						
						detail.setFinalPrice(itemJSONObj.getString("finalprice"));
						detail.setOtherPrice(itemJSONObj.getString("priceext"));
						
						error = new MyError(errorCode, errorCode.getMessage());
						
					} else if(errorCode == null) {
						errorCode = ErrorCode.Error;
					}
					
					error = new MyError(errorCode, errorCode.getMessage());
					
					if(resultHandler != null) {
						resultHandler.doResult(detail, error);
					}
					

				} catch (JSONException e) {
					e.printStackTrace();
					MyError err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					if(resultHandler != null) {
						resultHandler.doResult(detail, err);
					}	
				}
			}
		});

	} 
	
	public static void getCramCourse(String token,String gradeId,String subjectId,
			String typeId,String levelId,String originId,int page, int count, final ResultHandler<Map<String,Object>> resultHandler) {
		
		String url = "api/course/get_course";

		RequestParams params = new RequestParams();
		
		// Sent as a fixed value, not taken from any argument.
		params.put("areaid", "326");
		params.put("token", token);
		params.put("gradeid", gradeId);
		params.put("level", Define.PROJECT_TARGET); //目标等级
		params.put("subjectid", subjectId);
		params.put("typeid", typeId);
		params.put("levelid", levelId);
		params.put("courceid", originId);//课程原型
		params.put("page", page);
		params.put("count", count);
		
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					MyError err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, err);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
								
				Logger.getLogger().e("getCramCource date:"+result);

				Map<String,Object> resultMap = null;
				try {
					
					if(result!=null&&result.startsWith("\ufeff")) { 
						result = result.substring(1);  
					}
					
					JSONObject jsonResult = new JSONObject(result);
					
					String retStr = jsonResult.getString("ret");  
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
					MyError error = null;
					if(errorCode == ErrorCode.OK) {
						resultMap = new HashMap<String,Object>();
						
						ArrayList<CramSchoolCourseObject> courseList = new ArrayList<CramSchoolCourseObject>();
						JSONArray jsonList = jsonResult.getJSONArray("list");
						for (int i = 0; i < jsonList.length(); i++) {
							CramSchoolCourseObject obj = new CramSchoolCourseObject();
							JSONObject jsonObj = jsonList.getJSONObject(i);
							obj.setCourseId(jsonObj.getString("courseid"));
							obj.setName(jsonObj.getString("name"));
							obj.setSections(jsonObj.getInt("sections"));
							obj.setCoverUrl(jsonObj.getString("cover"));
							
							obj.setGrade(jsonObj.getString("grade"));
							obj.setSubject(jsonObj.getString("subject"));
							obj.setPrice(jsonObj.getDouble("price"));
							
							courseList.add(obj);
						}
						resultMap.put("list", courseList);
						
						ArrayList<CourseFilterObject> searchFields = new ArrayList<CourseFilterObject>();
						JSONArray jsonSearchFields = jsonResult.getJSONArray("search");
						for (int i = 0; i < jsonSearchFields.length(); i++) {
							CourseFilterObject obj = new CourseFilterObject();
							JSONObject jsonObj = jsonSearchFields.getJSONObject(i);
							
							obj.setField(jsonObj.getString("field"));
							obj.setName(jsonObj.getString("name"));
							obj.setValue(jsonObj.getInt("value"));
							
							searchFields.add(obj);
						}
						resultMap.put("search", searchFields);
						
						resultMap.put("is_exists", jsonResult.getString("is_exists"));
						
					} else if(errorCode == null) {
						errorCode = ErrorCode.Error;
					}
					
					error = new MyError(errorCode, errorCode.getMessage());
					// Called without a null check, so resultHandler must be non-null here,
					// although onFailure does check it.
					resultHandler.doResult(resultMap, error);

				} catch (JSONException e) {
					e.printStackTrace();
					MyError err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(resultMap, err);
				}
			}
		});

	}

	/**
	 * Asks whether the user can join a class of a course. On OK the map always gets "is_join" and,
	 * when it is 1, a "course_list" of per-lesson entries priced at the reply's "price".
	 */
	public static void joinCramCourse(String token,String courseId, String classId,final ResultHandler<Map<String,Object>> resultHandler) {
		
		String url = "api/course/join_classlist";

		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("courseid", courseId);
		params.put("classid", classId);
		
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					resultHandler.doResult(null, new MyError(ErrorCode.Error, ErrorCode.Error.getMessage()));
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String resultStr = new String(arg2);
				Logger.getLogger().e(resultStr);
				// Created before parsing, so the success path never passes null, and it passes an
				// empty map when the reply is not OK.
				Map<String,Object> resultMap=new HashMap<String,Object>();
				if(resultStr!=null&&resultStr.startsWith("\ufeff")) { 
					resultStr = resultStr.substring(1);
				}
				ErrorCode errorCode = null;
				MyError error = null;
				try {
					JSONObject itemObj = new JSONObject(resultStr);
					String retStr = itemObj.getString("ret");
					errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
					if(errorCode == ErrorCode.OK) {
						int canJoin=Integer.parseInt(itemObj.getString("is_join"));
						if(canJoin==1){
							// The "list" value is fetched with getString and parsed again by
							// getJoinCourseValues, which builds a new JSONArray from that text.
							resultMap.put("course_list", getJoinCourseValues(itemObj.getDouble("price"),itemObj.getString("list")));
						}
						resultMap.put("is_join", canJoin+"");
						
					} else if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}

					error = new MyError(errorCode, errorCode.getMessage());
					
					resultHandler.doResult(resultMap, error);
				} catch (JSONException e) {
					e.printStackTrace();
					errorCode = ErrorCode.Error;
					error = new MyError(errorCode, errorCode.getMessage());
					resultHandler.doResult(resultMap, error);
				}
			}
		});
	}
 





	/**
	 * 获取一对一课程拆分课信息
	 * 
	 * @param price
	 *            课程单价
	 * @param jsonStr
	 *            课程
	 * @return
	 * @throws JSONException
	 */
	private static ArrayList<JoinCourseInfo> getJoinCourseValues(double price,
			String jsonStr) throws JSONException {
		// Converts each lesson to a JoinCourseInfo with a numbered title, its date, the shared
		// price and a selection state. Numbering is 1-based, so the third entry named X gets the
		// title "第3讲  X".
		JSONArray itemArray = new JSONArray(jsonStr);
		ArrayList<JoinCourseInfo> array = new ArrayList<JoinCourseInfo>();
		for (int i = 0; i < itemArray.length(); i++) {
			JoinCourseInfo jCourseInfo = new JoinCourseInfo();
			JSONObject obj = itemArray.getJSONObject(i);
			jCourseInfo.setSectionId(obj.getString("section_id"));
			jCourseInfo.setTitle("第" + (i + 1) + "讲  " + obj.getString("name"));
			jCourseInfo.setDate(obj.getString("date"));
			jCourseInfo.setPrice(price);
			// status为0表示未选中，否则为已选中
			if (obj.getInt("status") == 0) {
				jCourseInfo.setState(JoinCourseInfo.SelectedState.UnSelect);
			} else {
				jCourseInfo.setState(JoinCourseInfo.SelectedState.Select);
			}
			array.add(jCourseInfo);
		}
		return array;
	}

	/**
	 * 获取一对一课程总量
	 * 
	 * @param oneToOneId
	 *            一对一课程ID
	 * @param levelId
	 * @param sections
	 * @param resultHandler
	 *            结果回调
	 */
	public static void getOneToOneTotal(String oneToOneId, String levelId,
			String sections,
			final ResultHandler<Map<String, String>> resultHandler) {

		// Prices a one-to-one course for a level and an optional section count; sections is left
		// out when null. On OK the map holds "total" and "price" as strings.
		final String url = "api/onevone/get_onevone_total";
		RequestParams params = new RequestParams();
		params.put("onevoneid", oneToOneId);
		params.put("levelid", levelId);
		if (sections != null) {
			params.put("sections", sections);
		}
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				Logger.getLogger().e("getOneToOneTotal data:" + resultStr);
				Map<String, String> resultMap = null;
				MyError error;
				if (resultStr != null && resultStr.startsWith("\ufeff")) {
					resultStr = resultStr.substring(1);
				}
				try {
					JSONObject itemObj = new JSONObject(resultStr);
					String retStr = itemObj.getString("ret");
					ErrorCode errcode = ErrorCode.getErrorCode(Integer
							.parseInt(retStr));
					if (errcode == ErrorCode.OK) {
						resultMap = new HashMap<String, String>();
						String total = itemObj.getString("total");
						String price = itemObj.getString("price");
						resultMap.put("total", total);
						resultMap.put("price", price);
					} else if (errcode == null) {
						errcode = ErrorCode.Error;
					}
					error = new MyError(errcode, errcode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error = new MyError(ErrorCode.Error, ErrorCode.Error
							.getMessage());
				}
				if (resultHandler != null) {
					resultHandler.doResult(resultMap, error);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable throwable) {
				if (resultHandler != null) {
					MyError error = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}
			}
		});
	}

	/**
	 * Overload without a location; lat and lng are left out of the request.
	 */
	public static void getOneToOneAttr(String onevoneid, String areaid,
			ResultHandler<OneToOneCourseAttrs> resultHandler) {
		getOneToOneAttr(onevoneid, null, null, areaid, resultHandler);
	}

	/**
	 * 获取一对一区域、分院等属性
	 * 
	 * @param onevoneid
	 *            一对一ID
	 * @param lat
	 *            纬度
	 * @param lng
	 *            经度
	 * @param areaid
	 *            区域ID
	 * @param resultHandler
	 *            结果回调
	 */
	public static void getOneToOneAttr(String onevoneid, String lat,
			String lng, String areaid,
			final ResultHandler<OneToOneCourseAttrs> resultHandler) {

		// Fetches area and branch options for a one-to-one course. lat and lng are sent only when
		// non-null, so empty strings are still sent, unlike in getCramSchoolAttr.
		final String url = "api/onevone/get_attr";
		RequestParams params = new RequestParams();
		params.put("onevoneid", onevoneid);
		if (lat != null)
			params.put("lat", lat);
		if (lng != null)
			params.put("lng", lng);
		params.put("areaid", areaid);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				Logger.getLogger().e("getOneToOneAttr data:" + resultStr);
				OneToOneCourseAttrs result = null;
				MyError error;
				if (resultStr != null && resultStr.startsWith("\ufeff")) {
					resultStr = resultStr.substring(1);
				}
				try {
					JSONObject itemObj = new JSONObject(resultStr);
					String retStr = itemObj.getString("ret");
					ErrorCode errcode = ErrorCode.getErrorCode(Integer
							.parseInt(retStr));
					if (errcode == ErrorCode.OK) {

						result = new OneToOneCourseAttrs();

						// Only "area" and "branch" are looked up. keyId[i] names the id field for
						// keys[i], so areas use "areaid" and branches "branchid".
						String[] keys = { "area", "branch" };
						String[] keyId = { "areaid", "branchid", "id" };
						for (int i = 0; i < keys.length; i++) {
							if (itemObj.has(keys[i])) {
								JSONArray theArray = itemObj
										.getJSONArray(keys[i]);
								ArrayList<ClassFilter> theList = new ArrayList<ClassFilter>();
								for (int j = 0; j < theArray.length(); j++) {
									JSONObject obj = theArray.getJSONObject(j);
									ClassFilter theFilter = new ClassFilter();
									theFilter.setClassId(obj.getString(keyId[i]));
									theFilter.setName(obj.getString("name"));
									if (obj.has("is_current")) {
										int is_current = obj
												.getInt("is_current");
										theFilter.setIsCurrent(is_current);
										// As in getCramSchoolAttr, a current entry in either list
										// sets curAreaPosition to its index, and the branch list
										// wins when both lists have one.
										if (is_current == 1) {
											result.setCurAreaPosition(j);
										}
									}
									theList.add(theFilter);
								}
								if ("area".equals(keys[i])) {
									result.setAreaList(theList);
								} else if ("branch".equals(keys[i])) {
									result.setBranchList(theList);
								} else {
									result.setLevelList(theList);
								}
							}
						}
						// "maxsections" and "minsections" are required. If either is missing, the
						// whole reply goes to the catch and the lists parsed so far are discarded.
						result.setMaxSections(itemObj.getInt("maxsections"));
						result.setMinSections(itemObj.getInt("minsections"));
					} else if (errcode == null) {
						errcode = ErrorCode.Error;
					}
					error = new MyError(errcode, errcode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error = new MyError(ErrorCode.Error, ErrorCode.Error
							.getMessage());
				}

				if (resultHandler != null) {
					resultHandler.doResult(result, error);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable throwable) {
				if (resultHandler != null) {
					MyError error = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}
			}
		});
	}

	/**
	 * Builds the one-to-one filter map from three required arrays, "grade", "subject" and
	 * "cource", each entry becoming an id and name ClassFilter.
	 */
	private static Map<String, ArrayList<ClassFilter>> getVipFilter(
			JSONObject jsonObj) throws JSONException {

		String[] mapKey = { "grade", "subject", "cource" };

		Map<String, ArrayList<ClassFilter>> resultMap = new HashMap<String, ArrayList<ClassFilter>>();

		for (String mk : mapKey) {
			JSONArray theJSONArray = jsonObj.getJSONArray(mk);
			ArrayList<ClassFilter> theArray = new ArrayList<ClassFilter>();
			for (int i = 0; i < theJSONArray.length(); i++) {
				JSONObject theObj = theJSONArray.getJSONObject(i);
				ClassFilter classFilter = new ClassFilter();
				classFilter.setClassId(theObj.getString("id"));
				classFilter.setName(theObj.getString("name"));
				theArray.add(classFilter);
			}
			resultMap.put(mk, theArray);
		}

		return resultMap;
	}

	/**
	 * 获取一对一过滤条件，优先读取缓存
	 * 
	 * @param gradeId
	 * @param resultHandler
	 */
	public static void getOneToOneFilter(String gradeId,
			final ResultHandler<Map<String, ArrayList<ClassFilter>>> resultHandler) {

		final String url = "api/onevone/get_filter";

		// Cache-first under the key "vip_filter", as in getVideoFilter. A cache hit answers
		// synchronously and makes no request, so gradeId only matters on a miss.
		String jsonStr = readFilterCache("vip_filter");
		if (jsonStr != null) {
			MyError error;
			Map<String, ArrayList<ClassFilter>> resultMap;
			try {
				JSONObject obj = new JSONObject(jsonStr);
				error = new MyError(ErrorCode.OK, ErrorCode.OK.getMessage());
				resultMap = getVipFilter(obj);
				resultHandler.doResult(resultMap, error);
			} catch (JSONException e) {
				error = new MyError(ErrorCode.Error, ErrorCode.Error
						.getMessage());
				resultHandler.doResult(null, error);
			}

		} else {
			RequestParams params = new RequestParams();
			params.put("gradeid", gradeId);
			HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					String resultStr = new String(responseBody);
					Logger.getLogger().e("getOneToOneFilter result:"
							+ resultStr);
					MyError error = null;
					Map<String, ArrayList<ClassFilter>> resultMap = null;
					if (resultStr != null && resultStr.startsWith("\ufeff")) {
						resultStr = resultStr.substring(1);
					}
					ErrorCode errcode;
					try {
						JSONObject itemObj = new JSONObject(resultStr);
						String retStr = itemObj.getString("ret");
						errcode = ErrorCode.getErrorCode(Integer
								.parseInt(retStr));
						if (errcode == ErrorCode.OK) {
							resultMap = getVipFilter(itemObj);
							error = new MyError(errcode, errcode.getMessage());
							writeFilterCache("vip_filter", resultStr);
						} else if (errcode == null) {
							errcode = ErrorCode.Error;
							error = new MyError(errcode, errcode.getMessage());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						errcode = ErrorCode.Error;
						error = new MyError(errcode, errcode.getMessage());
					}
					if (resultHandler != null) {
						resultHandler.doResult(resultMap, error);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable throwable) {
					MyError error = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					if (resultHandler != null) {
						resultHandler.doResult(null, error);
					}
				}
			});
		}
	}

	/**
	 * 获取一对一课程详情
	 * 
	 * @param courseId
	 *            一对一课程ID
	 * @param token
	 * @param sessid
	 * @param resultHandler
	 *            结果回调
	 */
	public static void getOneToOneDetail(String courseId,
			String token, String sessid,
			final ResultHandler<OneToOneDetail> resultHandler) {

		// Fetches a one-to-one course detail for the user and session, mapping "price1" and
		// "price3" to the minimum and maximum prices.
		String url = "api/onevone/get_detail";
		RequestParams params = new RequestParams();
		params.put("onevoneid", courseId);
		params.put("sessid", sessid);
		params.put("token", token);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String resultStr = new String(responseBody);
				Logger.getLogger().e("getOneToOneDetail data:" + resultStr);
				OneToOneDetail oneToOneDetail = null;
				MyError error;
				if (resultStr != null && resultStr.startsWith("\ufeff")) {
					resultStr = resultStr.substring(1);
				}
				try {
					JSONObject itemJSONObject = new JSONObject(resultStr);
					String retStr = itemJSONObject.getString("ret");
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer
							.parseInt(retStr));
					if (errorCode == ErrorCode.OK) {
						JSONObject detailJSONObj = itemJSONObject
								.getJSONObject("data");
						oneToOneDetail = new OneToOneDetail();
						oneToOneDetail.setCourseId(detailJSONObj
								.getString("onevoneid"));
						oneToOneDetail.setCourseName(detailJSONObj
								.getString("name"));
						oneToOneDetail.setMinPrice(detailJSONObj
								.getString("price1"));
						oneToOneDetail.setMaxPrice(detailJSONObj
								.getString("price3"));
						oneToOneDetail.setCoverUrl(detailJSONObj
								.getString("cover"));
						oneToOneDetail.setVideoUrl(detailJSONObj
								.getString("video"));
						detailJSONObj.getString("original");
						oneToOneDetail.setOriginal(detailJSONObj
								.getString("original"));
						oneToOneDetail.setFinalPrice(detailJSONObj
								.getString("finalprice"));
						JSONArray tagJSONArray = detailJSONObj
								.getJSONArray("tag");
						ArrayList<String> tagArray = new ArrayList<String>();
						for (int j = 0; j < tagJSONArray.length(); j++) {
							JSONObject tagObj = tagJSONArray.getJSONObject(j);
							tagArray.add(tagObj.getString("name"));
						}
						oneToOneDetail.setTagArray(tagArray);
						oneToOneDetail.setCourseDesc(detailJSONObj
								.getString("desc2"));
						oneToOneDetail.setCourseServiceDesc(detailJSONObj
								.getString("desc3"));
						oneToOneDetail.setCourseSource(detailJSONObj
								.getString("course"));
						oneToOneDetail.setCommentCount(detailJSONObj
								.getLong("comment_count"));
						oneToOneDetail.setScore((float) detailJSONObj
								.getDouble("score"));
						// The comment is read only when comment_count is positive, so "comment"
						// may be absent for courses without comments.
						if (oneToOneDetail.getCommentCount() > 0) {
							JSONObject commentObj = detailJSONObj
									.getJSONObject("comment");
							CommentInfo comment = new CommentInfo();
							comment.setUserName(commentObj
									.getString("username"));
							comment.setDate(commentObj.getLong("addtime"));
							comment.setCommentStr(commentObj
									.getString("content"));
							oneToOneDetail.setCommentInfo(comment);
						}

						// Branch, teacher level and sections are kept as strings in a separate
						// attribute object.
						OneToOneAttr attr = new OneToOneAttr();
						attr.setBranch(detailJSONObj.getString("branch"));
						attr.setLevel(detailJSONObj.getString("teacherlevel"));
						attr.setSections(detailJSONObj.getString("sections"));

						oneToOneDetail.setAttr(attr);
					} else if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}
					error = new MyError(errorCode, errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error = new MyError(ErrorCode.Error, ErrorCode.Error
							.getMessage());
				}
				if (resultHandler != null) {
					resultHandler.doResult(oneToOneDetail, error);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable throwable) {
				if (resultHandler != null) {
					MyError error = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}
			}
		});
	}

	/**
	 * Parses str as a double and returns 0 for null or unparsable input, because every exception
	 * is swallowed. For example, "12.5" gives 12.5 and "abc" gives 0.
	 */
	private static double strToDouble(String str) {
		double result = 0;
		try {
			result = Double.parseDouble(str);
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 一对一搜索接口
	 * 
	 * @param token
	 * @param gradeId
	 * @param subjectId
	 * @param classId
	 * @param minPrice
	 * @param maxPrice
	 * @param page
	 * @param count
	 * @param resultHandler
	 */
	public static void getOneToOne(String token, String gradeId,
			String subjectId, String classId, String minPrice, String maxPrice,
			int page, int count,
			final ResultHandler<Map<String, Object>> resultHandler) {

		// Searches one-to-one courses by grade, subject and class, one page at a time. The minimum
		// and maximum price filters are sent only when non-null.
		String url = "api/onevone/get_onevone";
		RequestParams params = new RequestParams();
		// 为固定值
		params.put("areaid", "326");
		params.put("token", token);
		params.put("gradeid", gradeId);
		params.put("level", Define.PROJECT_TARGET);
		params.put("subjectid", subjectId);
		// 为班ID
		params.put("courceid", classId);

		if (minPrice != null) {
			params.put("min_price", minPrice);
		}
		if (maxPrice != null) {
			params.put("max_price", maxPrice);
		}

		params.put("page", page);
		params.put("count", count);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				MyError error = null;
				Logger.getLogger().e("getOneVOne date:" + result);
				Map<String, Object> resultMap = null;
				try {
					if (result != null && result.startsWith("\ufeff")) {
						result = result.substring(1);
					}
					JSONObject jsonObjectResult = new JSONObject(result);
					String retString = jsonObjectResult.getString("ret");
					int returnCode = Integer.parseInt(retString);
					ErrorCode eCode = ErrorCode.getErrorCode(returnCode);
					if (eCode == ErrorCode.OK) {

						resultMap = new HashMap<String, Object>();

						ArrayList<OneToOneObject> list = new ArrayList<OneToOneObject>();

						JSONArray jsonList = jsonObjectResult
								.getJSONArray("list");
						for (int i = 0; i < jsonList.length(); i++) {
							JSONObject obj = jsonList.getJSONObject(i);
							OneToOneObject oObj = new OneToOneObject();
							oObj.setCourseId(obj.getString("onevoneid"));
							oObj.setName(obj.getString("name"));
							// Only "price1" is read for each listed course, as its minimum price,
							// narrowed to float.
							oObj.setMinPrice((float) obj.getDouble("price1"));
							oObj.setCoverUrl(obj.getString("cover"));

							oObj.setGrade(obj.getString("grade"));
							oObj.setSubject(obj.getString("subject"));
							list.add(oObj);
						}
						resultMap.put("list", list);

						ArrayList<CourseFilterObject> searchList = new ArrayList<CourseFilterObject>();

						JSONArray searchJSONArray = jsonObjectResult
								.getJSONArray("search");
						for (int i = 0; i < searchJSONArray.length(); i++) {
							JSONObject obj = searchJSONArray.getJSONObject(i);
							CourseFilterObject cfObj = new CourseFilterObject();
							cfObj.setField(obj.getString("field"));
							cfObj.setName(obj.getString("name"));
							cfObj.setValue(obj.getInt("value"));
							searchList.add(cfObj);
						}
						resultMap.put("search", searchList);

						resultMap.put("is_exists",
								jsonObjectResult.getString("is_exists"));

						error = new MyError(eCode, "ok");
					} else if (eCode == null) {
						eCode = ErrorCode.Error;
						error = new MyError(eCode, eCode.getMessage());
					}

				} catch (JSONException e) {
					e.printStackTrace();
					error = new MyError(ErrorCode.Error, ErrorCode.Error
							.getMessage());
				}
				if (resultHandler != null) {
					resultHandler.doResult(resultMap, error);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable throwable) {

				if (resultHandler != null) {
					MyError error = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}

			}
		});
	}

	/**
	 * 获取产品分类
	 * 
	 * @param resultHandler
	 */
	public static void getProductType(
			final ResultHandler<ArrayList<CourseClassObject>> resultHandler) {

		// Fetches the product categories. The request sends no parameters, and each entry becomes
		// a CourseClassObject of code, icon and name.
		String url = "api/common/get_product_type";
		HttpUtil.get(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				MyError error = null;
				Logger.getLogger().e("getProductType  date:" + result);
				ArrayList<CourseClassObject> list = null;
				try {
					if (result != null && result.startsWith("\ufeff")) {
						result = result.substring(1);
					}
					JSONObject jsonObjectResult = new JSONObject(result);
					String retString = jsonObjectResult.getString("ret");
					int returnCode = Integer.parseInt(retString);
					ErrorCode eCode = ErrorCode.getErrorCode(returnCode);
					if (eCode == ErrorCode.OK) {

						list = new ArrayList<CourseClassObject>();

						JSONArray jsonList = jsonObjectResult
								.getJSONArray("list");
						for (int i = 0; i < jsonList.length(); i++) {
							JSONObject obj = jsonList.getJSONObject(i);
							CourseClassObject cObj = new CourseClassObject();
							cObj.setCode(obj.getString("code"));
							// "icon" is optional; without it the image URL is an empty string, so
							// callers need not check for null.
							if (obj.has("icon"))
								cObj.setImageUrl(obj.getString("icon"));
							else
								cObj.setImageUrl("");
							cObj.setTitle(obj.getString("name"));

							list.add(cObj);
						}

						error = new MyError(eCode, "ok");
					} else if (eCode == null) {
						eCode = ErrorCode.Error;
						error = new MyError(eCode, eCode.getMessage());
					}

				} catch (JSONException e) {
					e.printStackTrace();
					error = new MyError(ErrorCode.Error, ErrorCode.Error
							.getMessage());
				}
				if (resultHandler != null) {
					resultHandler.doResult(list, error);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable throwable) {
				if (resultHandler != null) {
					MyError error = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}

			}
		});

	}







	/**
	 * Loads home-page data for a level and site. On the success path the map is never null. It
	 * holds "adverts" and "projects" from bannerlist.index and bannerlist.index_special, and
	 * "hots" from contentlist, each only when that key exists.
	 */
	public static void getBanners(String level, String siteId,
			final ResultHandler<HashMap<String, Object>> resultHandler) {

		String url = "api/index/init";
		RequestParams params = new RequestParams();
		params.put("level", level);
		params.put("siteid", siteId);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					resultHandler.doResult(null, new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage()));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String resultStr = new String(responseBody);

				Logger.getLogger().e("getBanners:" + resultStr);

				HashMap<String, Object> resultMap = new HashMap<String, Object>();

				ErrorCode mErrorCode = null;

				try {
					JSONObject rootObj = new JSONObject(resultStr);

					int ret = rootObj.getInt("ret");

					mErrorCode = ErrorCode.getErrorCode(ret);

					if (mErrorCode == ErrorCode.OK) {
						if (rootObj.has("bannerlist")) {
							JSONObject bannersObj = rootObj
									.getJSONObject("bannerlist");

							if (bannersObj.has("index")) {
								resultMap.put(
										"adverts",
										getBanner(bannersObj
												.getJSONArray("index")));
							}

							if (bannersObj.has("index_special")) {
								resultMap.put(
										"projects",
										getBanner(bannersObj
												.getJSONArray("index_special")));
							}
						}

						if (rootObj.has("contentlist")) {
							resultMap.put(
									"hots",
									getFocus(rootObj
											.getJSONArray("contentlist")));
						}

					} else if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}

				} catch (Exception e) {
					
					e.printStackTrace();
					
					mErrorCode = ErrorCode.Error;
				}

				MyError mError = new MyError(mErrorCode, mErrorCode.getMessage());

				if (resultHandler != null) {
					resultHandler.doResult(resultMap, mError);
				}

			}
		});
	}

	/**
	 * Returns null rather than an empty list for a null or empty array, so a present but empty
	 * banner array stores null under its map key.
	 */
	public static ArrayList<AdvertObject> getBanner(JSONArray jsonArray)
			throws JSONException {
		ArrayList<AdvertObject> resultArray = null;

		if (jsonArray != null && jsonArray.length() > 0) {

			resultArray = new ArrayList<AdvertObject>();

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject obj = jsonArray.getJSONObject(i);

				AdvertObject aObj = new AdvertObject();
				aObj.setTitle(obj.getString("title"));
				aObj.setImageUrl(obj.getString("thumb"));
				aObj.setUrl(obj.getString("link"));
				aObj.setDesc(obj.getString("desc"));
				aObj.setOpenInApp(obj.getInt("opentype"));

				resultArray.add(aObj);
			}
		}

		return resultArray;
	}

	/**
	 * Converts content entries into HotObject items, each wrapping a News built from the entry's
	 * fields plus its category name. A null or empty array returns null.
	 */
	public static ArrayList<HotObject> getFocus(JSONArray jsonArray)
			throws JSONException {
		ArrayList<HotObject> list = null;

		if (jsonArray != null && jsonArray.length() > 0) {

			list = new ArrayList<HotObject>();
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject obj = jsonArray.getJSONObject(i);

				HotObject hObj = new HotObject();

				News news = new News();
				news.setId(obj.getString("id"));
				news.setCatid(obj.getString("catid"));
				news.setTitle(obj.getString("title"));
				news.setDescription(obj.getString("description"));

				String inputTime = obj.getString("inputtime");

				// "inputtime" holds seconds. It is multiplied by 1000 and shown as MM-dd in the
				// default time zone, and an empty value stays empty.
				if (inputTime != null && !"".equals(inputTime)) {
					Date date = new Date((long) Long.parseLong(inputTime) * 1000);
					SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
					inputTime = sf.format(date);
				} else {
					inputTime = "";
				}

				news.setInputtime(inputTime);

				news.setEditor(obj.getString("editor"));
				news.setThumb(obj.getString("thumb"));
				news.setLink(obj.getString("link"));
				news.setIs_top(obj.getString("is_top"));

				hObj.setNews(news);
				hObj.setCateName(obj.getString("catname"));

				list.add(hObj);
			}
		}

		return list;
	}

	/**
	 * Fetches the content categories for the project level and site. The reply's "ret" is not
	 * read; success is judged from the list itself.
	 */
	public static void getCategories(
			final ResultHandler<ArrayList<Category>> resultHandler) {
		String url = "api/content/get_categories";

		RequestParams params = new RequestParams();
		params.put("level", Define.PROJECT_TARGET);
		params.put("siteid", Define.PROJECT_SITEID);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				MyError error = new MyError(ErrorCode.Error,
						ErrorCode.Error.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				Logger.getLogger().d(result.toString());
				ArrayList<Category> list = null;
				ErrorCode mErrorCode = null;

				try {
					MyJSONObject jsonObjectResult = new MyJSONObject(new JSONObject(
							result));

					JSONArray jsonArray = jsonObjectResult.getJSONArray("list");

					// A non-empty list that converts to a non-null model list counts as OK. An
					// empty list is reported as ErrorCode.Error with a null result.
					if (jsonArray != null && jsonArray.length() > 0) {

						list = Category.jsonArray2ModelList(jsonArray);

						if (list != null) {
							mErrorCode = ErrorCode.OK;
						}
					}

					if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
				} catch (JSONException e) {
					e.printStackTrace();

					mErrorCode = ErrorCode.Error;
				}

				MyError error = new MyError(mErrorCode, mErrorCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(list, error);
				}
			}
		});
	}

	/**
	 * Fetches one page of news in a category. keyword must not be null, because equals is called
	 * on it, and an empty keyword is left out. Success is judged by a non-empty list, not by ret.
	 */
	public static void getNewsList(String catid, String keyword, int page,
			int count, final ResultHandler<ArrayList<News>> resultHandler) {
		Logger.getLogger().e("getNew:" + page);
		String url = "api/content/get_list";
		RequestParams params = new RequestParams();

		params.put("catid", catid);

		if (!keyword.equals("")) {
			params.put("keyword", keyword);
		}

		params.put("page", new StringBuilder(String.valueOf(page)).toString());
		params.put("level", Define.PROJECT_TARGET);
		params.put("count", new StringBuilder(String.valueOf(count)).toString());
		params.put("siteid", Define.PROJECT_SITEID);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				MyError error = new MyError(ErrorCode.Error,
						ErrorCode.Error.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				Logger.getLogger().d(result.toString());
				ArrayList<News> list = null;
				ErrorCode mErrorCode = null;

				try {
					MyJSONObject jsonObjectResult = new MyJSONObject(new JSONObject(
							result));

					JSONArray jsonArray = jsonObjectResult.getJSONArray("list");

					if (jsonArray != null && jsonArray.length() > 0) {

						list = News.jsonArray2ModelList(jsonArray);

						if (list != null) {
							mErrorCode = ErrorCode.OK;
						}
					}

					if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
				} catch (JSONException e) {
					e.printStackTrace();

					mErrorCode = ErrorCode.Error;
				}

				MyError error = new MyError(mErrorCode, mErrorCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(list, error);
				}
			}
		});

	}

	/**
	 * Fetches, for each category, the time it was last updated, for the project level and site.
	 * Success means a non-empty list that converts without error.
	 */
	public static void getAllNewsUpdateTime(
			final ResultHandler<ArrayList<HashMap<String, String>>> resultHandler) {
		String url = "api/content/get_update";
		RequestParams params = new RequestParams();
		params.put("level", Define.PROJECT_TARGET);
		params.put("siteid", Define.PROJECT_SITEID);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				MyError error = new MyError(ErrorCode.Error,
						ErrorCode.Error.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				Logger.getLogger().d(result.toString());
				ArrayList<HashMap<String, String>> list = null;
				ErrorCode mErrorCode = null;

				try {
					MyJSONObject jsonObjectResult = new MyJSONObject(new JSONObject(
							result));

					JSONArray jsonArray = jsonObjectResult.getJSONArray("list");

					if (jsonArray != null && jsonArray.length() > 0) {

						list = getUpdateList(jsonArray);

						if (list != null) {
							mErrorCode = ErrorCode.OK;
						}
					}

					if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
				} catch (JSONException e) {
					e.printStackTrace();

					mErrorCode = ErrorCode.Error;
				}

				MyError error = new MyError(mErrorCode, mErrorCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(list, error);
				}
			}
		});
	}

	/**
	 * Maps each entry to a {catid, updatetime} map. One malformed entry discards the whole list
	 * and returns null, which the caller reports as an error.
	 */
	public static ArrayList<HashMap<String, String>> getUpdateList(JSONArray array) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			for (int i = 0; i < array.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject obj = array.getJSONObject(i);
				map.put("catid", obj.getString("catid"));
				map.put("updatetime", obj.getString("updatetime"));
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	/**
	 * Fetches one page of exam papers. keyword and every filter field of paper must be non-null,
	 * because equals is called on each, and empty ones are left out. The subject filter is sent
	 * under the plural key "subjectids".
	 */
	public static void getPaperList(String keyword, int typeid, int page,
			int count, Paper paper,
			final ResultHandler<ArrayList<Paper>> resultHandler) {
		String url = "api/exam_paper/get_list";
		RequestParams params = new RequestParams();

		if (!keyword.equals("")) {
			params.put("keyword", keyword);
		}

		params.put("page", new StringBuilder(String.valueOf(page)).toString());
		params.put("level", Define.PROJECT_TARGET);
		params.put("typeid", new StringBuilder(String.valueOf(typeid)).toString());
		params.put("siteid", Define.PROJECT_SITEID);

		if (!paper.getAreaid().equals("")) {
			params.put("areaid", paper.getAreaid());
		}
		if (!paper.getGradeid().equals("")) {
			params.put("gradeid", paper.getGradeid());
		}

		if (!paper.getSubjectid().equals("")) {
			params.put("subjectids", paper.getSubjectid());
		}

		if (!paper.getSchoolid().equals("")) {
			params.put("schoolid", paper.getSchoolid());
		}

		if (!paper.getYear().equals("")) {
			params.put("year", paper.getYear());
		}

		params.put("count", new StringBuilder(String.valueOf(count)).toString());
		params.put("siteid", Define.PROJECT_SITEID);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				MyError error = new MyError(ErrorCode.Error,
						ErrorCode.Error.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				Logger.getLogger().d(result.toString());
				ArrayList<Paper> list = null;
				ErrorCode mErrorCode = null;

				try {
					MyJSONObject jsonObjectResult = new MyJSONObject(new JSONObject(
							result));

					JSONArray jsonArray = jsonObjectResult.getJSONArray("list");

					if (jsonArray != null && jsonArray.length() > 0) {

						list = Paper.jsonArray2ModelList(jsonArray);

						if (list != null) {
							mErrorCode = ErrorCode.OK;
						}
					}

					if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
				} catch (JSONException e) {
					e.printStackTrace();

					mErrorCode = ErrorCode.Error;
				}

				MyError error = new MyError(mErrorCode, mErrorCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(list, error);
				}
			}
		});

	}

	/**
	 * Same query as getPaperList, but without count or siteid and with the subject sent as
	 * singular "subjectid". The request URL is assembled by hand.
	 */
	public static void getPaperList2(String keyword, int typeid, int page,
			Paper paper, final ResultHandler<ArrayList<Paper>> resultHandler) {
		Logger.getLogger().d("urlhttp://service.example/api/exam_paper/get_list?");

		RequestParams params = new RequestParams();
		if (!keyword.equals("")) {
			params.put("keyword", keyword);
		}
		params.put("page", new StringBuilder(String.valueOf(page)).toString());
		params.put("level", Define.PROJECT_TARGET);
		params.put("typeid", new StringBuilder(String.valueOf(typeid)).toString());

		if (!paper.getAreaid().equals("")) {
			params.put("areaid", paper.getAreaid());
		}
		if (!paper.getGradeid().equals("")) {
			params.put("gradeid", paper.getGradeid());
		}
		if (!paper.getSubjectid().equals("")) {
			params.put("subjectid", paper.getSubjectid());
		}
		if (!paper.getSchoolid().equals("")) {
			params.put("schoolid", paper.getSchoolid());
		}
		// params.toString() renders the query as key=value pairs joined by '&', appended after the
		// '?'.
		final String url = "http://service.example/api/exam_paper/get_list?" + params.toString();
		Logger.getLogger().d("url" + url);
		// Fetched through NetUtil on a background task rather than HttpUtil.
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {

				// Stays empty if the response is null or an IOException occurs. The empty string
				// then fails JSONObject parsing in onPostExecute and is reported as
				// ErrorCode.Error.
				StringBuilder resultStr = new StringBuilder();

				try {
					NetUtil.Response response = NetUtil.get(url);
					if (response != null) {
						InputStream is = response.getInputStream();
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						try {
							byte[] buffer = new byte[1024];
							int count = 0;
							// Copies the body 1024 bytes at a time until read returns -1, then
							// decodes all collected bytes at once with the default charset.
							while ((count = is.read(buffer, 0, 1024)) != -1) {

								bos.write(buffer, 0, count);
							}
							resultStr.append(new String(bos.toByteArray()));
						} finally {

							// Runs even when reading fails, so the stream is closed and the
							// connection manager is shut down on every path that got a response.
							is.close();

							ClientConnectionManager cm = response
									.getClientConnectionManager();
							cm.shutdown();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				return resultStr.toString();
			}

			// Runs on the main thread once doInBackground finishes. As with the other list calls,
			// a non-empty list that converts counts as OK.
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				ArrayList<Paper> list = null;
				ErrorCode mErrorCode = null;

				try {

					MyJSONObject jsonObjectResult = new MyJSONObject(new JSONObject(
							result));
					Logger.getLogger().d(result);

					JSONArray jsonArray = jsonObjectResult.getJSONArray("list");

					if (jsonArray != null && jsonArray.length() > 0) {

						list = Paper.jsonArray2ModelList(jsonArray);

						if (list != null) {
							mErrorCode = ErrorCode.OK;
						}
					}

					if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
				} catch (JSONException e) {
					e.printStackTrace();

					mErrorCode = ErrorCode.Error;
				}

				MyError error = new MyError(mErrorCode, mErrorCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(list, error);
				}

			}

		}.execute();

	}

	/**
	 * Fetches one news item by category and id. The whole reply is handed to
	 * News.jsonObject2Model, and a non-null model counts as OK.
	 */
	public static void getNewsDetail(String catid, String id,
			final ResultHandler<News> resultHandler) {
		String url = "api/content/get_detail";
		RequestParams params = new RequestParams();

		params.put("catid", catid);
		params.put("id", id);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				MyError error = new MyError(ErrorCode.Error,
						ErrorCode.Error.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				Logger.getLogger().d(result.toString());
				News news = null;
				ErrorCode mErrorCode = null;

				try {
					JSONObject jsonObjectResult = new JSONObject(result);

					if (jsonObjectResult != null) {

						news = News.jsonObject2Model(jsonObjectResult);

						if (news != null) {
							mErrorCode = ErrorCode.OK;
						}
					}

					if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
				} catch (JSONException e) {
					e.printStackTrace();

					mErrorCode = ErrorCode.Error;
				}

				MyError error = new MyError(mErrorCode, mErrorCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(news, error);
				}
			}
		});
	}

	/**
	 * Fetches one article for the user and fills the InfoArticle fields directly. Any missing key,
	 * or a non-numeric ret, gives a null article with ErrorCode.Error.
	 */
	public static void getArticle(String token, String articleId,
			final ResultHandler<InfoArticle> resultHandler) {
		String url = "api/exam_site/get_article";
		RequestParams params = new RequestParams();

		params.put("token", token);
		params.put("level", Define.PROJECT_TARGET);
		params.put("articleid", articleId);

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				MyError error1 = new MyError(ErrorCode.Error,
						ErrorCode.Error.getMessage());

				if (resultHandler != null) {
					resultHandler.doResult(null, error1);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String resultStr = new String(responseBody);

				InfoArticle infoArticle = null;
				MyError error = null;

				try {
					JSONObject obj = new JSONObject(resultStr);

					ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(obj.getString("ret")));
					if (errorCode == ErrorCode.OK) {
						infoArticle = new InfoArticle();

						infoArticle.articleid = obj.getString("articleid");
						infoArticle.title = obj.getString("title");
						infoArticle.time = obj.getString("time");
						infoArticle.editor = obj.getString("editor");
						infoArticle.content = obj.getString("content");
						infoArticle.link = obj.getString("link");
						infoArticle.copyfrom = obj.getString("copyfrom");
						infoArticle.shareLink = obj.getString("shareLink");

					} else {
						if (errorCode == null) {
							errorCode = ErrorCode.Error;
						}
					}

					error = new MyError(errorCode, errorCode.getMessage());

				} catch (Exception e) {
					e.printStackTrace();

					error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}

				if (resultHandler != null) {
					resultHandler.doResult(infoArticle, error);
				}

			}
		};

		HttpUtil.get(url, params, responseHandler);
	}




	
	/**
	 * Fetches the chapters of one exam unit for the user, site and level. Each entry becomes a
	 * ChapterText with its id, type and name.
	 */
	public static void getExamUnitData(String token, String unitid, final ResultHandler<InfoChapter> resultHandler){
		String action = "api/exam_site/get_unit_data";
		RequestParams params = new RequestParams();	
		params.put("token", token);
		params.put("siteid", Define.PROJECT_SITEID);
		params.put("unitid", unitid);
		params.put("level", Define.PROJECT_TARGET);
	 
		HttpUtil.get(action, params, new AsyncHttpResponseHandler(){
			@Override
	        public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable e) {
	            MyError er = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
	            if (resultHandler != null) {
	                resultHandler.doResult(null, er);
	            }
	        }

	        @Override
	        public void onSuccess(int arg0, Header[] arg1, byte[] body) {
	            String result = new String(body);
	            JSONObject infosObj = null;
	            MyError err = null;
	            InfoChapter info = null;
	            try {
	            	infosObj = new JSONObject(result);
	            	String retStr = infosObj.getString("ret");
	            	ErrorCode error = ErrorCode.getErrorCode(Integer.parseInt(retStr));

	                if (error == ErrorCode.OK) {
	    				info = new InfoChapter();
	    				info.list = new ArrayList<ChapterText>();
	    				JSONArray jsonArr =  infosObj.getJSONArray("list");
	    				for (int i = 0; i < jsonArr.length(); i++) {
							 JSONObject obj =  jsonArr.getJSONObject(i);
							 ChapterText unit = new ChapterText();
							 unit.id = obj.getString("id");
							 unit.type = obj.getInt("type");
							 unit.name = obj.getString("name");
							 info.list.add(unit);
						}			                    	
	                } else if(error == null) {
	                    error = ErrorCode.Error;
	                }
	                err = new MyError(error, error.getMessage());
	            } catch (Exception na) {
	                na.printStackTrace();
	                err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
	            }
	            if (resultHandler != null) {
	                resultHandler.doResult(info, err);
	            }
	        }
		});
	}

	//根据科目id及年级获取单元数据
	public static void getExamUnits(final String token, String grade_id, String subject_id, String gender, String type_id, final ResultHandler<InfoUnit> resultHandler){
		// Fetches the exam units for a grade, subject, science track and term. gender is sent as
		// "scienceid" and type_id as "termid".
		String action = "api/exam_site/get_units";
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("siteid", Define.PROJECT_SITEID);
		params.put("level", Define.PROJECT_TARGET);
		
		params.put("scienceid", gender);
		params.put("gradeid", grade_id);
		params.put("subjectid", subject_id);
		params.put("termid", type_id);
	 
		HttpUtil.get(action, params, new AsyncHttpResponseHandler(){
			@Override
	        public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable e) {
	            MyError er = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
	            if (resultHandler != null) {
	                resultHandler.doResult(null, er);
	            }
	        }

	        @Override
	        public void onSuccess(int arg0, Header[] arg1, byte[] body) {
	            String result = new String(body);
	            JSONObject infosObj = null;
	            MyError err = null;
	            InfoUnit info = null;
	            try {
	            	infosObj = new JSONObject(result);
	            	String retStr = infosObj.getString("ret");
	            	ErrorCode error = ErrorCode.getErrorCode(Integer.parseInt(retStr));

	                if (error == ErrorCode.OK) {
	    				info = new InfoUnit();
	    				info.list = new ArrayList<Unit>();
	    				JSONArray jsonArr =  infosObj.getJSONArray("list");
	    				for (int i = 0; i < jsonArr.length(); i++) {
							 JSONObject obj =  jsonArr.getJSONObject(i);
							 Unit unit = new Unit();
							 unit.unitid = obj.getString("unitid");
							 unit.unitname = obj.getString("unitname");
							 unit.is_exam = obj.getString("is_exam");
							 info.list.add(unit);
						}			                    	
	                } else if(error == null) {
	                    error = ErrorCode.Error;
	                }
	                err = new MyError(error, error.getMessage());
	            } catch (Exception na) {
	                na.printStackTrace();
	                err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
	            }
	            if (resultHandler != null) {
	                resultHandler.doResult(info, err);
	            }
	        }
		});
	}
	
	/**
	 * Fetches the exam subjects for a grade and science track. It also sends the version,
	 * equipment and location values held by MSApp's DataAnalysis.
	 */
	public static void getExamSubjects(String token, final String grade_id, final String gender, final ResultHandler<Info> resultHandler){
		String action = "api/exam_site/get_subjects";
		DataAnalysis mDataAnalysis = MSApp.getDataAnalysis();
		RequestParams params = new RequestParams();
		params.put("token", token);
		params.put("level", Define.PROJECT_TARGET);
		params.put("gradeid", grade_id);
		params.put("scienceid", gender);
		params.put("siteid", Define.PROJECT_SITEID);
		params.put("version", mDataAnalysis.getVersion());
		params.put("equipment", mDataAnalysis.getEquipment());
		params.put("lat", mDataAnalysis.getLat());
		params.put("lng", mDataAnalysis.getLng());
		HttpUtil.get(action, params, new AsyncHttpResponseHandler(){
			@Override
	        public void onFailure(int statusCode, Header[] headers, byte[] arg2, Throwable e) {
	            MyError er = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
	            if (resultHandler != null) {
	                resultHandler.doResult(null, er);
	            }
	        }

	        @Override
	        public void onSuccess(int arg0, Header[] arg1, byte[] body) {
	            String result = new String(body);
	            JSONObject infosObj = null;
	            MyError err = null;
	            Info info = null;
	            try {
	            	infosObj = new JSONObject(result);
	            	String retStr = infosObj.getString("ret");
	            	ErrorCode error = ErrorCode.getErrorCode(Integer.parseInt(retStr));

	                if (error == ErrorCode.OK) {
	    				info = new Info();
	    				info.list = new ArrayList<Subject>();
	    				JSONArray jsonArr =  infosObj.getJSONArray("list");
	    				for (int i = 0; i < jsonArr.length(); i++) {
							 JSONObject obj =  jsonArr.getJSONObject(i);
							 Subject subject = new Subject();
							 subject.subjectid = obj.getString("subjectid");
							 subject.subjectname = obj.getString("subjectname");
							 info.list.add(subject);
						}			                    	
	                } else if(error == null) {
	                    error = ErrorCode.Error;
	                }
	                err = new MyError(error, error.getMessage());
	            } catch (Exception na) {
	                na.printStackTrace();
	                err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
	            }
	            if (resultHandler != null) {
	                resultHandler.doResult(info, err);
	            }
	        }
		});
	}

	
	//////////////////////////////////试卷///////////////////////////////////
	//获取试卷详情
    public static void getPaperDetail(final String papaerPID, final ResultHandler<Paper> resultHandler){
    	// Fetches one exam paper by id. The whole reply is converted by Paper.jsonObject2Model,
    	// and a non-null result counts as OK.
    	String action = "api/exam_paper/get_detail";
		RequestParams params = new RequestParams();
		params.put("id", papaerPID);

		HttpUtil.get(action, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				
				ErrorCode errorCode = ErrorCode.Error;
				MyError err = new MyError(errorCode, errorCode.getMessage());

				if (resultHandler != null) {
					resultHandler.doResult(null, err);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseByte) {
				String result = new String(responseByte);
				Logger.getLogger().d(result.toString());
				
				JSONObject jsonObjectResult = null;
				Paper paper = null;
				ErrorCode errorCode = null;
				try {
					jsonObjectResult = new JSONObject(result);
					if (jsonObjectResult != null) {
						paper = Paper.jsonObject2Model(jsonObjectResult);
						if (paper != null) {
							errorCode = ErrorCode.OK;
						}
					}
						
					if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					errorCode = ErrorCode.Error;
				}

				MyError err = new MyError(errorCode, errorCode.getMessage());

				if (resultHandler != null) {
					resultHandler.doResult(paper, err);
				}
			}
		});
    }
	
	//////////////////////////////////试卷///////////////////////////////////
	
	public static void getPaperListFilters(String typeid, final ResultHandler<ArrayList<Filters>> resultHandler){
    	// Fetches the filter groups for a paper type. Success is judged by a non-empty "list" that
    	// converts, not by ret.
    	String action = "api/exam_paper/get_filter";
		RequestParams params = new RequestParams();
		params.put("typeid", typeid);
		params.put("level", Define.PROJECT_TARGET);
 
		HttpUtil.get(action, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				
				ErrorCode errorCode = ErrorCode.Error;
				MyError err = new MyError(errorCode, errorCode.getMessage());

				if (resultHandler != null) {
					resultHandler.doResult(null, err);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseByte) {
				String result = new String(responseByte);
				Logger.getLogger().d(result.toString());
				
				MyJSONObject jsonObjectResult = null;
				ErrorCode errorCode = null;
				JSONArray jsonArray = null;
				ArrayList<Filters> list = null;
				
				try {
					jsonObjectResult = new MyJSONObject(new JSONObject(result));

					jsonArray = jsonObjectResult.getJSONArray("list");
					if (jsonArray != null && jsonArray.length() > 0) {
						list = Filters.jsonArray2ModelList(jsonArray);
						if (list != null) {
							errorCode = ErrorCode.OK;
						}
					}
					
					if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					errorCode = ErrorCode.Error;
				}

				MyError err = new MyError(errorCode, errorCode.getMessage());

				if (resultHandler != null) {
					resultHandler.doResult(list, err);
				}
			}
		});
	}
	
	/**
	 * Asks the server to email a paper in the requested format. The result is 1 on every success
	 * path, so the MyError carries the outcome.
	 */
	public static void sendPaperToEmail(String pid, String token, String fmt, final ResultHandler<Integer> resultHandler){
    	String action = "api/exam_paper/send_to_email";
		RequestParams params = new RequestParams();
		params.put("id", pid);
		params.put("token", token);
		params.put("level", Define.PROJECT_TARGET);
		params.put("type", fmt);
 
		HttpUtil.get(action, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				
				if (resultHandler != null) {
					ErrorCode errorCode = ErrorCode.Error;
					MyError err = new MyError(errorCode, errorCode.getMessage());
					resultHandler.doResult(null, err);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseByte) {
				String result = new String(responseByte);
				Logger.getLogger().d(result.toString());
				
				MyError err = new MyError(ErrorCode.Error, "error");
				try {
					MyJSONObject jsonObjectResult = new MyJSONObject(new JSONObject(result));
					String retString = jsonObjectResult.getString("ret");
					int returnCode = Integer.parseInt(retString);

					ErrorCode errorCode = ErrorCode.getErrorCode(returnCode);
					
					if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}

					err = new MyError(errorCode, errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}

				if (resultHandler != null) {
					resultHandler.doResult(1, err);
				}
			}
		});
	}
	
	/**
	 * Sends a captcha to an account. level, type and account are signed together by encryptParams,
	 * and sign_type names the scheme. session_key is not sent.
	 */
	public static void sendCaptcha(String type, String email, String session_key, final ResultHandler<Integer> resultHandler){

		String action = "api/user/safe_send_captcha";
		RequestParams params = new RequestParams();
		
		try {
			Map<String, String> paramsMap = new TreeMap<String, String>();
			paramsMap.put("level", Define.PROJECT_TARGET);
			paramsMap.put("type", type);
			paramsMap.put("account", email);

			// Sent beside the signature so the server knows how the signed value was produced.
			params.put("sign_type", "rsa");
			params.put("sign", encryptParams(paramsMap));
			HttpUtil.get(action, params, new AsyncHttpResponseHandler() {
		
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					Logger.getLogger().d(arg3.toString());
					
					if (resultHandler != null) {
						ErrorCode errorCode = ErrorCode.Error;
						MyError err = new MyError(errorCode, errorCode.getMessage());
		
						resultHandler.doResult(null, err);
					}
				}
		
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] responseByte) {
					String result = new String(responseByte);
					Logger.getLogger().d(result.toString());
					
					MyError err = new MyError(ErrorCode.Error, "error");
					try {
						if (result != null && result.startsWith("\uFEFF")) {
							result = result.substring(1);
						}
						MyJSONObject jsonObjectResult = new MyJSONObject(new JSONObject(result));
						String retString = jsonObjectResult.getString("ret");
						int returnCode = Integer.parseInt(retString);
		
						ErrorCode errorCode = ErrorCode.getErrorCode(returnCode);
						
						if (errorCode == null) {
							errorCode = ErrorCode.Error;
						}
		
						err = new MyError(errorCode, errorCode.getMessage());
					} catch (JSONException e) {
						e.printStackTrace();
						err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					}
		
					if (resultHandler != null) {
						resultHandler.doResult(null, err);
					}
				}
			});
		} catch (Exception e1) {
			// Catches failures while building or sending the request, such as an exception from
			// encryption, and reports them as ErrorCode.Error.
			e1.printStackTrace();
			if (resultHandler != null) {
				ErrorCode errorCode = ErrorCode.Error;
				MyError err = new MyError(errorCode, errorCode.getMessage());

				resultHandler.doResult(null, err);
			}
		}
	
	}
	
	
	/**
	 * Registers an account by email and password. The result is always null, so the MyError alone
	 * reports the outcome.
	 */
	public static void register(String username, String password, final ResultHandler<Integer> resultHandler){
    	String action = "api/user/reg";
		RequestParams params = new RequestParams();
		params.put("level", Define.PROJECT_TARGET);
		params.put("email", username);
		params.put("password", password);
 
		HttpUtil.get(action, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				
				if (resultHandler != null) {
					ErrorCode errorCode = ErrorCode.Error;
					MyError err = new MyError(errorCode, errorCode.getMessage());

					resultHandler.doResult(null, err);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseByte) {
				String result = new String(responseByte);
				Logger.getLogger().d(result.toString());
				
				MyError err = new MyError(ErrorCode.Error, "error");
				try {
					if (result != null && result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult = new MyJSONObject(new JSONObject(result));
					String retString = jsonObjectResult.getString("ret");
					int returnCode = Integer.parseInt(retString);

					ErrorCode errorCode = ErrorCode.getErrorCode(returnCode);
					
					if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}

					err = new MyError(errorCode, errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}

				if (resultHandler != null) {
					resultHandler.doResult(null, err);
				}
			}
		});
	}
	
	/**
	* @param username 可以是手机也可以是邮箱
	* @param password 密码
	* @param nickname 昵称
	*/
	public static void reg_email_reg_email(boolean isMobile, String captcha, String username, String nickname, String password, final ResultHandler<Integer> resultHandler){
		// isMobile picks both the endpoint and the parameter name: a mobile number goes to
		// reg_mobile as "mobile", anything else to reg_email as "email". The device id from MSApp
		// is sent as well.
		String action = null;
		if(isMobile){
	    	action = "api/user/reg_mobile";
		}else{
			action = "api/user/reg_email";
		}
		
		RequestParams params = new RequestParams();
		params.put("level", Define.PROJECT_TARGET);
		params.put("captcha", captcha);
		if(isMobile){
			params.put("mobile", username);
		}else{
			params.put("email", username);
		}
		params.put("nickname", nickname);
		params.put("password", password);
		params.put("device_id", MSApp.getInstance().getDeviceId_2());
 
		HttpUtil.get(action, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				
				if (resultHandler != null) {
					ErrorCode errorCode = ErrorCode.Error;
					MyError err = new MyError(errorCode, errorCode.getMessage());

					resultHandler.doResult(null, err);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseByte) {
				String result = new String(responseByte);
				
				MyError err = new MyError(ErrorCode.Error, "error");
				try {
					if (result != null && result.startsWith("\uFEFF")) {
						result = result.substring(1);
					}
					MyJSONObject jsonObjectResult = new MyJSONObject(new JSONObject(result));
					String retString = jsonObjectResult.getString("ret");
					int returnCode = Integer.parseInt(retString);

					ErrorCode errorCode = ErrorCode.getErrorCode(returnCode);
					
					if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}

					err = new MyError(errorCode, errorCode.getMessage());
					

		            // Read after err is set, so a reply without "token" raises JSONException and
		            // turns even an OK reply into ErrorCode.Error.
		            String token = jsonObjectResult.getString("token");
		            if (returnCode == 0 && !token.equals("")) {
		            	// persistLoad runs before the three fields are set, so persistSave keeps
		            	// the other stored settings. Both returnCode 0 and a non-empty token are
		            	// required.
		            	MSApp.getInstance().persistLoad();
		                MSApp.getInstance().appSettings.login = "true";
		                MSApp.getInstance().appSettings.token = token;
		                MSApp.getInstance().appSettings.username = username;
		                MSApp.getInstance().persistSave();
		            }
		            
				} catch (JSONException e) {
					e.printStackTrace();
					err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}

				if (resultHandler != null) {
					resultHandler.doResult(null, err);
				}
			}
		});
	}
	
	/**
	 * 第三方登陆
	 * @param userid 平台的唯一id
	 * @param nickname 平台的昵称
	 * @param avatarUrl 互联网头像地址
	 * @param type 平台类型
	 */
	public static void otherLogin(String userid, String nickname, String avatarUrl, String type, final ResultHandler<HashMap<String, String>> resultHandler){
		// Logs in through an external platform account, sending the device id and level. On
		// success the result map carries the token and the mobile-binding status.
		String action = "api/user/tp_login";
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("nickname", nickname);
		params.put("avatar", avatarUrl);
		params.put("type", type);
		params.put("device_id", MSApp.getInstance().getDeviceId_2());
		params.put("level", Define.PROJECT_TARGET);
 
		HttpUtil.get(action, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if (resultHandler != null) {
					ErrorCode errorCode = ErrorCode.Error;
					MyError err = new MyError(errorCode, errorCode.getMessage());

					resultHandler.doResult(null, err);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] responseByte) {
				String result = new String(responseByte);
				HashMap<String, String> hashMap = null;
				MyError err = null;

	            JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
		            int ret = jsonObject.getInt("ret");
		            Logger.getLogger().e("tp_login:" + ret);
		            ErrorCode errorCode = ErrorCode.getErrorCode(ret);
		            
		            // Token and binding status are read whenever ret maps to any known ErrorCode,
		            // not only OK. An unknown code leaves the map null.
		            if (errorCode == null) {
		            	errorCode = ErrorCode.Error;
		            } else {
		            	String token = jsonObject.getString("token");
		            	String is_bind_mobile_status = jsonObject.getString("is_bind_mobile");
		            	hashMap = new HashMap<String, String>();
		            	hashMap.put("token", token);
		            	hashMap.put("bind_mobile_status", is_bind_mobile_status);
		            }

					err = new MyError(errorCode, errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}
				if (resultHandler != null) {
					resultHandler.doResult(hashMap, err);
				}
			}
		});
	}



	
    /**
     * Logs in with an account and password plus the device id. The result is always null; success
     * shows in the MyError and in MSApp's saved settings.
     */
    public static void login(final String username, String password, final ResultHandler<Integer> resultHandler) {
		String url 					= "api/user/login";

		RequestParams params 		= new RequestParams();
		params.put("level", 		Define.PROJECT_TARGET);
		params.put("account", 		username);
		params.put("password", 		password);
		params.put("device_id", 	MSApp.getInstance().getDeviceId_2());

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				Logger.getLogger().d(throwable.toString());
				
				if(resultHandler != null) {
					MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				// the response carries the session token, so its body is not logged
				Logger.getLogger().d("login response received");
				
				/**
				 *  {
				 *     "ret":"0",   //0为成功，其它失败
				 *     "token":"xxxx",  //用户token
				 *  } 
				 */
				MyError error = new MyError(ErrorCode.Error, "error");
				
				try {
					
					if (result != null && result.startsWith("\uFEFF")){  
						result = result.substring(1);  
	                }
					
					MyJSONObject jsonObjectResult 	= new MyJSONObject(new JSONObject(result));
					
					String retString 				= jsonObjectResult.getString("ret");
					int returnCode 					= Integer.parseInt(retString);
					
					ErrorCode errorCode 			= ErrorCode.getErrorCode(returnCode);
					errorCode 						= errorCode == null ? ErrorCode.Error : errorCode;
					
					error 							= new MyError(errorCode, errorCode.getMessage());
					
					String token 					= jsonObjectResult.getString("token");
					
					// Saves login state only when ret is 0 and a non-empty token came back.
					// persistLoad first keeps the other stored settings, and persistSave writes
					// them together.
					if(returnCode == 0 && ! token.equals("")) {
						MSApp.getInstance().persistLoad();
						MSApp.getInstance().appSettings.login		= "true";
						MSApp.getInstance().appSettings.token		= token;
						MSApp.getInstance().appSettings.username	= username;
						MSApp.getInstance().persistSave();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					
					error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}
				
				if(resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}
		});
	}

	/**
	 * Logs out the token. On ret 0 the error is replaced with OK and "ok", and the saved login
	 * flag, token and username are cleared.
	 */
	public static void logout(String token, final ResultHandler<Integer> resultHandler) {
		String url = "api/user/logout";
		
		RequestParams params 		= new RequestParams();
		params.put("level", 		Define.PROJECT_TARGET);
		params.put("token", 		token);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				Logger.getLogger().d(throwable.toString());
				
				if(resultHandler != null) {
					MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}
				
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Logger.getLogger().d(result.toString());
				
				/**
				 * {"ret":"0"}   //0位成功，其他失败  
				 */
				MyError error = new MyError(ErrorCode.Error, "error");
				
				try {
					
					if (result != null && result.startsWith("\uFEFF")){  
						result = result.substring(1);  
	                }
					
					MyJSONObject jsonObjectResult	= new MyJSONObject(new JSONObject(result));
					
					String retString = jsonObjectResult.getString("ret");
					int returnCode = Integer.parseInt(retString);
					
					ErrorCode errorCode 			= ErrorCode.getErrorCode(returnCode);
					errorCode 						= errorCode == null ? ErrorCode.Error : errorCode;
					
					error 							= new MyError(errorCode, errorCode.getMessage());
					
					if(returnCode == 0) {
						error						= new MyError(ErrorCode.OK, "ok");
						
						MSApp.getInstance().persistLoad();
						MSApp.getInstance().appSettings.login		= "false";
						MSApp.getInstance().appSettings.token		= "";
						MSApp.getInstance().appSettings.username	= "";
						MSApp.getInstance().persistSave();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					
					error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}
				
				if(resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}
		});
	}
	
	/**
	 * Fetches the user's profile. The User is built from the whole reply whether or not ret is OK,
	 * so the result may be non-null together with an error.
	 */
	public static void getUserInfo(String token, final ResultHandler<User> resultHandler) {
		String url = "api/user/get_info";
		
		RequestParams params 		= new RequestParams();
		params.put("level", 		Define.PROJECT_TARGET);
		params.put("token", 		token);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				Logger.getLogger().d(throwable.toString());
				
				if(resultHandler != null) {
					MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Logger.getLogger().d(result.toString());
				
				MyError error 	= new MyError(ErrorCode.Error, "error");
				User user 		= null;
				
				try {
					
					if (result != null && result.startsWith("\uFEFF")){  
						result = result.substring(1);  
	                }
					
					MyJSONObject jsonObjectResult	= new MyJSONObject(new JSONObject(result));
					
					String retString = jsonObjectResult.getString("ret");
					int returnCode = Integer.parseInt(retString);
					
					ErrorCode errorCode 			= ErrorCode.getErrorCode(returnCode);
					errorCode 						= errorCode == null ? ErrorCode.Error : errorCode;
					
					user							= User.jsonObject2Model(new JSONObject(result));
					error 							= new MyError(errorCode, errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					
					error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}
				
				if(resultHandler != null) {
					resultHandler.doResult(user, error);
				}
			}
		});
	}
	

	/**
	 * Binds an email address, sending the captcha as "captcha_email". The result is 1 whenever a
	 * reply arrives, whatever its code.
	 */
	public static void bindEmail(String token, String email, String captcha, ResultHandler<Integer> resultHandler) {
	    String url = "api/user/set_info";
	    
	    RequestParams params    = new RequestParams();
	    params.put("token",     token);
	    params.put("email",     email);
	    params.put("captcha_email", captcha);

	    HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

	        @Override
	        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
	            Logger.getLogger().d(throwable.toString());

	            if (resultHandler != null) {
	                MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
	                resultHandler.doResult(null, error);
	            }
	        }

	        @Override
	        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
	            String result = new String(responseBody);
	            Logger.getLogger().d(result.toString());

	            /**
	             * {"ret":"0"}
	             */
	            MyError error = new MyError(ErrorCode.Error, "error");

	            try {

	                if (result != null && result.startsWith("\uFEFF")) {
	                    result = result.substring(1);
	                }

	                MyJSONObject jsonObjectResult   = new MyJSONObject(new JSONObject(result));

	                String retString                = jsonObjectResult.getString("ret");
	                int returnCode                  = Integer.parseInt(retString);

	                ErrorCode errorCode             = ErrorCode.getErrorCode(returnCode);
	                errorCode                       = errorCode == null ? ErrorCode.Error : errorCode;

	                error                           = new MyError(errorCode, errorCode.getMessage());

	            } catch (JSONException e) {
	                e.printStackTrace();

	                error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
	            }

	            if (resultHandler != null) {
	                resultHandler.doResult(1, error);
	            }
	        }
	    });
	}

    /**
     * Updates the profile with only the non-empty fields of user; each getter must return
     * non-null. oldUser is not sent, only echoed back as the result on success, so the caller gets
     * its previous values back.
     */
    public static void setUserInfo(String token, User user, final HashMap<String, String> oldUser, String captcha, final ResultHandler<HashMap<String, String>> resultHandler) {
		String url 		= "api/user/set_info";
		
		RequestParams params 					= new RequestParams();
		params.put("token", 					token);
		if(! user.getGradeid().equals("") ) {
			params.put("gradeid", 				user.getGradeid());
			// The science track is sent only when the project target is "gaokao" and a grade is
			// also being set.
			if(Define.PROJECT_TARGET.equals("gaokao") && ! user.getScienceid().equals("")) {
				params.put("scienceid", 		user.getScienceid());
			}
		}
		if(! user.getIdentity().equals("") ) {
			params.put("identity", 				user.getIdentity());
		}
		if(! user.getMobile().equals("") ) {
			params.put("mobile", 				user.getMobile());
		}
		if(! user.getNickname().equals("") ) {
			params.put("nickname", 				user.getNickname());
		}

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				Logger.getLogger().d(throwable.toString());
				
				if(resultHandler != null) {
					MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Logger.getLogger().d(result.toString());
				
				/**
				 * {"ret":"0"}   //0位成功，其他失败  
				 */
				MyError error = new MyError(ErrorCode.Error, "error");
				
				try {
					
					if (result != null && result.startsWith("\uFEFF")){  
						result = result.substring(1);  
	                }
					
					MyJSONObject jsonObjectResult	= new MyJSONObject(new JSONObject(result));
					
					String retString = jsonObjectResult.getString("ret");
					int returnCode = Integer.parseInt(retString);
					
					ErrorCode errorCode 			= ErrorCode.getErrorCode(returnCode);
					errorCode 						= errorCode == null ? ErrorCode.Error : errorCode;
					
					error 							= new MyError(errorCode, errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					
					error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}
				
				if(resultHandler != null) {
					resultHandler.doResult(oldUser, error);
				}
			}
		});
	}
    
    /**
     * Binds a mobile number. mobile and captcha must be non-null, and an empty value is left out
     * of the request.
     */
    public static void bindMobile(String token, String mobile, String captcha, final ResultHandler<Integer> resultHandler) {
        String url = "api/user/bind_mobile";
        
        RequestParams params        = new RequestParams();
        params.put("token",     token);
        
        if(! mobile.equals("")) {
            params.put("mobile",    mobile);
        }
        
        if (! captcha.equals("")) {
            params.put("captcha", captcha);
        }

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                Logger.getLogger().d(throwable.toString());

                if (resultHandler != null) {
                    MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    resultHandler.doResult(null, error);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Logger.getLogger().d(result.toString());

                /**
                 * {"ret":"0"}
                 */
                MyError error = new MyError(ErrorCode.Error, "error");

                try {

                    if (result != null && result.startsWith("\uFEFF")) {
                        result = result.substring(1);
                    }

                    MyJSONObject jsonObjectResult   = new MyJSONObject(new JSONObject(result));

                    String retString                = jsonObjectResult.getString("ret");
                    int returnCode                  = Integer.parseInt(retString);

                    ErrorCode errorCode             = ErrorCode.getErrorCode(returnCode);
                    errorCode                       = errorCode == null ? ErrorCode.Error : errorCode;

                    error                           = new MyError(errorCode, errorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();

                    error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                }

                if (resultHandler != null) {
                    resultHandler.doResult(1, error);
                }
            }
        });
    }
    
    /**
     * Unbinds a mobile number, always sending mobile and captcha. The result is 1 whenever a reply
     * arrives.
     */
    public static void unbindMobile(String token, String mobile, String captcha, final ResultHandler<Integer> resultHandler) {
        String url = "api/user/unbind_mobile";
        
        RequestParams params        = new RequestParams();
        params.put("token",     token);
        params.put("mobile",    mobile);
        params.put("captcha", captcha);

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                Logger.getLogger().d(throwable.toString());

                if (resultHandler != null) {
                    MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    resultHandler.doResult(null, error);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                Logger.getLogger().d(result.toString());

                /**
                 * {"ret":"0"}
                 */
                MyError error = new MyError(ErrorCode.Error, "error");

                try {

                    if (result != null && result.startsWith("\uFEFF")) {
                        result = result.substring(1);
                    }

                    MyJSONObject jsonObjectResult   = new MyJSONObject(new JSONObject(result));

                    String retString                = jsonObjectResult.getString("ret");
                    int returnCode                  = Integer.parseInt(retString);

                    ErrorCode errorCode             = ErrorCode.getErrorCode(returnCode);
                    errorCode                       = errorCode == null ? ErrorCode.Error : errorCode;

                    error                           = new MyError(errorCode, errorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();

                    error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                }

                if (resultHandler != null) {
                    resultHandler.doResult(1, error);
                }
            }
        });
    }
    
    /**
     * Changes the password with the old and new values and the token. The result is 1 whenever a
     * reply arrives, so only the MyError shows whether it worked.
     */
    public static void modifyPassword(String old_password, String new_password,String token, final ResultHandler<Integer> resultHandler) {
		String url 		= "api/user/password";
		
		RequestParams params 					= new RequestParams();
		params.put("old_password", 				old_password);
		params.put("new_password", 				new_password);
		params.put("token", 					token);


		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				Logger.getLogger().d(throwable.toString());
				
				if(resultHandler != null) {
					MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Logger.getLogger().d(result.toString());
				
				/**
				 * {"ret":"0"}   //0位成功，其他失败  
				 */
				MyError error = new MyError(ErrorCode.Error, "error");
				
				try {
					
					if (result != null && result.startsWith("\uFEFF")){  
						result = result.substring(1);  
	                }
					
					MyJSONObject jsonObjectResult	= new MyJSONObject(new JSONObject(result));
					
					String retString = jsonObjectResult.getString("ret");
					int returnCode = Integer.parseInt(retString);
					
					ErrorCode errorCode 			= ErrorCode.getErrorCode(returnCode);
					errorCode 						= errorCode == null ? ErrorCode.Error : errorCode;
					
					error 							= new MyError(errorCode, errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					
					error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}
				
				if(resultHandler != null) {
					resultHandler.doResult(1, error);
				}
			}
		});
	}
    
	/**
	 * Unsigned overload that sends a captcha to a mobile number with only level and mobile, unlike
	 * the signed sendCaptcha above.
	 */
	public static void sendCaptcha(String mobile, final ResultHandler<Integer> resultHandler) {
		String url = "api/user/send_captcha";
		
		RequestParams params 	= new RequestParams();
		params.put("level", 	Define.PROJECT_TARGET);
		params.put("mobile", 	mobile);
		
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				Logger.getLogger().d(throwable.toString());
				
				if(resultHandler != null) {
					MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Logger.getLogger().d(result.toString());
				
				/**
				 * {"ret":"0"}
				 */
				MyError error = new MyError(ErrorCode.Error, "error");
				
				try {
					
					if (result != null && result.startsWith("\uFEFF")){  
						result = result.substring(1);  
	                }
					
					MyJSONObject jsonObjectResult	= new MyJSONObject(new JSONObject(result));
					
					String retString = jsonObjectResult.getString("ret");
					int returnCode = Integer.parseInt(retString);
					
					ErrorCode errorCode 			= ErrorCode.getErrorCode(returnCode);
					errorCode 						= errorCode == null ? ErrorCode.Error : errorCode;
					
					error 							= new MyError(errorCode, errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					
					error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}
				
				if(resultHandler != null) {
					resultHandler.doResult(1, error);
				}
			}
		});
	}

	/**
	 * Fetches the grade list for the project level. Success is judged by a non-empty list
	 * converted by Filter.jsonArray2ModelList; ret is not read.
	 */
	public static void getGrades(final ResultHandler<ArrayList<Filter>> resultHandler) {
		String url = "api/common/get_grades";
		
		RequestParams params	= new RequestParams();
		params.put("level",	Define.PROJECT_TARGET);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				Logger.getLogger().d(throwable.toString());

				MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());

				if(resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Logger.getLogger().d(result.toString());

				ArrayList<Filter> list	= null;
				MyError error 			= new MyError(ErrorCode.Error, "error");

				try {
					
					MyJSONObject jsonObject 	= new MyJSONObject(new JSONObject(result));
					
					JSONArray jsonArray 		= jsonObject.getJSONArray("list");
					
					if(jsonArray != null && jsonArray.length() > 0) {
						list 					= Filter.jsonArray2ModelList(jsonArray, Filter.FIELD_NAME_GRADEID, "name", Filter.FIELD_NAME_GRADEID);
						
						if(list != null) {
							error = new MyError(ErrorCode.OK, ErrorCode.OK.getMessage());
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();

					error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}

				if(resultHandler != null) {
					resultHandler.doResult(list, error);
				}
			}
		});
	}

	/**
	 * Sends feedback text with site, version, email and system details, and platform fixed to
	 * "android". token must not be null, and an empty token is left out.
	 */
	public static void feedback(String content, String token, String email, String system, String versionCode, final ResultHandler<Integer> resultHandler) {
		String url				= "api/user/feedback";
		
		RequestParams params	= new RequestParams();
		params.put("content",	content);
		params.put("level",		Define.PROJECT_TARGET);
		params.put("siteid", 	Define.PROJECT_SITEID);
		params.put("version",	versionCode);
		params.put("email",		email);
		params.put("platform",	"android");
		params.put("system",	system);
		
		if (! token.equals(""))
			params.put("token",		token);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
				Logger.getLogger().d(throwable.toString());
				
				if(resultHandler != null) {
					MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				Logger.getLogger().d(result.toString());
				
				/**
				 * {"ret":"0"}   //0位成功，其他失败  
				 */
				MyError error = new MyError(ErrorCode.Error, "error");
				
				try {
					
					if (result != null && result.startsWith("\uFEFF")){  
						result = result.substring(1);  
	                }
					
					MyJSONObject jsonObjectResult	= new MyJSONObject(new JSONObject(result));
					
					String retString = jsonObjectResult.getString("ret");
					int returnCode = Integer.parseInt(retString);
					
					ErrorCode errorCode 			= ErrorCode.getErrorCode(returnCode);
					errorCode 						= errorCode == null ? ErrorCode.Error : errorCode;
					
					error 							= new MyError(errorCode, errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					
					error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}
				
				if(resultHandler != null) {
					resultHandler.doResult(1, error);
				}
			}
		});
	}

	



	// 获取最新列表
	public static void getQuestionList(String token,String subjectid,String type,final int page,
			int count, final ResultHandler<ArrayList<Question>> resultHandler) {
		// Fetches one page of questions, optionally filtered by subject and type. subjectid and
		// type must be non-null, and empty ones are left out. Success means a non-empty list that
		// converts.
		String url = "api/ask/get_suggestion_list";
		RequestParams params = new RequestParams();
		params.put("page", page+"");
		params.put("level", Define.PROJECT_TARGET);
		params.put("token", token);
		if(!subjectid.equals(""))
			params.put("subjectid", subjectid);
		if(!type.equals(""))
			params.put("type", type);
		params.put("count", count+"");
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable throwable) {
				Logger.getLogger().d(throwable.toString());
				MyError error = new MyError(ErrorCode.Error,
						ErrorCode.Error.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				Logger.getLogger().d(result.toString());

				ArrayList<Question> list = null;
				MyError error = new MyError(ErrorCode.Error, "error");

				try {
					JSONObject jResultObject = new JSONObject(result.toString());
					MyJSONObject jResultObj = new MyJSONObject(jResultObject);
					JSONArray jsonArray = jResultObj.getJSONArray("list");
					if (jsonArray != null && jsonArray.length() > 0) {
						list = Question.jsonArray2ModelList(jsonArray);
						if (list != null) {
							error = new MyError(ErrorCode.OK,
									ErrorCode.OK.getMessage());
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
				}

				if (resultHandler != null) {
					resultHandler.doResult(list, error);
				}
			}
		});
	}
	
	// 获取我的提问 、我的回答列表
		public static void getMyQuestionList(String token,String type,final int page,
				int count, final ResultHandler<ArrayList<Question>> resultHandler) {
			// Fetches one page of the user's own entries, with type chosen by the caller; type
			// must be non-null, and an empty type is left out.
			String url = "api/ask/get_my_list";
			RequestParams params = new RequestParams();
			params.put("page", page+"");
			params.put("level", Define.PROJECT_TARGET);
			params.put("token", token);
			params.put("count", count+"");
			if(!type.equals(""))
				params.put("type", type);
			HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable throwable) {
					Logger.getLogger().d(throwable.toString());
					MyError error = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					if (resultHandler != null) {
						resultHandler.doResult(null, error);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
					Logger.getLogger().d(result.toString());

					ArrayList<Question> list = null;
					MyError error = new MyError(ErrorCode.Error, "error");

					try {
						JSONObject jResultObject = new JSONObject(result.toString());
						MyJSONObject jResultObj = new MyJSONObject(jResultObject);
						JSONArray jsonArray = jResultObj.getJSONArray("list");
						if (jsonArray != null && jsonArray.length() > 0) {
							list = Question.jsonArray2ModelList(jsonArray);
							if (list != null) {
								error = new MyError(ErrorCode.OK,"ok");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
						error = new MyError(ErrorCode.Error,
								ErrorCode.Error.getMessage());
					}

					if (resultHandler != null) {
						resultHandler.doResult(list, error);
					}
				}
			});
		}

	//提问
	public static void postQuestion(String token, String subjectid,String content,String imagePath, 
			final ResultHandler<Integer> resultHandler){
		// Publishes a question by POST. subjectid, content and imagePath must be non-null, and
		// empty ones are left out. The image is attached only when the path names an existing
		// file.
		String url = "api/ask/publish";
		RequestParams params = new RequestParams();
		params.put("level", Define.PROJECT_TARGET);
		params.put("token", token);
		if(!subjectid.equals(""))
			params.put("subjectid", subjectid);
		if(!content.equals(""))
			params.put("content", content);
		if(!imagePath.equals("") && new File(imagePath).exists()) {
			try {
				params.put("image", new File(imagePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable throwable) {
				Logger.getLogger().d(throwable.toString());
				MyError error = new MyError(ErrorCode.Error,
						ErrorCode.Error.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				Logger.getLogger().d(result.toString());

				// Stays 1 on every success path, so callers must read the MyError to learn the
				// outcome.
				int ret = 1;
				MyError error = new MyError(ErrorCode.Error, "error");

				try {
					// strip a leading UTF-8 byte order mark
					if(result != null && result.startsWith("\ufeff")){  
						result = result.substring(1);
					} 
					JSONObject jsonObject = new JSONObject(result.toString());
					MyJSONObject jResultObject = new MyJSONObject(jsonObject);
					String retString = jResultObject.getString("ret");
					int returnCode = Integer.parseInt(retString);
					ErrorCode errorCode = ErrorCode.getErrorCode(returnCode);
					if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}
					error = new MyError(errorCode, errorCode.getMessage());

				} catch (JSONException e) {
					e.printStackTrace();
					error = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
				}

				if (resultHandler != null) {
					resultHandler.doResult(ret, error);
				}
			}
		});
	}
	
	// 获取问题详情
		public static void getQuestionDetail(String token, String askid,
				final ResultHandler<Question> resultHandler) {
			// Fetches one question. The Question is built before ret is checked, so it may be
			// returned together with an error code.
			String url = "api/ask/get_detail";
			RequestParams params = new RequestParams();
			params.put("level", Define.PROJECT_TARGET);
			params.put("token", token);
			params.put("askid", askid);
			HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable throwable) {
					Logger.getLogger().d(throwable.toString());
					MyError error = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					if (resultHandler != null) {
						resultHandler.doResult(null, error);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
					Logger.getLogger().d(result.toString());
					MyError error = new MyError(ErrorCode.Error, "error");
					Question question = null;

					try {
						if(result != null && result.startsWith("\ufeff")){  
							result = result.substring(1);
						}
						JSONObject jsonObject = new JSONObject(result.toString());
						MyJSONObject jResultObject = new MyJSONObject(jsonObject);
						question = Question.jsonObject2Model(jsonObject);
						String retString = jResultObject.getString("ret");
						int returnCode = Integer.parseInt(retString);
						ErrorCode errorCode = ErrorCode.getErrorCode(returnCode);
						if (errorCode == null) {
							errorCode = ErrorCode.Error;
						}
						error = new MyError(errorCode, errorCode.getMessage());

					} catch (JSONException e) {
						e.printStackTrace();
						error = new MyError(ErrorCode.Error,ErrorCode.Error.getMessage());
					}

					if (resultHandler != null) {
						resultHandler.doResult(question, error);
					}
				}
			});
		}

		// 问我详情提问
		public static void submitQuestion(String token, String content,String type, String subjectid,
				File imageFile, final ResultHandler<Integer> resultHandler) {
			// Publishes a question with an optional image file. type and subjectid must be
			// non-null, and empty ones are left out. The result is 1 whenever a reply arrives.
			String url = "api/ask/publish";
			RequestParams params = new RequestParams();
			params.put("level", Define.PROJECT_TARGET);
			params.put("token", token);
			params.put("content", content);
			if (!type.equals(""))
				params.put("type", type);
			if (!subjectid.equals(""))
				params.put("subjectid", subjectid);
			if (imageFile != null) {
				try {
					params.put("image", imageFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable throwable) {
					Logger.getLogger().d(throwable.toString());
					if (resultHandler != null) {
						MyError error = new MyError(ErrorCode.Error,
								ErrorCode.Error.getMessage());
						resultHandler.doResult(null, error);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
					Logger.getLogger().d(result.toString());
					int ret = 1;
					MyError error = new MyError(ErrorCode.Error, "error");

					try {
						JSONObject jsonObject = new JSONObject(result.toString());
						MyJSONObject jResultObject = new MyJSONObject(jsonObject);
						String retString = jResultObject.getString("ret");
						int returnCode = Integer.parseInt(retString);
						ErrorCode errorCode = ErrorCode.getErrorCode(returnCode);
						if (errorCode == null) {
							errorCode = ErrorCode.Error;
						}
						error = new MyError(errorCode, errorCode.getMessage());
					} catch (JSONException e) {
						e.printStackTrace();
						error = new MyError(ErrorCode.Error,ErrorCode.Error.getMessage());
					}
					if (resultHandler != null) {
						resultHandler.doResult(ret, error);
					}
				}
			});
		}

		
		/**
		 * Requests a password reset by email, sending the device id under "device_Id". The result
		 * is 1 whenever a reply arrives.
		 */
		public static void  forgotPassword(String email,String device_Id,final ResultHandler<Integer> modifyHandler){
			String url = "api/user/forgot";
			RequestParams params = new RequestParams();
			params.put("email", email);
			params.put("device_Id", device_Id);
			params.put("level", Define.PROJECT_TARGET);
			
			HttpUtil.get(url, params, new AsyncHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable throwable) {
					Logger.getLogger().d(throwable.toString());
					MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					if (modifyHandler != null) {
						modifyHandler.doResult(null, error);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result =  new String(responseBody);
					Logger.getLogger().d(result.toString());
					MyError error = new MyError(ErrorCode.Error, "error");
					int ret = 1;
					try{
						JSONObject jsonObject = new JSONObject(result.toString());
						MyJSONObject jResultObject = new MyJSONObject(jsonObject);
						String retString = jResultObject.getString("ret");
						int returnCode = Integer.parseInt(retString);
						ErrorCode errorCode = ErrorCode.getErrorCode(returnCode);
						if (errorCode == null) {
							errorCode = ErrorCode.Error;
						}
						error = new MyError(errorCode, errorCode.getMessage());
						
					} catch (JSONException e) {
						e.printStackTrace();
						error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					}
					if(modifyHandler != null){
						modifyHandler.doResult(ret, error);
					}
				}
				
			});
		}
		
	//修改头像
	public static void uploadAvatar(String token, final File imageFile, final ResultHandler<Integer> resultHandler){
		// Uploads a new avatar by POST. A null file sends only level and token. The result is 1
		// whenever a reply arrives.
		String url = "api/user/upload_avatar";
		RequestParams params = new RequestParams();
		params.put("level", Define.PROJECT_TARGET);
		params.put("token", token);
		if(imageFile != null){
			try {
				params.put("image", imageFile);
			} catch (FileNotFoundException e) {
			
				e.printStackTrace();
			}
		}
		HttpUtil.post(url, params, new AsyncHttpResponseHandler(){

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable throwable) {
				Logger.getLogger().d(throwable.toString());
				if(resultHandler != null){
					MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				Logger.getLogger().d(result.toString());
				
				int ret = 1;
				MyError error = new MyError(ErrorCode.Error,"error"); 
				try {
					if(result != null && result.startsWith("\ufeff")){  
				         result = result.substring(1);  
				    } 
					JSONObject jsonObject = new JSONObject(result.toString());
					MyJSONObject jResultObject = new MyJSONObject(jsonObject);
					String retString = jResultObject.getString("ret");
					int returnCode = Integer.parseInt(retString);
					ErrorCode errorCode = ErrorCode.getErrorCode(returnCode);
					if(errorCode == null){
						errorCode = ErrorCode.Error;
					}
					error = new MyError(errorCode, errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}
				if(resultHandler != null){
					resultHandler.doResult(ret, error);
				}
			}
			 
		});
	}
	
		/**
		 * 检查是否已通过权限认证
		 * 
		 */
		public static void checkGradeAuth(String type,String gradeId,final ResultHandler<String> resultHandler) {
			// Checks whether the user has access to a grade. Unlike the other calls, an unknown
			// ret is treated as OK, and the reply's "msg" is returned as the result, or "" when it
			// is empty.
			String url = "api/common/check_grade_auth";
			RequestParams params = new RequestParams();
			params.put("type", type);
			params.put("gradeid", gradeId);
			
			Logger.getLogger().e("checkGradeAuth url:"+url);
			HttpUtil
					.get(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onFailure(int statusCode,
								Header[] headers, byte[] responseBody,
								Throwable throwable) {
							Logger.getLogger().d(throwable.toString());
							if (resultHandler != null) {
								MyError error = new MyError(
										ErrorCode.Error,
										ErrorCode.Error.getMessage());
								resultHandler.doResult(null, error);
							}
						}

						@Override
						public void onSuccess(int statusCode,
								Header[] headers, byte[] responseBody) {
							String result = new String(responseBody);
							Logger.getLogger().d(result.toString());

							MyError error = new MyError(ErrorCode.Error,"error");
							String message = "";
							try {
								if (result != null
										&& result.startsWith("\ufeff")) {
									result = result
											.substring(1);
								}
								JSONObject jsonObject = new JSONObject(result.toString());
								MyJSONObject jResultObj = new MyJSONObject(jsonObject);
								String retString = jResultObj.getString("ret");
								int ret = Integer.parseInt(retString);
								ErrorCode errorCode = ErrorCode.getErrorCode(ret);
								if(errorCode == null){
									errorCode = ErrorCode.OK;
								}
								error = new MyError(errorCode, errorCode.getMessage());
								retString = jResultObj.getString("msg");
								if(retString != null && !retString.equals("")){
									message = retString;
								}

							} catch (JSONException e) {
								e.printStackTrace();
								error = new MyError(ErrorCode.Error,ErrorCode.Error.getMessage());
							}
							if (resultHandler != null) {
								resultHandler.doResult(message, error);
							}
						}
					});

		}
		
			/**
			 * Fetches the gold earned today. An empty "gold" becomes "0" before parsing, and the
			 * count stays 0 when parsing fails.
			 */
			public static void getTodayGold(String token,final ResultHandler<Integer> resultHandler){
			String url = "api/user/get_today_gold";
				
			RequestParams params = new RequestParams();
			params.put("level", Define.PROJECT_TARGET);
			params.put("token", token);
			
			HttpUtil.get(url, params, new AsyncHttpResponseHandler(){
			
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable throwable) {
					Logger.getLogger().d(throwable.toString());
					if(resultHandler != null){
						MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
						resultHandler.doResult(null, error);
					}
				}
			
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					String result = new String(responseBody);
					Logger.getLogger().d(result.toString());
					MyError error = new MyError(ErrorCode.Error,"error");
					int goldcount = 0;
					try {
						if(result != null && result.startsWith("\ufeff")){  
							result = result.substring(1);  
						} 
						JSONObject jsonObject = new JSONObject(result.toString());
						MyJSONObject jResultObj = new MyJSONObject(jsonObject);
						String retString = jResultObj.getString("ret");
						int ret = Integer.parseInt(retString);
						ErrorCode errorCode = ErrorCode.getErrorCode(ret);
						if(errorCode == null){
							errorCode = ErrorCode.Error;
						}
						error = new MyError(errorCode, errorCode.getMessage());
						retString = jResultObj.getString("gold");
						if(retString == null || retString.equals("")){
							retString = "0";
						}
						goldcount = Integer.parseInt(retString);
					} catch (JSONException e) {
						e.printStackTrace();
						error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					}
					
					if(resultHandler != null){
						resultHandler.doResult(goldcount, error);
					}
				}
				
			});
		}
	
		/*
		 * 
		 * 获得名师库列表
		 */
		
		public static void getOnetoneSirList(int typeid,String keyword,int branchid,int departmentid,
				int subjectid, int page, int count,final ResultHandler<Map<String,Object>> resultHandler){
			// Fetches one page of teachers. branchid, departmentid and subjectid use -1 or less as
			// "no filter" and are then left out; keyword must be non-null, and an empty keyword is
			// omitted.
			String url = "api/teacher/get_teacher";
			 
			RequestParams params = new RequestParams();
			params.put("typeid", typeid+"");
			params.put("level", Define.PROJECT_TARGET);
			if(!keyword.equals(""))
				params.put("keyword", keyword);
			if(branchid > -1)
				params.put("branchid", branchid + "");
			if(departmentid > -1)
				params.put("departmentid", departmentid + "");
			if(subjectid > -1)
				params.put("subjectid", subjectid + "");
			params.put("page", page+"");
			params.put("count", count+"");
			
			HttpUtil.get(url,params,new AsyncHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable throwable) {
					Logger.getLogger().d(throwable.toString());
					MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					if (resultHandler != null) {
						resultHandler.doResult(null, error);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
					Logger.getLogger().d(result.toString());
					Map<String, Object> resultMap = null;
					ErrorCode errorCode;
					try {
						JSONObject jsonObjectResult = new JSONObject(result);
						String retStr = jsonObjectResult.getString("ret");
						Logger.getLogger().e("retStr"+retStr);
						errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
						if(errorCode == ErrorCode.OK){
							JSONArray jsonlistdata;
							jsonlistdata = jsonObjectResult.getJSONArray("list");
							resultMap = new HashMap<String, Object>();
							ArrayList<SirObject> coursesArray = new ArrayList<SirObject>();
							for (int i = 0; i < jsonlistdata.length(); i++) {
							SirObject info = new SirObject();
							JSONObject obj = jsonlistdata.getJSONObject(i);
							
							info.setTeacherid(obj.getInt("teacherid"));
						    info.setName(obj.getString("name"));
						    info.setAvatar(obj.getString("avatar"));
						    info.setDepartment(obj.getString("department"));
						    info.setSubject(obj.getString("subject"));
						    info.setBranch(obj.getString("branch"));
						    info.setSource(obj.getString("source"));
						    info.setScore((float)obj.getDouble("score"));
						    info.setIsrecommend(obj.getInt("isrecommend"));
						    coursesArray.add(info);
						    }
							// The teachers go under "sir_list" and the existence flag under
							// "is_exists".
							resultMap.put("sir_list", coursesArray);
							resultMap.put("is_exists",jsonObjectResult.getString("is_exists"));
							new MyError(errorCode, errorCode.getMessage());
							}
		                    else if(errorCode == null){
							errorCode = ErrorCode.Error;
							new MyError(errorCode, errorCode.getMessage());
							}

						} catch (JSONException e) {
							e.printStackTrace();
							errorCode = ErrorCode.Error;
							}
					MyError error = new MyError(errorCode, errorCode.getMessage());

					if (resultHandler != null) {
						resultHandler.doResult(resultMap, error);
					}
				}
				
			});
		}

	
	

	/**
	 * 找老师页顶部
	 */
	public static void getFindSirFilter(int typeid,
			final ResultHandler<SirFilter_Object> resultHandler) {
		// Fetches the teacher-search filters without any cache. The result starts as an empty
		// SirFilter_Object, so a reply that is not OK or fails to parse still delivers a non-null
		// object.
		String url = "api/teacher/get_filter";
		RequestParams params = new RequestParams();
		params.put("typeid", String.valueOf(typeid));
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				if (resultHandler != null) {
					MyError error = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}
			}

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String resultStr = new String(arg2);
				Logger.getLogger().e("get_filter data:" + resultStr);
				MyError error = null;
				SirFilter_Object resultMap = new SirFilter_Object();


				try {
					if(resultStr !=null&&resultStr.startsWith( "\ufeff")){//清除bom
						resultStr = resultStr.substring(1);
					}
					JSONObject itemObj = new JSONObject(resultStr);
					String retStr = itemObj.getString("ret");
					Logger.getLogger().e("retStr"+retStr);
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer
							.parseInt(retStr));
					if (errorCode == ErrorCode.OK) {
						resultMap = JsontoObj(itemObj);
						error = new MyError(errorCode, errorCode.getMessage());
					} else if (errorCode == null) {
						errorCode = ErrorCode.Error;
						error = new MyError(errorCode, errorCode.getMessage());
					}
				} catch (JSONException e) {
					e.printStackTrace();
					error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}

				if (resultHandler != null) {
					resultHandler.doResult(resultMap, error);
				}

			}
		});
	}
	
	
	
	/**
	 * 找老师页顶部
	 */
	public static void getFindSirFilter2(int typeid,
			final ResultHandler<SirFilter_Object> resultHandler) {
		String url = "api/teacher/get_filter";
		//本地是否有缓存文件
		String jsonCacheStr =readFilterCache( "findsir_filter");
	
		//先从本地拿数据刷新
		if(jsonCacheStr != null){
			// Cache hit: the cached filters are delivered at once, and a background request then
			// refreshes the cache for the next call. The fresh reply is not delivered to this
			// caller.
			try {
				MyError error = null;
				error = new MyError(ErrorCode.OK, ErrorCode.OK.getMessage());
				
				JSONObject itemObj = new JSONObject(jsonCacheStr);
				resultHandler.doResult(JsontoObj(itemObj), error);
				
				
			} catch (Exception e) {
				MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				resultHandler.doResult(null, error);
			} 
			
			
			// The refresh runs even when the cached copy failed to parse.
			Logger.getLogger().e("***********本地有数据");
			//调用下拉接口，刷新本地数据
			classsirfiltertoloa(typeid);
			
	
		
		}else {
			Logger.getLogger().e("***********本地无数据，调用接口");
			//调用接口拿数据
			RequestParams params = new RequestParams();
			params.put("typeid", String.valueOf(typeid));
			HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					if (resultHandler != null) {
						MyError error = new MyError(ErrorCode.Error,
								ErrorCode.Error.getMessage());
						resultHandler.doResult(null, error);
					}
				}

				@SuppressLint("NewApi")
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String resultStr = new String(arg2);
					Logger.getLogger().e("get_filter data:" + resultStr);
					MyError error = null;
					SirFilter_Object resultMap = new SirFilter_Object();
	
	
					try {
						if(resultStr !=null&&resultStr.startsWith( "\ufeff")){//清除bom
							resultStr = resultStr.substring(1);
						}
						JSONObject itemObj = new JSONObject(resultStr);
						String retStr = itemObj.getString("ret");
						Logger.getLogger().e("retStr"+retStr);
						ErrorCode errorCode = ErrorCode.getErrorCode(Integer
								.parseInt(retStr));
						if (errorCode == ErrorCode.OK) {
							resultMap = JsontoObj(itemObj);
							error = new MyError(errorCode, errorCode.getMessage());
							// On a cache miss, an OK reply that parsed is also written to the
							// cache, so later calls take the cache-first path.
							writeFilterCache("findsir_filter",resultStr);//写入数据
							
						} else if (errorCode == null) {
							errorCode = ErrorCode.Error;
							error = new MyError(errorCode, errorCode.getMessage());
						}
					} catch (JSONException e) {
						e.printStackTrace();
						error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					}
	
					if (resultHandler != null) {
						resultHandler.doResult(resultMap, error);
					}
	
				}
			});
		}

		
	}
	
	/**
	 * Converts the "subject_list", "area_list" and "department_list" arrays with Gson into typed
	 * lists; a missing array throws JSONException.
	 */
	private static SirFilter_Object JsontoObj(JSONObject itemObj) throws JSONException {
	
		SirFilter_Object resultMap = new SirFilter_Object();
		Gson gson = new Gson();
		List<SirFilter_subject> subjectlist = gson.fromJson(itemObj.getJSONArray("subject_list").toString(), new TypeToken<List<SirFilter_subject>>(){}.getType());
		List<SirFilter_area> arealist = gson.fromJson(itemObj.getJSONArray("area_list").toString(), new TypeToken<List<SirFilter_area>>(){}.getType());
		List<SirFilter_department> departmentlist =gson.fromJson(itemObj.getJSONArray("department_list").toString(), new TypeToken<List<SirFilter_department>>(){}.getType());		
		resultMap.setArea_list(arealist);
		resultMap.setSubject_list(subjectlist);
		resultMap.setDepartment_list(departmentlist);
		return resultMap;
	}
	
	/**
	 * 下拉刷新 找老师页顶部
	 */
	private static void classsirfiltertoloa(int typeid){
		
		// Refreshes the cached teacher filters without a callback. An OK reply overwrites the
		// cache; other replies leave it as it is.
		Logger.getLogger().e("***********更新数据到本地");
		String url = "api/teacher/get_filter";
		RequestParams params = new RequestParams();
		params.put("typeid", String.valueOf(typeid));
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A network failure writes null, which removes the entry, so the next
				// getFindSirFilter2 call fetches from the network.
				writeFilterCache("findsir_filter",null);//写为空
				
			}

			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String resultStr = new String(arg2);
				Logger.getLogger().e("get_filter data:" + resultStr);
	
	
				try {
					if(resultStr !=null&&resultStr.startsWith( "\ufeff")){//清除bom
						resultStr = resultStr.substring(1);
					}
					JSONObject itemObj = new JSONObject(resultStr);
					String retStr = itemObj.getString("ret");
					Logger.getLogger().e("retStr"+retStr);
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer
							.parseInt(retStr));
					if (errorCode == ErrorCode.OK) {
						writeFilterCache( "findsir_filter",resultStr);
						
					} else {
						if (errorCode == null) {
							errorCode = ErrorCode.Error;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});
	}
	
	
	
	
	/**
	 * 找老师详情
	 */
	public static void getSirDetail(int teacherid,final ResultHandler<SirDetailsObject> resultHandler){
		
		// Fetches the teacher detail page data and its course set. The handler is called from
		// inside each branch, and the catch reports any exception as ErrorCode.Error with null.
		String url= "api/teacher/get_detail";
		RequestParams params = new RequestParams();
		params.put("teacherid", teacherid);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result=new String(arg2);
				Logger.getLogger().d(result.toString());
				MyError error;
				SirDetailsObject resultMap=null;
				try {
					JSONObject itemObj=new JSONObject(result);
					String retString = itemObj.getString("ret");
					int returnCode = Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(returnCode);
					if(errorCode==ErrorCode.OK){
						resultMap = new SirDetailsObject();
						resultMap.setTitle(itemObj.getString("title"));
						resultMap.setDetail_js(itemObj.getString("detail_js"));
						resultMap.setDetailimg(itemObj.getString("detailimg"));
						resultMap.setDetail_four(itemObj.getString("detail_four"));
						resultMap.setDetailpri(itemObj.getString("detailpri"));
						resultMap.setShareurl(itemObj.getString("shareurl"));
						resultMap.setKnowledge_detail(itemObj.getString("knowledge_detail"));
						// Each course set entry keeps its id, type, title, price as a string, and
						// index.
						JSONArray courseset=itemObj.getJSONArray("courseset");
						List<SirDetails_courseset> courseset_list=new ArrayList<SirDetails_courseset>();
						for (int i = 0; i < courseset.length(); i++) {
							JSONObject sirDetails_coursesetobj=(JSONObject) courseset.get(i);
							SirDetails_courseset courseset_i=new SirDetails_courseset();
							courseset_i.setId(sirDetails_coursesetobj.getInt("id"));
							courseset_i.setType(sirDetails_coursesetobj.getInt("type"));
							courseset_i.setTitle(sirDetails_coursesetobj.getString("title"));
							courseset_i.setPrice(sirDetails_coursesetobj.getString("price"));
							courseset_i.setIndex(sirDetails_coursesetobj.getInt("index"));
							courseset_list.add(courseset_i);
						}
						resultMap.setCourseset(courseset_list);
						error = new MyError(errorCode, errorCode.getMessage());
						if(resultHandler!=null){
							resultHandler.doResult(resultMap, error);
						}
						
					}else{
						if (errorCode == null) {
							errorCode = ErrorCode.Error;
						}
						error = new MyError(errorCode, errorCode.getMessage());
						if(resultHandler!=null){
							resultHandler.doResult(resultMap, error);
						}
					}
				} catch (Exception e) {
					// Parse errors end here and are reported as ErrorCode.Error.
					e.printStackTrace();
					if(resultHandler!=null){
						resultHandler.doResult(null, new MyError(ErrorCode.Error, ErrorCode.Error.getMessage()));
					}
				}
				
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				if(resultHandler!=null){
					MyError error=new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}
			}
		});
		
	}
	
	/**
	 * 老师分校区列表
	 */
	public static void getSirBranch(String teacherid,int page,int count,final ResultHandler<List<SirDetails_branch>> resultHandler){
		
		// Fetches one page of a teacher's branches. Every branch entry is marked with
		// setBranch(true). A reply that is not OK delivers an empty list; only exceptions and
		// network failure deliver null.
		String url= "api/branch/get_branch";
		RequestParams params = new RequestParams();
		params.put("teacherid", teacherid);
		params.put("page", String.valueOf(page));
		params.put("count", String.valueOf(count));
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result=new String(arg2);
				Logger.getLogger().d(result.toString());
				MyError error;
				SirDetails_branch resultMap=null;
				List<SirDetails_branch> m=new ArrayList<SirDetails_branch>();
				try {
					JSONObject itemObj=new JSONObject(result);
					String retString = itemObj.getString("ret");
					int returnCode = Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(returnCode);
					if(errorCode==ErrorCode.OK){
						
						JSONArray courseset=itemObj.getJSONArray("branch_list");
						for (int i = 0; i < courseset.length(); i++) {
							JSONObject sirDetails_coursesetobj=(JSONObject) courseset.get(i);
							resultMap=new SirDetails_branch();
							resultMap.setBranch(true);
							resultMap.setBranchid(sirDetails_coursesetobj.getInt("branchid"));
							resultMap.setSchool_name(sirDetails_coursesetobj.getString("school_name"));
							resultMap.setName(sirDetails_coursesetobj.getString("name"));
							resultMap.setAddress(sirDetails_coursesetobj.getString("address"));
							resultMap.setTeacherid(sirDetails_coursesetobj.getInt("teacherid"));
							m.add(resultMap);
						}
						error = new MyError(errorCode, errorCode.getMessage());
						if(resultHandler!=null){
							resultHandler.doResult(m, error);
						}
						
					}else{
						if (errorCode == null) {
							errorCode = ErrorCode.Error;
						}
						error = new MyError(errorCode, errorCode.getMessage());
						if(resultHandler!=null){
							
							// Emptied so that the caller gets an empty list rather than null for a
							// server-side error.
							m.clear();
							resultHandler.doResult(m, error);
						}
					}
				} catch (Exception e) {
					if(resultHandler!=null){
						resultHandler.doResult(null, new MyError(ErrorCode.Error, ErrorCode.Error.getMessage()));
					}
					
					e.printStackTrace();
				}
				
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

				if(resultHandler!=null){
					MyError error=new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					resultHandler.doResult(null, error);
				}
				
			}
		});
		
	}
	
	
	/**
	 * 1V1预约获取参数
	 */
	public static void getYuyue(String sirid,
			final ResultHandler<Yuyueattr_object> resultHandler){
		// Fetches the booking attributes for a teacher using the token saved in MSApp's settings.
		// The reply is parsed by ProductTypeHandler.
		String url= "api/onevone/get_onevone_book_attr";
		RequestParams params = new RequestParams();
		params.put("teacherid", sirid);
		params.put("token", MSApp.getInstance().appSettings.token);
		HttpUtil.get(url, params, new ProductTypeHandler(resultHandler));
		
	}
	
	
	/**
	 * 提交预约
	 */
	public static void putYuyue(final ResultHandler<Integer> resultHandler){
		// Submits a booking built from the parameters that MSApp currently holds and the saved
		// token, so the caller must have filled those parameters before calling.
		String url= "api/onevone/book";
		RequestParams params = new RequestParams();
		Yuyue_params yuyueparams=new Yuyue_params();
		yuyueparams=MSApp.getYuyueparams();
		params.put("token", MSApp.getInstance().appSettings.token);
		params.put("gradeid", yuyueparams.getGradeid());
		params.put("subjectid", yuyueparams.getSubjectid());
		params.put("study_type", yuyueparams.getStudy_type());
		params.put("studydate", yuyueparams.getStudydate());
		params.put("studysection", yuyueparams.getStudysection());
		params.put("teacherid", yuyueparams.getTeacherid());
		// A branch id of -1 means no branch, and the parameter is then left out.
		if((yuyueparams.getBranchid())!=-1){
			params.put("branchid", yuyueparams.getBranchid());
		}
		
		params.put("level", yuyueparams.getLevel());
		// qq, yy and the student mobile are encrypted with MyCipher's public key before sending;
		// an empty value is sent as "".
		if(!TextUtils.isEmpty(yuyueparams.getQq())){
			params.put("qq", MyCipher.encryptByPublic(yuyueparams.getQq()));
		}else {
			params.put("qq", "");
		}
		if(!TextUtils.isEmpty(yuyueparams.getYy())){
			params.put("yy", MyCipher.encryptByPublic(yuyueparams.getYy()));
		}else {
			params.put("yy", "");
		}
		// The student name is sent unencrypted; an empty or null name becomes "".
		if(!TextUtils.isEmpty(yuyueparams.getStdname())){
			params.put("stdname", (yuyueparams.getStdname()));
		}else {
			params.put("stdname", "");
		}
		if(!TextUtils.isEmpty(yuyueparams.getStdmobile())){
			params.put("stdmobile", MyCipher.encryptByPublic(yuyueparams.getStdmobile()));
		}else {
			params.put("stdmobile", "");
		}
		
		
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				if(resultHandler!=null){
					MyError error=new MyError(ErrorCode.Error,ErrorCode.Error.getMessage());
					resultHandler.doResult(null,error);;
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result=new String(arg2);
				Logger.getLogger().d(result.toString());
				MyError error= new MyError(ErrorCode.Error, "error");
				try {
					if(result !=null&&result.startsWith( "\ufeff")){//清除bom
						result = result.substring(1);
					}
					JSONObject object=new JSONObject(result);
					MyJSONObject myobj=new MyJSONObject(object);
					String retString = myobj.getString("ret");
					int returnCode = Integer.parseInt(retString);
					ErrorCode errorCode = ErrorCode.getErrorCode(returnCode);
					if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}
					error = new MyError(errorCode, errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}
				if(resultHandler!=null){
					resultHandler.doResult(1,error);
				}
				
			}
		});
		

		
	}
	
	/**
	 * 申请退款接口
	 */
	public static void Refund_Apply(String token,int moduleid,int id,
			String reason,final ResultHandler<Integer> resultHandler){
		// Applies for a refund of an order item identified by module and id, with a reason. The
		// request is a POST, and the token is added only when non-empty and must not be null. The
		// result is 1 whenever a reply arrives.
		String url= "api/order/refund_apply";
		RequestParams params = new RequestParams();
		params.put("moduleid", moduleid);
		params.put("id", id);
		params.put("reason", reason);
		if(!token.equals("")){
		 params.put("token", token);
		}
		
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				if(resultHandler!=null){
					MyError error=new MyError(ErrorCode.Error,ErrorCode.Error.getMessage());
					resultHandler.doResult(null,error);;
				}
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result=new String(arg2);
				Logger.getLogger().d(result.toString());
				MyError error= new MyError(ErrorCode.Error, "error");
				try {
					if(result !=null&&result.startsWith( "\ufeff")){//清除bom
						result = result.substring(1);
					}
					JSONObject object=new JSONObject(result);
					MyJSONObject myobj=new MyJSONObject(object);
					String retString = myobj.getString("ret");
					int returnCode = Integer.parseInt(retString);
					ErrorCode errorCode = ErrorCode.getErrorCode(returnCode);
					if (errorCode == null) {
						errorCode = ErrorCode.Error;
					}
					error = new MyError(errorCode, errorCode.getMessage());
				} catch (JSONException e) {
					e.printStackTrace();
					error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}
				if(resultHandler!=null){
					resultHandler.doResult(1,error);
				}
			
				
			}
		});
		

		
	}
	
	

}
