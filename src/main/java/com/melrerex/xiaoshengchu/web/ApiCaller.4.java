package com.melrerex.xiaoshengchu.web;

import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.CourseGood;
import com.melrerex.xiaoshengchu.model.CourseShoppingCar;
import com.melrerex.xiaoshengchu.model.CramSchoolOrderGood;
import com.melrerex.xiaoshengchu.model.OneToOneGood;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers for the cart endpoints. Each one sends a GET through HttpUtil and reports back
 * once through a ResultHandler. Null token or session values go into the params unchanged.
 */
public class ApiCaller {  
    /**
     * Every path in this class passes a non-null MyError, even on success, when it carries
     * ErrorCode.OK. Callers must check the error code rather than testing the error for null. The
     * result is null or partly filled whenever the code is not OK.
     */
    public interface ResultHandler<Result> {  
    	void doResult(Result result, MyError error);  
    	
   }

    /**
     * Changes the lesson count of a one-to-one cart item. The handler always gets a map holding
     * "position", so the caller can find the row even when the call fails.
     */
    public static void updateOnevoneSections( String token, String sessId, String carId, final long sections, final int position, final ResultHandler<Map<String, String>> resultHandler)
    {
    	 String url = "api/cart/update_onevone_sections";
         RequestParams params = new RequestParams();
         
         params.put("token", token);
         params.put("sessid", sessId); 
         params.put("cartid", carId);
         // The long is sent as its decimal text, so 12 becomes "12".
         params.put("sections", sections+"");  //课时数
        
         HttpUtil.get(url, params, new AsyncHttpResponseHandler() {  
             @Override  
             public void onFailure(int statusCode, Header[] headers,   
                     byte[] responseBody, Throwable throwable) {  
                 
                 if (resultHandler != null) {  
                    MyError error =new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());  
                	 Map<String, String> resultMap = new HashMap<String, String>();
                	 // On network failure only "position" is set. "total", "price" and "sections"
                	 // are absent.
                	 resultMap.put("position",""+position);
                    resultHandler.doResult(resultMap, error);  
                }  
             }  
               
             @Override  
             public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {  
                 // Decoded with the platform default charset.
                 String resultStr = new String(responseBody);  
                 Map<String, String> resultMap = new HashMap<String, String>();
                 Logger.getLogger().e("updateOnevoneSections result:"+resultStr);
                 
                 resultMap.put("position",""+position);
                 // A leading byte order mark (U+FEFF) would make JSONObject reject the text, so it
                 // is dropped before parsing.
                 if(resultStr!=null&&resultStr.startsWith("\ufeff"))
  					resultStr=resultStr.substring(1);
                 MyError error;
                 //1. 解析result
                 try
                 { 
                     JSONObject rootJSONObject = new JSONObject(resultStr);
                     String ret = rootJSONObject.getString("ret");
                
                     // A null from getErrorCode is mapped to ErrorCode.Error below, so errorCode
                     // is never null when the MyError is built.
                     ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(ret));
                     
                     if (errorCode == ErrorCode.OK) {  
                    	 resultMap.put("total",rootJSONObject.getString("total")  );
                    	 resultMap.put("price",rootJSONObject.getString("price")  );
                    	 // The echoed "sections" comes from the request argument, not from the
                    	 // response body.
                    	 resultMap.put("sections",""+sections  );
                     }  else if (errorCode == null) {  
                         errorCode = ErrorCode.Error;  
                     }
                  
                    // Built for OK as well, so the handler always receives an error object.
                    error =new MyError(errorCode, errorCode.getMessage());  
                     
                 }catch (JSONException e) {
					// Malformed JSON or a missing key ends up here. The map still carries
					// "position" but none of the priced fields.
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
     * Reads the number of items in the cart. The count is passed on as the server's string and
     * stays null unless ret maps to OK.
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
                   	 // Read only on OK. On any other code the handler gets null.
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
     * Replaces the one-to-one item in the cart. On OK the handler gets the "sessid" from the
     * response; otherwise it gets null.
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
               // This local shadows the sessId parameter. The value handed to the handler comes
               // only from the response.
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
     * Replaces the course item in the cart. On OK the handler gets the returned "sessid";
     * otherwise it gets null.
     */
    static public void coverCramSchoolInCar(String token, String sessId, String course, String classid, String timeid,final ResultHandler<String> resultHandler)
    {
    	String url = "api/cart/cover_course";
        RequestParams params = new RequestParams();
        
        params.put("token", token);
        params.put("sessid", sessId); 
        params.put("courseid", course); 
        params.put("classid", classid); 
        // section_id is sent only when timeid is non-null and non-empty. Otherwise the request
        // goes out without that parameter.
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
      * Deletes a cart entry by cartid; no token is sent. code and position are never sent and are
      * only echoed back in the result map on OK.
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
                   // Unlike updateOnevoneSections, a network failure here yields a null map, so
                   // position is not returned.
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
                   	 // The map exists only on OK. For any other code the handler receives null.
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
                 // This response is parsed as is, without the byte order mark check done by the
                 // other calls.
                 String jsonStr = new String(responseBody);  
                
                 MyError mError;
                 String result = null;
                 try {
                 	JSONObject rootJSONObject = new JSONObject(jsonStr);
                 	// ret is read with getInt here, which takes a JSON number or a numeric string.
                 	int ret = rootJSONObject.getInt("ret");
                 	
                 	ErrorCode mErrorCode = ErrorCode.getErrorCode(ret);
                 	if(mErrorCode==ErrorCode.OK){
                 		// "sessid" must be present on OK, or the JSONException path reports
                 		// ErrorCode.Error with a null result.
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
    	// Adds a one-to-one item. sections is sent as the caller's string, unchecked.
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
    	String url = "api/cart/course_signup";
        RequestParams params = new RequestParams();
        
        params.put("token", token);
        params.put("sessid", sessid); 
        
        params.put("courseid", course); 
        params.put("classid", classId); 
        // Same rule as coverCramSchoolInCar: an empty or null timeId leaves section_id out.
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
                   	 // This error object is replaced a few lines below, so the handler always sees
                   	 // errorCode.getMessage().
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
                   	   // The cart object is created only on OK, so for any other code the handler
                   	   // receives null.
                   	   courseCar = new CourseShoppingCar();
                   	   courseCar.setTotal(rootJSONObject.getString("total"));
                   	   // These helpers never throw. A missing array gives an empty list, and an
                   	   // item with a missing field cuts its list short at that item.
                   	   courseCar.setCramSchoolGoods( getCramSchoolGoodArray(rootJSONObject));
                   	   courseCar.setOneToOneGoods( getOneToOneGoodArray(rootJSONObject));
                   	   courseCar.setVideoGoods( getVideoGoodArray(rootJSONObject));
                   	   // getJSONObject throws if "invalid" is absent. Because courseCar was
                   	   // already created and filled, the handler then gets that partly filled cart
                   	   // along with ErrorCode.Error.
                   	   JSONObject invalidJSONObject = rootJSONObject.getJSONObject("invalid");
                   	   ArrayList<CramSchoolOrderGood> csInvalidGoods = getCramSchoolGoodArray(invalidJSONObject);
                   	   ArrayList<OneToOneGood> oInvalidGoods = getOneToOneGoodArray(invalidJSONObject);
                   	   ArrayList<CourseGood> vInvalidGoods = getVideoGoodArray(invalidJSONObject);
                   	   // Invalid items are merged in a fixed order: course items first, then
                   	   // one-to-one, then video. The original grouping is not kept apart from that
                   	   // order.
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
   * Builds video goods from the "video" array of the given object, and never returns null. On the
   * first JSONException the items parsed so far are returned. For example, if item 3 of 5 lacks
   * "cover", only items 1 and 2 come back.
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
      	 	// getDouble and getInt accept JSON numbers or numeric strings. Any other value ends
      	 	// the loop through the catch.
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
   * Same contract as getVideoGoodArray, for the "onevone" array. Each item must also carry
   * "branch", "maxsections" and "minsections", or the list stops before that item.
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
	      	 	// The min and max bounds are copied as given. Nothing here checks that sections
	      	 	// lies between them.
	      	 	course.setMaxSections(jsonCourse.getInt("maxsections"));
	      	 	course.setMinSections(jsonCourse.getInt("minsections"));
	      	 	theArray.add(course);
	      	 }
	      	 
	       }catch(JSONException e){
	      	 e.printStackTrace();
	       }
	  return theArray;
	   
	  }
}
