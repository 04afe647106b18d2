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

/**
 * Static wrappers around the teacher and comment endpoints. Each call sends one HTTP request and
 * reports back through a ResultHandler. Every response is JSON whose "ret" field is mapped to an
 * ErrorCode before anything else is read.
 */
public class ApiCaller {

	/**
	 * Receives the parsed result together with a MyError. The result can be null or only partly
	 * filled whenever the error is not ErrorCode.OK, so callers should check the error first.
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
		// A courseCode of 1 picks the course list endpoint. Any other value picks the video list,
		// and the item keys differ to match: courseid/sections versus videoid/items.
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
		// onSuccess is used for any response the client library treats as successful. Transport or
		// HTTP errors go to onFailure, which always reports ErrorCode.Error with no result.
		HttpUtil.get(api, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// Decoded with the platform default charset.
				String responseStr = new String(responseBody);
				Logger.getLogger().e("getTeacherCourse :" + responseStr);
				// Stays null for any non-OK ret. If a parse error hits partway through the loop,
				// the list built so far is still passed on, but paired with ErrorCode.Error.
				ArrayList<CourseGood> courseList = null;
				ErrorCode errorCode;
				try {
					JSONObject rootObj = new JSONObject(responseStr);
					int ret = rootObj.getInt("ret");
					errorCode = ErrorCode.getErrorCode(ret);
					// getErrorCode can return null for an unrecognised ret; that case is folded
					// into ErrorCode.Error. A known non-OK code is passed through unchanged.
					if (errorCode == ErrorCode.OK) {
						courseList = new ArrayList<CourseGood>();
						JSONArray array = rootObj.getJSONArray("list");
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							CourseGood good = new CourseGood();
							// The same courseCode test as the endpoint choice keeps the item keys
							// in step with the endpoint called.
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
						errorCode = ErrorCode.Error;
					}
				} catch (Exception e) {
					e.printStackTrace();
					errorCode = ErrorCode.Error;
				}
				// Every path above assigns errorCode, so it is never null here.
				MyError error = new MyError(errorCode, errorCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(courseList, error);
				}
			}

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
	 * Reads a teacher's profile, an optional latest comment and a short sample of courses. At most
	 * one course and one video are taken when both exist, and one or two from a single kind.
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

						// "comment" is read even when comment_count is 0. If the key is absent, an
						// exception is thrown and no result is delivered.
						JSONObject cObj = obj.getJSONObject("comment");
						CommentInfo cInfo = null;
						// The comment fields are parsed only when comment_count is above zero;
						// otherwise the profile carries a null CommentInfo.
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
						// Course status: 2 when both lists have entries, 0 for courses only, 1 for
						// videos only. With both empty, no status is set and the list stays empty.
						if (cramschoolArray.length() >= 1
								&& videoArray.length() >= 1) {
							cSize = 1;
							vSize = 1;
							info.setCourseStatus(2);
						} else if (cramschoolArray.length() > 0) {
							// From a single list, more than two entries take 2 and one or two
							// entries take 1. For example, a length of 2 gives 1 and a length of 3
							// gives 2.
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
						// Course entries are added before video entries, so courses always come
						// first in the combined list.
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
					// Built only when parsing completes. An OK or known non-OK code is carried as
					// is.
					mError = new MyError(mErrorCode, mErrorCode.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					ErrorCode code = ErrorCode.Error;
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
						// This variant also reads "ctype". A response without that key ends in the
						// catch block.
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
							// Three apiece only when both lists hold at least three. Otherwise
							// each list is taken whole; for example, 5 courses and 2 videos yield
							// 5 and 2.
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
						// With courses only, up to three are taken: 4 gives 3, and 2 gives 2.
						if (cramschoolArray.length() > 0
								&& videoArray.length() == 0) {
							if (cramschoolArray.length() >= 3) {
								cSize = 3;
							} else {
								cSize = cramschoolArray.length();
							}
							info.setCourseStatus(0);
						}

						// With videos only, the same cap of three applies.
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
							// Entries are tagged "bxb" or "video" so consumers of the mixed list
							// can tell the two kinds apart. Courses still precede videos.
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
					ErrorCode code = ErrorCode.Error;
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
				// Unlike the other list calls, this list is never null from onSuccess. It is empty
				// on a non-OK ret and may be partial after a parse error. onFailure still passes
				// null.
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
				ArrayList<CommentInfo> resultArray = null;
				ErrorCode mErrorCode;
				try {
					JSONObject rootObj = new JSONObject(jsonStr);
					int ret = rootObj.getInt("ret");
					mErrorCode = ErrorCode.getErrorCode(ret);
					if (mErrorCode == ErrorCode.OK) {
						JSONArray array = rootObj.getJSONArray("list");
						// Created before the loop, so a parse error midway leaves the entries read
						// so far in the result, alongside ErrorCode.Error.
						resultArray = new ArrayList<CommentInfo>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							CommentInfo info = new CommentInfo();
							info.setModuleId(obj.getString("module"));
							info.setCourseId(obj.getString("mid"));
							info.setUserName(obj.getString("username"));
							// The scores arrive as strings and are parsed here. A non-numeric
							// value throws NumberFormatException, which the catch turns into
							// ErrorCode.Error.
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
		String api = "api/comment/set_course_comment";
		RequestParams params = new RequestParams();
		params.put("moduleid", moduleId);
		params.put("mid", mid);
		// The level sent is the build-wide Define.PROJECT_TARGET, not a caller argument.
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
					// The result is always 0, so only the error tells the caller whether the
					// comment was accepted.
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
		String api = "api/comment/set_article_comment";
		RequestParams params = new RequestParams();
		params.put("moduleid", type);
		params.put("nid", theId);
		params.put("level", Define.PROJECT_TARGET);
		// The token is sent only when it is non-null and non-empty; otherwise the request carries
		// no "token" field at all.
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
				// Stays 0 unless ret is OK, because "type" is read only in that case.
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
}
