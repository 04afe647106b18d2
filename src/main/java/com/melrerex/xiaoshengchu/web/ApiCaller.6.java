package com.melrerex.xiaoshengchu.web;
import android.content.Context;
import android.content.SharedPreferences;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.ClassFilter;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.model.CourseFilterObject;
import com.melrerex.xiaoshengchu.model.CramSchoolAttr;
import com.melrerex.xiaoshengchu.model.CramSchoolCourseObject;
import com.melrerex.xiaoshengchu.model.CramSchoolCoursesAttrs;
import com.melrerex.xiaoshengchu.model.CramSchoolDetail;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCaller {
	
	/**
	 * Callers get the parsed value and a MyError together. A non-null result does not by itself
	 * mean success: some paths pass a partly filled or empty result with an Error code, so check
	 * the error's code.
	 */
	public static interface ResultHandler<Result> {
		public void doResult(Result result, MyError error);
	}
 
	/**
	 * Fetches the four attribute lists for a course. lat and lng are sent only when non-empty,
	 * while courseid and areaid are always sent.
	 */
	public static void getCramSchoolAttr(String courseId,String lat,String lng,String areaId,final ResultHandler<CramSchoolCoursesAttrs> resultHandler) {
		String url = "api/course/get_attr";

		RequestParams params = new RequestParams();
		// Concatenating with "" turns a null id into the text "null" instead of dropping the
		// parameter; the same holds for areaid below.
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
				// Decodes with the platform default charset.
				String resultStr = new String(arg2);
				Logger.getLogger().e("getCramSchoolAttr data:"+resultStr);
				
				CramSchoolCoursesAttrs result = null;
				try {
					// A leading byte-order mark is stripped because the JSON parser expects the
					// text to begin with '{'. The same step appears in each response handler
					// below.
					if(resultStr!=null&&resultStr.startsWith("\ufeff")) { 
						resultStr = resultStr.substring(1);  
					}  
					
					JSONObject itemObject = new JSONObject(resultStr);
					String retStr = itemObject.getString("ret");
					
					
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
					if(errorCode == ErrorCode.OK) {
						result = new CramSchoolCoursesAttrs();
						
						// The three arrays are parallel: index i picks the list key, the field
						// read as the id, and the field read as the name. For example, "teacher"
						// reads its id from "teacherid" and its name from "realname". Reordering
						// one array without the others mixes up the fields.
						String[] mapKey=new String[]{"area","branch","section","teacher"};
						String[] secondKey=new String[]{"areaid","branchid","id","teacherid"};
						String[] secondValue=new String[]{"name","name","name","realname"};
						
						for(int i=0;i<mapKey.length;i++){
							// A missing list key is skipped, so its setter is never called.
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
										// j is the index within whichever of the four lists is
										// being read. A later match overwrites an earlier one.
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
	 * commit() writes synchronously on the calling thread.
	 */
	private static void writeFilterCache(String filterCode,String valueStr){
		SharedPreferences pref = MSApp.getInstance().getApplicationContext().getSharedPreferences("filter_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(filterCode, valueStr);
		editor.commit();
	}
	
	private static String readFilterCache(String filterCode){
		SharedPreferences pref = MSApp.getInstance().getApplicationContext().getSharedPreferences("filter_pref",
				Context.MODE_PRIVATE);
		return pref.getString(filterCode, null);
	}
	
	/**
	 * Removes every key in "filter_pref", not only the filter entry.
	 */
	public static void clearFilterCache(){
		SharedPreferences pref = MSApp.getInstance().getApplicationContext().getSharedPreferences("filter_pref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
		
	}
	
	/**
	 * All five keys must be present. A missing one throws JSONException and no map is returned.
	 * Each key maps to its list, in server order.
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
	
	/**
	 * The cache is checked first. On a hit, the handler runs synchronously before this method
	 * returns and no request is made. The cache key does not include gradeId, so a stored response
	 * is returned whatever gradeId is passed, until clearFilterCache runs.
	 */
	public static void getCramSchoolFilter(String gradeId,final ResultHandler<Map<String,ArrayList<ClassFilter>>> resultHandler) {
		String url = "api/course/get_filter";
		String jsonCacheStr=readFilterCache("cramschool_filter");
		if(jsonCacheStr!=null){
			try {
				MyError err = new MyError(ErrorCode.OK, ErrorCode.OK.getMessage());
				// The cached text is the whole response body, so it is parsed with the same helper
				// as a fresh response.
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
					// For a known non-OK code, both resultMap and error stay null.
					if(errorCode == ErrorCode.OK) {
						resultMap=getCramSchoolFilter(itemObj);
						error = new MyError(errorCode, errorCode.getMessage());
						
						// Only OK responses are cached, and caching happens after parsing
						// succeeds. A body that fails to parse is therefore never stored.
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
					// For a known non-OK code, the handler receives null for both arguments.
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
						
						// A comment_count that is not a number becomes 0, which also skips reading
						// the "comment" object.
						try {
							long count = Long.parseLong(itemJSONObj.getString("comment_count"));
							detail.setCommentCount(count);

						} catch (NumberFormatException e) {
							e.printStackTrace();
							detail.setCommentCount(0);
						}

						detail.setScore((float) itemJSONObj.getDouble("score"));
						
						detail.setCourseSource(itemJSONObj.getString("cource"));
						
						// The "comment" object is read only when the count is positive. If it is
						// missing while the count is positive, the whole parse fails.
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
						// time_range is optional and defaults to an empty string. begintime is
						// required but may be empty.
						if(itemJSONObj.has("time_range"))
							courseAttr.setTimeQuantum(itemJSONObj.getString("time_range"));
						else
							courseAttr.setTimeQuantum("");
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
					// detail may already be partly filled when a later key is missing. It is still
					// passed on, with the Error code.
					e.printStackTrace();
					MyError err = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					if(resultHandler != null) {
						resultHandler.doResult(detail, err);
					}	
				}
			}
		});

	} 
	
	/**
	 * page and count are passed through unchanged. On OK the map holds "list" (ArrayList of
	 * CramSchoolCourseObject), "search" (ArrayList of CourseFilterObject) and "is_exists"
	 * (String), so callers must cast by key.
	 */
	public static void getCramCourse(String token,String gradeId,String subjectId,
			String typeId,String levelId,String originId,int page, int count, final ResultHandler<Map<String,Object>> resultHandler) {
		
		String url = "api/course/get_course";

		RequestParams params = new RequestParams();
		
		params.put("areaid", "326");
		params.put("token", token);
		params.put("gradeid", gradeId);
		// "level" carries the fixed project target, separate from the caller's "levelid".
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
						
						// is_exists is kept as the raw string, not converted to a boolean.
						resultMap.put("is_exists", jsonResult.getString("is_exists"));
						
					} else if(errorCode == null) {
						errorCode = ErrorCode.Error;
					}
					
					// For a known non-OK code, resultMap stays null.
					error = new MyError(errorCode, errorCode.getMessage());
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
	 * The handler always receives a map, which is empty when the call fails or is not OK.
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
				Map<String,Object> resultMap=new HashMap<String,Object>();
				// Here the mark is stripped before the try, unlike the other handlers.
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
						// is_join arrives as a string and is parsed to an int. The list and price
						// are read only when it equals 1.
						int canJoin=Integer.parseInt(itemObj.getString("is_join"));
						if(canJoin==1){
							resultMap.put("course_list", getJoinCourseValues(itemObj.getDouble("price"),itemObj.getString("list")));
						}
						// Stored back as a string, so callers compare against "1", not the int 1.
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
 

}
