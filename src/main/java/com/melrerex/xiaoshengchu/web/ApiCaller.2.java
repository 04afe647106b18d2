package com.melrerex.xiaoshengchu.web;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.HomeSubjectObj;
import com.melrerex.xiaoshengchu.model.MyCourseObj;
import com.melrerex.xiaoshengchu.model.VideoCourseInfo;
import com.melrerex.xiaoshengchu.model.VideoInfo;
import com.melrerex.xiaoshengchu.util.MyCipher;
import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network request helpers for the web API: report orders, home subjects,
 * video and course lists, and payment calls, together with the parsers that
 * turn their JSON responses into model objects.
 */
public class ApiCaller {

	/**
	 * Callback for every request in this class. result may be null when the request failed. error
	 * is always set, and it carries ErrorCode.OK on success.
	 */
	public interface ResultHandler<Result> {
		public void doResult(Result result, MyError error);
	}

	/**
	 * Creates an order for the given goods type. On OK, the map holds "orderid" and "price" as
	 * strings.
	 */
	public static void getReportOrder(String token, int goodstype,
			final ResultHandler<HashMap<String,String>> resultHandler) {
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
				// A transport failure always reports ErrorCode.Error with a null result, and the
				// status code and body are not looked at.
				if (resultHandler != null) {
					MyError mError = new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage());
					resultHandler.doResult(null, mError);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset, and it is logged at error
				// level so the raw response shows up in logs.
				final String jsonStr = new String(responseBody);
				Logger.getLogger().e("getReportOrder" + jsonStr);
				ErrorCode eCode;
				// The map is passed to the handler even when ret is not OK, and it is then empty.
				// If a field is missing after ret is OK, the catch reports Error with whatever was
				// already put, for example orderid without price.
				HashMap<String,String> resultMap = new HashMap<String, String>();
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					int ret = jsonObj.getInt("ret");
					// getErrorCode returns null for unknown ret values. Each parser maps that case
					// to ErrorCode.Error before building the MyError.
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
	 * Joins the entries as key=value pairs separated by '&', in the map's iteration order, then
	 * encrypts the whole string with the public key. The order of the pairs is part of what gets
	 * encrypted. For example, a TreeMap of {orderid=7, token=abc} becomes "orderid=7&token=abc".
	 * An empty map gives an empty string to encrypt.
	 */
	public static String encryptParams(Map<String, String> params) {
		String paramsStr = "";
		for (String key : params.keySet()) {			
			paramsStr += key + "=" + params.get(key) + "&";
		}
		// Every pair ends with '&', so the last '&' is always the trailing separator, even if a
		// value itself contains '&'. The index is -1 only when the map is empty.
		int index = paramsStr.lastIndexOf("&");
		if (index != -1) {
			paramsStr = paramsStr.substring(0, index);
		}
		return MyCipher.encryptByPublic(paramsStr);
	}
		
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
	 * Fetches the play list for one video. On OK, each entry's name and polyvid become a
	 * VideoInfo, in server order. An empty list gives an empty VideoCourseInfo, not null.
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
				// new String(byte[]) keeps a leading byte-order mark as the character U+FEFF. The
				// JSONObject constructor would reject text that starts with it, so it is cut off
				// before parsing.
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
		String url = "api/video/use_video";
		RequestParams params = new RequestParams();
		params.put("id", courseId);
		// token must not be null. An empty token is left out of the request instead of being sent
		// as "token=".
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
				// This default stands until ret has been parsed, so a response that fails as JSON
				// still reports Error.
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
					// The result is always 1, so callers have to check the error to learn whether
					// the report was accepted.
					resultHandler.doResult(1, myError);
				}
			}
		});
	}
	//我的课程列表的获取
	public static void getMyCourses(final String moduleId, String token,
			boolean isValid, int currPage, int pageSize,
			final ResultHandler<ArrayList<MyCourseObj>> resultHandler) {
		String url = "api/personal/get_personal_list";

		RequestParams params = new RequestParams();
		// The boolean goes to the server as 1 or 0.
		params.put("isvalid", (isValid == true) ? 1 : 0);
		params.put("moduleid", moduleId);
		params.put("token", token);
		params.put("page", currPage + "");
		params.put("count", pageSize + "");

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
				String result = new String(responseBody);
				JSONArray list = null;
				ErrorCode errorCode = ErrorCode.OK;
				MyError myError = null;
				ArrayList<MyCourseObj> courseList = null;
				Logger.getLogger().e(
						"ApiCall getMyCourses:" + moduleId + ",data:" + result);

				if (result != null && result.startsWith("\uFEFF")) {
					result = result.substring(1);
				}

				try {
					JSONObject json = new JSONObject(result);
					int ret = json.getInt("ret");
					errorCode = ErrorCode.getErrorCode(ret);
					// On a non-OK ret the handler gets a null list and the method returns early,
					// so "list" is only read from successful responses.
					if (errorCode == ErrorCode.OK) {
						courseList = new ArrayList<MyCourseObj>();
					} else {
						if (errorCode == null) {
							errorCode = ErrorCode.Error;
						}
						MyError error = new MyError(errorCode,
								errorCode.getMessage());
						if (resultHandler != null) {
							resultHandler.doResult(null, error);
						}
						return;
					}
					list = json.getJSONArray("list");

					// moduleId selects the parser: 1 for video courses, 2 for one-to-one classes
					// plus an optional book, and 3 for normal courses. Any other number returns an
					// empty list with OK. A non-numeric moduleId throws here and lands in the
					// catch below.
					switch (Integer.parseInt(moduleId)) {
					case 1:
						JSONArray CourseArray = list;
						courseList = getVideoCourse(CourseArray, false);
						break;
					case 2:
						// In module 2, list[0] holds the one-to-one classes under "onevoneclass",
						// and list[1] holds the single book entry parsed below.
						JSONArray VipCourseArray = list.getJSONObject(
								0).getJSONArray("onevoneclass");
						if (VipCourseArray != null && !"".equals(VipCourseArray)) {
							courseList = getVipCourse(VipCourseArray, false);
						}
						MyCourseObj vipBook = getVipOnevonebook(list
								.getJSONObject(1));
						//第二个返回 如果没有值会返回0  如果有值，则加入最后一位
						if (vipBook != null) {
							courseList.add(vipBook);
						}
						break;
					case 3:
						JSONArray normalCourse = list;
						courseList = getNormalCourse(normalCourse, false);
						break;
					default:
						break;
					}
					myError = new MyError(errorCode, errorCode.getMessage());
					if (resultHandler != null) {
						resultHandler.doResult(courseList, myError);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Parses video courses. Every field except expiretime is required, and a missing one throws
	 * out of the whole list.
	 */
	static ArrayList<MyCourseObj> getVideoCourse(JSONArray CourseArray,
			boolean isInValid) throws Exception {
		MyCourseObj myCourse;
		ArrayList<MyCourseObj> courseList01 = new ArrayList<MyCourseObj>();
		for (int i = 0; i < CourseArray.length(); i++) {
			myCourse = new MyCourseObj();
			JSONObject obj = CourseArray.getJSONObject(i);
			// Only the first item of each list is flagged as first. This is the position in the
			// server's array, before any item is appended.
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
			// Every item gets the same isInValid flag from the caller. getMyCourses always passes
			// false.
			myCourse.setEnd(isInValid);
			// expiretime is optional. If it is missing or not a number, the end date is 0 and the
			// rest of the item is still parsed.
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
	 * Parses one-to-one classes. The id comes from "onevoneid", and all fields are required.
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
	 * Builds the book entry only when bookid is present and not "0". It is marked as a VIP book,
	 * and no price is read.
	 */
	static MyCourseObj getVipOnevonebook(JSONObject vipCourseArray)
			throws Exception {
		String courseId = vipCourseArray.getString("bookid");
		MyCourseObj myCourse = null;
		// A bookid of "0" means there is no book, so null is returned and the caller appends
		// nothing.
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
	 * Parses normal courses. isvipbook is always false here, which keeps them apart from the book
	 * entry.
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
			// start_section_num takes priority. sections is read only when start_section_num is
			// absent, and the item fails to parse if neither is present.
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
		// A TreeMap keeps its keys sorted, so the signed string is always "orderid=...&token=...",
		// whatever order the puts happen in.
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
					// ret is read as a string and parsed, which works whether the server sends it
					// as a JSON number or as a quoted string.
					String retStr = itemObj.getString("ret");
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer
							.parseInt(retStr));
					if (errorCode == ErrorCode.OK) {
						String encryptStr = itemObj.getString("paydealid");
						// paydealid arrives encrypted and is decrypted with the public key. On any
						// non-OK ret, returnStr stays null and only the error tells the caller
						// why.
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
	/**
	 * On OK, the map holds the five payment fields taken from the "parm" object.
	 */
	public static void getPayParams(String token, String orderId,
			final ResultHandler<Map<String, String>> resultHandler) {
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
						// The server key "_input_charset" is stored as "input_charset". All other
						// keys keep the server's names.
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

	/**
	 * On OK, the map holds "orderId" and "price" copied from the top-level response.
	 */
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
						// The result key is "orderId" in camel case, while getReportOrder stores
						// "orderid". Each caller has to read the key its own method writes.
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

}
