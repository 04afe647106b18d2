package com.melrerex.xiaoshengchu.web;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.model.User;
import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCaller {

	public interface ResultHandler<Result> {
		public void doResult(Result result, MyError error);
	}
	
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

    public static void setUserInfo(String token, User user, final HashMap<String, String> oldUser, String captcha, final ResultHandler<HashMap<String, String>> resultHandler) {
		String url 		= "api/user/set_info";
		
		RequestParams params 					= new RequestParams();
		params.put("token", 					token);
		if(! user.getGradeid().equals("") ) {
			params.put("gradeid", 				user.getGradeid());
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

	
}
