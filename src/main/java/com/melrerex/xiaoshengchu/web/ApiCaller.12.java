package com.melrerex.xiaoshengchu.web;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.Plan;
import com.melrerex.xiaoshengchu.model.SirDetailsObject;
import com.melrerex.xiaoshengchu.model.SirDetails_branch;
import com.melrerex.xiaoshengchu.model.SirDetails_courseset;
import com.melrerex.xiaoshengchu.model.SirFilter_Object;
import com.melrerex.xiaoshengchu.model.SirFilter_area;
import com.melrerex.xiaoshengchu.model.SirFilter_department;
import com.melrerex.xiaoshengchu.model.SirFilter_subject;
import com.melrerex.xiaoshengchu.model.Yuyue_gradelist;
import com.melrerex.xiaoshengchu.model.Yuyue_params;
import com.melrerex.xiaoshengchu.model.Yuyue_subject;
import com.melrerex.xiaoshengchu.model.Yuyueattr_object;
import com.melrerex.xiaoshengchu.util.MyCipher;
import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.util.TextUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调用web接口的统一发口
 */
public class ApiCaller {
	
	

	/**
	 * 找老师页顶部
	 */
	public static void getFindSirFilter(int typeid,
			final ResultHandler<SirFilter_Object> resultHandler) {
		// Network-only variant: it parses and reports the response without reading or writing the
		// cache.
		String url = "api/teacher/get_filter";
		RequestParams params = new RequestParams();
		params.put("typeid", String.valueOf(typeid));
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Any failure the HTTP client reports gives null data and ErrorCode.Error.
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
				// Starts as an empty object, so the handler gets a non-null value even when
				// parsing fails.
				SirFilter_Object resultMap = new SirFilter_Object();


				try {
					// new String uses the platform charset, so a UTF-8 BOM shows up as a leading
					// U+FEFF, which JSONObject would reject.
					if(resultStr !=null&&resultStr.startsWith( "\ufeff")){//清除bom
						resultStr = resultStr.substring(1);
					}
					JSONObject itemObj = new JSONObject(resultStr);
					String retStr = itemObj.getString("ret");
					Logger.getLogger().e("retStr"+retStr);
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer
							.parseInt(retStr));
					// A null from getErrorCode is reported as ErrorCode.Error.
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
			try {
				MyError error = null;
				error = new MyError(ErrorCode.OK, ErrorCode.OK.getMessage());
				
				// The cached text was BOM-stripped before it was written, so it is parsed here
				// without stripping.
				JSONObject itemObj = new JSONObject(jsonCacheStr);
				// Cached data reaches the handler synchronously, before this method returns, and
				// is always tagged OK.
				resultHandler.doResult(JsontoObj(itemObj), error);
				
				
			} catch (Exception e) {
				MyError error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				resultHandler.doResult(null, error);
			} 
			
			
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
							// Only an OK response is cached, so the cache path never replays an
							// error reply.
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
	 * All three arrays are required, and getJSONArray throws JSONException if any is missing. Gson
	 * maps each element by the model's field names.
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
		
		// Background refresh with no handler; its outcome shows only in the cache and the log.
		Logger.getLogger().e("***********更新数据到本地");
		String url = "api/teacher/get_filter";
		RequestParams params = new RequestParams();
		params.put("typeid", String.valueOf(typeid));
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failed refresh writes null in place of the cached text rather than keeping the
				// old copy.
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
						// Every field is read with getString, getInt or getJSONArray, so any
						// missing key throws and the response is dropped.
						resultMap.setTitle(itemObj.getString("title"));
						resultMap.setDetail_js(itemObj.getString("detail_js"));
						resultMap.setDetailimg(itemObj.getString("detailimg"));
						resultMap.setDetail_four(itemObj.getString("detail_four"));
						resultMap.setDetailpri(itemObj.getString("detailpri"));
						resultMap.setShareurl(itemObj.getString("shareurl"));
						resultMap.setKnowledge_detail(itemObj.getString("knowledge_detail"));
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
					// Parse errors end here, and the handler gets no call.
					e.printStackTrace();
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
							
							// A non-OK ret gives the handler an empty list, while a network
							// failure gives null.
							m.clear();
							resultHandler.doResult(m, error);
						}
					}
				} catch (Exception e) {
					
					e.printStackTrace();
				}
				
				
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {

				if(resultHandler!=null){
					MyError error=new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
					// null here, unlike the empty list a non-OK ret produces.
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
		String url= "api/onevone/get_onevone_book_attr";
		RequestParams params = new RequestParams();
		params.put("teacherid", sirid);
		params.put("token", MSApp.getInstance().appSettings.token);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			
			@SuppressLint("NewApi")
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result=new String(arg2);
				Logger.getLogger().d(result.toString());
				MyError error;
				Yuyueattr_object resultMap=new Yuyueattr_object();
				try {
					JSONObject itemObj=new JSONObject(result);
					String retString = itemObj.getString("ret");
					int returnCode = Integer.parseInt(retString);
					ErrorCode errorCode=ErrorCode.getErrorCode(returnCode);
					if(errorCode==ErrorCode.OK){
						// optJSONArray gives null when "plan" is absent or not an array. That
						// decides between NO_Plan and OK below, while grades and subjects are
						// parsed either way.
						JSONArray plan=itemObj.optJSONArray("plan");
						
						// Both values are stored as the text getString returns and are not parsed
						// into objects.
						resultMap.setStudy_type_list(itemObj.getString("study_type_list"));
						resultMap.setLevel_list(itemObj.getString("level_list"));
						JSONArray gradelist=itemObj.getJSONArray("grade_list");
						List<Yuyue_gradelist> list=new ArrayList<Yuyue_gradelist>();
						for (int i = 0; i < gradelist.length(); i++) {
							JSONObject sirDetails_coursesetobj=(JSONObject) gradelist.get(i);
							Yuyue_gradelist params=new Yuyue_gradelist();
							params.setId(sirDetails_coursesetobj.getInt("id"));
							params.setName(sirDetails_coursesetobj.optString("name"));
							// The id is kept twice, as an int from getInt and as text from
							// optString. getInt throws if the id is missing, which aborts the
							// whole response.
							params.setIdNumber(sirDetails_coursesetobj.optString("id"));
							list.add(params);
						}
						
						// 每种类型各自过滤一份副本，互不影响
						resultMap.setXSC(XSCgradelist(new ArrayList<Yuyue_gradelist>(list)));
						resultMap.setZK(ZKgradelist(new ArrayList<Yuyue_gradelist>(list)));
						resultMap.setGK(GKgradelist(new ArrayList<Yuyue_gradelist>(list)));
						
						
						
						
						List<Yuyue_subject> subjectlist=new ArrayList<Yuyue_subject>();
						JSONArray subject_list=itemObj.getJSONArray("subject_list");
						Yuyue_subject params2=null;
						for (int i = 0; i < subject_list.length(); i++) {
							JSONObject sirDetails_coursesetobj=(JSONObject) subject_list.get(i);
							
							params2=new Yuyue_subject();
							params2.setName(sirDetails_coursesetobj.optString("name"));
							params2.setIdNumber(sirDetails_coursesetobj.optString("id"));
							subjectlist.add(params2);
							
						}
						resultMap.setSubject_list(subjectlist);
						if(plan == null){
							// With no plan, the handler still receives the filled grade and
							// subject lists, tagged NO_Plan instead of OK.
							error = new MyError(ErrorCode.NO_Plan, ErrorCode.NO_Plan.getMessage());
							if(resultHandler!=null){
								resultHandler.doResult(resultMap, error);
							}
						}else{
							// Only the first plan entry is read. An empty plan array throws here
							// and lands in the catch below, where it is only logged and the
							// handler gets no call.
							String str=itemObj.getJSONArray("plan").get(0).toString();
							Gson gson=new Gson();
							resultMap.setPlan(gson.fromJson(str, Plan.class));
							error = new MyError(errorCode, errorCode.getMessage());
							if(resultHandler!=null){
								resultHandler.doResult(resultMap, error);
							}
						}
						
					}else{
						if (errorCode == null) {
							errorCode = ErrorCode.Error;
						}
						error = new MyError(errorCode, errorCode.getMessage());
						if(resultHandler!=null){
							
							// On a non-OK ret the handler gets the empty Yuyueattr_object, not
							// null. Only a network failure gives null.
							resultHandler.doResult(resultMap, error);
						}
					}
				} catch (Exception e) {
					Logger.getLogger().d(e.toString());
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
	 * 高考：去掉小学和初中年级
	 */
	private static List<Yuyue_gradelist> GKgradelist(List<Yuyue_gradelist> gradelist){
		// Filters the passed list in place and returns that same list, which is why each caller
		// passes its own copy. Names come from optString, so a missing name is an empty string and
		// matches no grade.
		for (int i = 0; i < gradelist.size(); i++) {
			if(gradelist.get(i).getName().equals("一年级")){
				// Stepping i back after a removal makes the loop re-check the slot the next
				// element shifted into. For [一年级, 二年级, 高一], index 0 is removed and i becomes -1.
				// The loop raises it to 0, so 二年级 is checked rather than skipped.
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("二年级")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("三年级")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("三年级")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("四年级")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("五年级")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("六年级")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("初一")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("初二")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("初三")){
				gradelist.remove(i--);
				continue;
			}
		}
		return gradelist;
		
	}
	/**
	 * 中考：去掉小学和高中年级
	 */
	private static List<Yuyue_gradelist> ZKgradelist(List<Yuyue_gradelist> gradelist){
		// Same in-place removal as GKgradelist. Grades not named here, including the 初中 ones, stay
		// in the list.
		for (int i = 0; i < gradelist.size(); i++) {
			if(gradelist.get(i).getName().equals("一年级")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("二年级")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("三年级")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("三年级")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("四年级")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("五年级")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("六年级")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("高一")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("高二")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("高三")){
				gradelist.remove(i--);
				continue;
			}
		}
		return gradelist;
		
	}
	
	/**
	 * 小升初：去掉初中和高中年级
	 */
	private static List<Yuyue_gradelist> XSCgradelist(List<Yuyue_gradelist> gradelist){
		// Same in-place removal. Primary grades and any grade not named here stay in the list.
		for (int i = 0; i < gradelist.size(); i++) {
			
			if(gradelist.get(i).getName().equals("高一")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("高二")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("高三")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("初一")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("初二")){
				gradelist.remove(i--);
				continue;
			}
			if(gradelist.get(i).getName().equals("初三")){
				gradelist.remove(i--);
				continue;
			}
		}
		return gradelist;
		
	}
	
	/**
	 * 提交预约
	 */
	public static void putYuyue(final ResultHandler<Integer> resultHandler){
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
		// -1 means no branch was chosen, and the parameter is then left out.
		if((yuyueparams.getBranchid())!=-1){
			params.put("branchid", yuyueparams.getBranchid());
		}
		
		params.put("level", yuyueparams.getLevel());
		// qq, yy and stdmobile are encrypted with the public key, while stdname goes as plain
		// text. Empty values are sent as "", so every key is always present.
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
					// The Integer result is always 1; success is judged from error alone.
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
		String url= "api/order/refund_apply";
		RequestParams params = new RequestParams();
		params.put("moduleid", moduleid);
		params.put("id", id);
		params.put("reason", reason);
		// An empty token leaves the parameter out. token must not be null, since equals is called
		// on it.
		if(!token.equals("")){
		 params.put("token", token);
		}
		
		// Unlike the other calls here, refunds go through HttpUtil.post.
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
	
	
	/**
	 * The interface callback of deal result
	 * 
	 */
	public interface ResultHandler<Result> {
		/**
		 * result may be null when the call fails, and error carries the status code.
		 */
		public void doResult(Result result, MyError error);
	}

}
