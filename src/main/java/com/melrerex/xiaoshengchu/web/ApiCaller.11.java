package com.melrerex.xiaoshengchu.web;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.Question;
import com.melrerex.xiaoshengchu.model.SirObject;
import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that build HTTP requests and hand each parsed result to a callback.
 */
public class ApiCaller {

	/**
	 * Callback for every request in this class. On every shown path error is non-null and says
	 * whether result is usable. result is null after a transport failure and may also be null on
	 * success paths.
	 */
	public interface ResultHandler<Result> {
		void doResult(Result result, MyError error);
	}

	// 获取最新列表
	public static void getQuestionList(String token,String subjectid,String type,final int page,
			int count, final ResultHandler<ArrayList<Question>> resultHandler) {
		String url = "api/ask/get_suggestion_list";
		RequestParams params = new RequestParams();
		params.put("page", page+"");
		params.put("level", Define.PROJECT_TARGET);
		params.put("token", token);
		// subjectid and type must not be null, because equals is called on them. Passing "" leaves
		// the parameter out of the query.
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
				// Starts as Error and becomes OK only when a non-empty "list" parses into a list.
				// A missing or empty "list" gives the handler null with Error, so callers cannot
				// tell "no questions" from a failed request.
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
					// Same rule as getQuestionList: an empty or absent "list" is reported as Error
					// with a null list.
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
		String url = "api/ask/publish";
		RequestParams params = new RequestParams();
		params.put("level", Define.PROJECT_TARGET);
		params.put("token", token);
		if(!subjectid.equals(""))
			params.put("subjectid", subjectid);
		if(!content.equals(""))
			params.put("content", content);
		// The image is sent only when the path is non-empty and the file exists. If opening it
		// fails, the exception is only printed and the post goes out without an image.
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

				// The handler always receives 1 here. The server's outcome is carried only by
				// error, which comes from the "ret" field.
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
					// A "ret" value with no matching ErrorCode is reported as Error.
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
						// The byte order mark is removed before parsing, since it would stop the
						// string from parsing as JSON. Only some of the handlers in this class do
						// this.
						if(result != null && result.startsWith("\ufeff")){  
							result = result.substring(1);
						}
						JSONObject jsonObject = new JSONObject(result.toString());
						MyJSONObject jResultObject = new MyJSONObject(jsonObject);
						// The question is built from the whole response before "ret" is read. It
						// is handed to the handler even when ret is not OK or reading "ret"
						// throws, so callers must check error first.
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
			String url = "api/ask/publish";
			RequestParams params = new RequestParams();
			params.put("level", Define.PROJECT_TARGET);
			params.put("token", token);
			// content is sent even when empty, unlike postQuestion. type and subjectid follow the
			// same "" means omitted rule and must not be null.
			params.put("content", content);
			if (!type.equals(""))
				params.put("type", type);
			if (!subjectid.equals(""))
				params.put("subjectid", subjectid);
			// A null imageFile sends the question without an image. A file that cannot be opened
			// is also dropped after printing the exception.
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
					// As in postQuestion, ret stays 1 and only error reflects the server's "ret".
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
					// The handler receives 1 whatever the server replies; the outcome is in error.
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
		String url = "api/user/upload_avatar";
		RequestParams params = new RequestParams();
		params.put("level", Define.PROJECT_TARGET);
		params.put("token", token);
		// With a null imageFile the upload request is still posted, just without an "image" part.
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
							// Stays "" unless the response has a non-empty "msg". The handler gets
							// "" on parse failure and null only on transport failure.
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
								// Here an unrecognised "ret" value is mapped to OK, not Error as
								// in the other handlers. Callers treat unknown codes as success.
								if(errorCode == null){
									errorCode = ErrorCode.OK;
								}
								error = new MyError(errorCode, errorCode.getMessage());
								// "msg" is read after error is set. If reading it throws, the
								// error built from "ret" is replaced by Error.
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
					// Stays 0 when parsing fails before "gold" is read, so 0 alone does not mean
					// the user has no gold today.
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
						// An empty "gold" string is counted as 0 instead of being passed to
						// parseInt. For example, "" gives 0 and "15" gives 15.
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
			String url = "api/teacher/get_teacher";
			 
			RequestParams params = new RequestParams();
			params.put("typeid", typeid+"");
			params.put("level", Define.PROJECT_TARGET);
			if(!keyword.equals(""))
				params.put("keyword", keyword);
			// A negative id, such as -1, leaves that filter out of the query; 0 and above are
			// sent. keyword must not be null, and "" omits it.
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
						// The result map is built only when "ret" maps to OK. It holds "sir_list",
						// an ArrayList of SirObject, and "is_exists", the raw string from the
						// response.
						if(errorCode == ErrorCode.OK){
							JSONArray jsonlistdata;
							jsonlistdata = jsonObjectResult.getJSONArray("list");
							// The map is created before the loop. If any entry lacks a field, the
							// getters throw, and the handler receives this map without either key,
							// together with Error.
							resultMap = new HashMap<String, Object>();
							ArrayList<SirObject> coursesArray = new ArrayList<SirObject>();
							// Every entry must carry all nine fields, with teacherid and
							// isrecommend as integers and score as a number. One malformed entry
							// fails the whole list.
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
						    // score is read as a double and narrowed to float, so a value like
						    // 4.55 may lose precision.
						    info.setScore((float)obj.getDouble("score"));
						    info.setIsrecommend(obj.getInt("isrecommend"));
						    coursesArray.add(info);
						    }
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
					// The error passed to the handler is built here from errorCode, after the
					// branches above set it. A "ret" that is known but not OK reaches the handler
					// with a null map.
					MyError error = new MyError(errorCode, errorCode.getMessage());

					if (resultHandler != null) {
						resultHandler.doResult(resultMap, error);
					}
				}
				
			});
		}
}
