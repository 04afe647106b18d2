package com.melrerex.xiaoshengchu.web;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.ClassFilter;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.model.CourseClassObject;
import com.melrerex.xiaoshengchu.model.CourseFilterObject;
import com.melrerex.xiaoshengchu.model.JoinCourseInfo;
import com.melrerex.xiaoshengchu.model.OneToOneAttr;
import com.melrerex.xiaoshengchu.model.OneToOneCourseAttrs;
import com.melrerex.xiaoshengchu.model.OneToOneDetail;
import com.melrerex.xiaoshengchu.model.OneToOneObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCaller {

	/**
	 * A null result means the call failed, and error then carries the reason. On a known non-OK
	 * ret, the result is null and error holds that server code.
	 */
	public interface ResultHandler<Result> {
		/**
		 * 返回操作结果
		 * 
		 * @param result
		 *            返回操作结果，null表示操作失败
		 * @param error
		 *            错误
		 */
		public void doResult(Result result, MyError error);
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
		JSONArray itemArray = new JSONArray(jsonStr);
		ArrayList<JoinCourseInfo> array = new ArrayList<JoinCourseInfo>();
		for (int i = 0; i < itemArray.length(); i++) {
			JoinCourseInfo jCourseInfo = new JoinCourseInfo();
			JSONObject obj = itemArray.getJSONObject(i);
			jCourseInfo.setSectionId(obj.getString("section_id"));
			// Lecture numbers start at 1: the item at index 0 becomes "第1讲" followed by two spaces
			// and its name.
			jCourseInfo.setTitle("第" + (i + 1) + "讲  " + obj.getString("name"));
			jCourseInfo.setDate(obj.getString("date"));
			// Every section gets the same unit price that was passed in. No price is read from the
			// JSON.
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

		final String url = "api/onevone/get_onevone_total";
		RequestParams params = new RequestParams();
		params.put("onevoneid", oneToOneId);
		params.put("levelid", levelId);
		// sections is optional. When it is null the parameter is left out of the request instead
		// of being sent empty.
		if (sections != null) {
			params.put("sections", sections);
		}
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The bytes are decoded with the platform default charset.
				String resultStr = new String(responseBody);
				Logger.getLogger().e("getOneToOneTotal data:" + resultStr);
				Map<String, String> resultMap = null;
				MyError error;
				// A leading U+FEFF byte-order mark would make the JSONObject constructor reject
				// the text, so it is cut off before parsing.
				if (resultStr != null && resultStr.startsWith("\ufeff")) {
					resultStr = resultStr.substring(1);
				}
				try {
					JSONObject itemObj = new JSONObject(resultStr);
					String retStr = itemObj.getString("ret");
					ErrorCode errcode = ErrorCode.getErrorCode(Integer
							.parseInt(retStr));
					if (errcode == ErrorCode.OK) {
						// The map holds exactly two entries, total and price. Both stay as the
						// server's strings and are not converted to numbers.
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

	public static void getOneToOneAttr(String onevoneid, String areaid,
			ResultHandler<OneToOneCourseAttrs> resultHandler) {
		// lat and lng are passed as null, so the overload below leaves them out of the request
		// entirely.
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

						String[] keys = { "area", "branch" };
						String[] keyId = { "areaid", "branchid", "id" };
						// A response without area or branch leaves that list unset instead of
						// empty. keyId is indexed in step with keys, so areaid goes with area and
						// branchid with branch.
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
									// When several entries have is_current equal to 1, the last
									// one wins. This runs for the area list and then the branch
									// list, so a match in branch overrides one in area.
									if (obj.has("is_current")) {
										int is_current = obj
												.getInt("is_current");
										theFilter.setIsCurrent(is_current);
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
						// Both section limits are required. Without them a JSONException is raised
						// and the handler gets ErrorCode.Error.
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

	private static Map<String, ArrayList<ClassFilter>> getVipFilter(
			JSONObject jsonObj) throws JSONException {

		// All three keys are required and are looked up with the spelling shown. If any one is
		// missing, the whole filter map fails with a JSONException.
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

		// The cache key is fixed, so a cached filter is returned whatever gradeId is passed. On a
		// cache hit the handler runs at once on the caller's thread. On a miss it runs later from
		// the HTTP callback.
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
						// The cache is written only after getVipFilter has parsed the response, so
						// a reply missing grade, subject or cource never reaches the cache. The
						// stored text is the reply with any leading BOM already removed.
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
						// price1 becomes the minimum price and price3 the maximum. price2 is not
						// read.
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
						// Only the name field of each tag object is kept, in server order.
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
						// The comment object is read only when comment_count is above zero. With
						// no comments, commentInfo stays unset and a missing comment key does not
						// fail the parse.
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
	 * Returns 0 for null or unparseable text, because parseDouble throws in both cases and the
	 * exception is swallowed. For example, "12.5" gives 12.5 and "abc" gives 0.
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

		// page and count go out as integers. min_price and max_price above are added only when
		// they are non-null.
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
							// price1 is read as a double and narrowed to float for the list item.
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

						// On success the map holds three keys: list (OneToOneObject items), search
						// (CourseFilterObject items) and is_exists (kept as a string).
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

		String url = "api/common/get_product_type";
		// The request is sent with no parameters.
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
							// Missing icons become an empty string, so callers never see a null
							// image URL from this parse.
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

}
