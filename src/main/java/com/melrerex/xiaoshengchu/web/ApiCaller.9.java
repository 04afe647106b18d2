package com.melrerex.xiaoshengchu.web;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.ChapterText;
import com.melrerex.xiaoshengchu.model.DataAnalysis;
import com.melrerex.xiaoshengchu.model.Filters;
import com.melrerex.xiaoshengchu.model.Info;
import com.melrerex.xiaoshengchu.model.InfoChapter;
import com.melrerex.xiaoshengchu.model.InfoUnit;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.model.Subject;
import com.melrerex.xiaoshengchu.model.Unit;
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


public class ApiCaller {

	public interface ResultHandler<Result> {
        void doResult(Result result, MyError error);
    }
	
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
	
	public static void sendCaptcha(String type, String email, String session_key, final ResultHandler<Integer> resultHandler){

		String action = "api/user/safe_send_captcha";
		RequestParams params = new RequestParams();
		
		try {
			Map<String, String> paramsMap = new TreeMap<String, String>();
			paramsMap.put("level", Define.PROJECT_TARGET);
			paramsMap.put("type", type);
			paramsMap.put("account", email);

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
			e1.printStackTrace();
			if (resultHandler != null) {
				ErrorCode errorCode = ErrorCode.Error;
				MyError err = new MyError(errorCode, errorCode.getMessage());

				resultHandler.doResult(null, err);
			}
		}
	
	}
	
	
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
					

		            String token = jsonObjectResult.getString("token");
		            if (returnCode == 0 && !token.equals("")) {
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
}
