package com.melrerex.xiaoshengchu.web;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.BeginTimeFilter;
import com.melrerex.xiaoshengchu.model.ClassFilter;
import com.melrerex.xiaoshengchu.model.CommentInfo;
import com.melrerex.xiaoshengchu.model.CourseFilterObject;
import com.melrerex.xiaoshengchu.model.CramSchoolCourseObject;
import com.melrerex.xiaoshengchu.model.CramSchoolCoursesAttrs;
import com.melrerex.xiaoshengchu.model.CramSchoolOrderGood;
import com.melrerex.xiaoshengchu.model.TeacherInfo;
import com.melrerex.xiaoshengchu.model.VideoDetailInfo;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 网络请求
 *
 */
public class ApiCaller {

    /**
     * Every call ends with one doResult. On failure, result is null or empty and error carries
     * ErrorCode.Error. ErrorCode.OK marks success.
     */
    public  interface ResultHandler<Result> {
        void doResult(final Result result, MyError error);
    }

    /**
     * Builds cart goods from the "course" array. On a JSONException the goods parsed before the
     * bad entry are still returned. A missing "course" key gives an empty list.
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
                // The body is decoded with the platform default charset.
                String jsonStr = new String(responseBody);
                String serStr = "";
                ErrorCode mErrorCode = null;
                try {
                    JSONObject rootJson =  new JSONObject(jsonStr);
                    int ret = rootJson.getInt("ret");
                    // getErrorCode returns null for a ret value it does not know, and that is
                    // mapped to Error below, so getMessage is never called on null.
                    mErrorCode = ErrorCode.getErrorCode(ret);

                    if (mErrorCode == ErrorCode.OK){
                        // The server's new sessid is the result. It stays "" when ret is not OK or
                        // parsing fails.
                        serStr = rootJson.getString("sessid");
                    } else {
                        if (mErrorCode==null){
                            mErrorCode = ErrorCode.Error;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // This also overrides an OK code when ret parsed but sessid was missing.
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

        String url = "api/video/get_detail";
        RequestParams params = new RequestParams();
        params.put("videoid",videoId);
        params.put("sessid", sessId);
        params.put("token",token);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable throwable) {
                // The handler is optional here, and a null handler makes the response be ignored.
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
                         // info is created before the remaining fields are parsed. If a later key
                         // is missing, the catch sets Error but the partly filled info is still
                         // passed on, so callers must check the error before trusting the fields.
                         info = new VideoDetailInfo();
                        info.setName(dataObj.getString("name"));
                        info.setPrice(dataObj.getDouble("price"));
                        info.setImgUrl(dataObj.getString("cover"));
                        info.setTotalVideo(dataObj.getInt("items"));

                        JSONArray array3 = dataObj.getJSONArray("tag");
                        String tagStr = "";
                        for (int j= 0;j<array3.length();j++){
                            // Each tag name is followed by a space, so tags "a" and "b" become "a
                            // b " with a trailing space.
                            tagStr  += array3.getJSONObject(j).getString("name")+" ";
                        }
                        info.setTag(tagStr);
                        info.setVideoSource(dataObj.getString("course"));
                        info.setCommentCount(dataObj.getLong("comment_count"));
                        info.setScore((float )dataObj.getDouble("score"));

                        // The "comment" object is read only when comment_count is positive, so the
                        // server may omit it when there are no comments.
                        if (info.getCommentCount()>0){
                            JSONObject dataObj3 = dataObj.getJSONObject("comment");
                            String userName = dataObj3.getString("username");
                            CommentInfo cInfo = new CommentInfo();
                            cInfo.setUserName(userName);
                            cInfo.setDate(dataObj3.getLong("addtime"));
                            cInfo.setCommentStr(dataObj3.getString("content"));
                            info.setCommentInfo(cInfo);
                        }

                        JSONObject dataObj3 = dataObj.getJSONObject("expire");
                        // Expire type 1 means value is a number of days. Any other type shows
                        // value as an end date text.
                        if (dataObj3.getInt("type")==1){
                            info.setTheDate("有效时间："+dataObj3.getString("value")+"天");
                        } else {
                            info.setTheDate("结课时间："+dataObj3.getString("value"));
                        }

                        JSONArray array = dataObj.getJSONArray("desc3");
                        for(int j = 0;j<array.length();j++){
                            info.addIntroImageUrl(array.getString(j));
                        }
                        JSONArray array1 = dataObj.getJSONArray("sectiondata");
                        for (int j = 0;j<array1.length();j++){
                            JSONObject dataObj1 = array1.getJSONObject(j);
                            info.addOutline(dataObj1.getString("name"));
                        }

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
                    // A known non-OK code is passed through with its own message, and info stays
                    // null.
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

        String url = "api/video/get_video";
        RequestParams params = new RequestParams();
        // The area id is fixed in the request and is not taken from the caller.
        params.put("areaid", "326");
        params.put("token",token);
        params.put("gradeid",gradeId);
        // The level parameter comes from Define.PROJECT_TARGET rather than from the caller.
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
                // The full response body is logged at error level.
                Logger.getLogger().e("getVideoCource date:" +result);

                Map<String, Object>  resultMap =null;
                MyError error = null;

                try {
                    // A leading byte-order mark U+FEFF would make JSONObject reject the body, so
                    // it is stripped first.
                    if (result != null && result.startsWith("\ufeff")) {
                        result = result.substring(1);
                    }
                    JSONObject  jsonResult = new JSONObject(result);
                    // Here ret is read as a string and then converted to an int, unlike the
                    // endpoints that call getInt.
                    String retStr = jsonResult.getString("ret");
                    ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
                    if (errorCode == ErrorCode.OK) {
                        // On success the map holds "list" (courses), "search" (filter fields), and
                        // the strings "is_exists" and "is_have_video".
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
                            // The value field of a search field is read as an int, so a
                            // non-numeric value fails the whole parse.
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
                resultHandler.doResult(resultMap, error);
            }
        });
    }


    /**
     * Reads the four filter lists "grade", "subject", "type" and "cource" into a map under the
     * same keys. If any key or entry field is missing, a JSONException is thrown and no partial
     * map is returned.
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
     * Returns the filter lists keyed "grade", "subject", "type" and "cource", from the cache when
     * present and otherwise from the server.
     */
    public static void getVideoFilter(String gradeId,final ResultHandler<Map<String, ArrayList<ClassFilter>>> resultHandler){

        String url = "api/video/get_filter";

        // The cache is checked before any request is made. When it holds data, the handler is
        // called synchronously with no network call, and gradeId is not used at all, because the
        // cache key does not include it.
        String jsonStr = readFilterCache("video_filter");

        if (jsonStr != null) {
            try {
                MyError error = new MyError(ErrorCode.OK, ErrorCode.OK.getMessage());
                // If the cached text no longer parses, the handler gets Error and the cache entry
                // is left as it is.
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
                        // The leading byte-order mark is stripped for the same reason as in
                        // getVideoCourse.
                        if (resultStr != null && resultStr.startsWith("\ufeff")) {
                            resultStr = resultStr.substring(1);
                        }
                        JSONObject itemObj = new JSONObject(resultStr);
                        String retStr = itemObj.getString("ret");
                        ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
                        if (errorCode == ErrorCode.OK) {
                            resultMap = getVideoFilter(itemObj);
                            error = new MyError(errorCode, errorCode.getMessage());
                            // The raw body is cached only after getVideoFilter has parsed all four
                            // lists, so a body that failed to parse is never written to the cache.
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
        // This overload filters only by course and branch, passing neither section nor teacher.
        getCramSchoolClass(courseId, branchId, null, null, resultHandler);
    }

    public static void getCramSchoolClass(String courseId, String branchId, String teacherId,
                                          ResultHandler<Map<String, ArrayList<?>>> resultHandler) {
        // This overload adds the teacher filter but passes no section.
        getCramSchoolClass(courseId, branchId, null, teacherId, resultHandler);
    }

    public static void getCramSchoolClass(String courseId, String branchId, String sectionId,
                                          String teacherId, final ResultHandler<Map<String, ArrayList<?>>> resultHandler) {

        String url = "api/course/get_class";
        RequestParams params = new RequestParams();
        params.put("courseid", courseId + "");
        params.put("branchid", branchId + "");

        // A null or empty teacherId is not sent, so the server does not filter by teacher.
        if (teacherId != null && !"".equals(teacherId)) {
            params.put("teacherid", teacherId + "");
        }

        // A null or empty sectionId is not sent, so the server does not filter by section.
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

                // The leading byte-order mark is stripped before parsing, because JSONObject would
                // reject it.
                if (resultStr != null && resultStr.startsWith("\ufeff")) {
                    resultStr = resultStr.substring(1);
                }

                MyError error = null;

                try {

                    JSONObject itemObj = new JSONObject(resultStr);
                    ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(itemObj.getString("ret")));

                    if (errorCode == ErrorCode.OK) {
                        // The map holds "list" (begintime groups), "sections" and "teachers", the
                        // last two being lists of id strings taken from "exists".
                        resultMap = new HashMap<String, ArrayList<?>>();
                        JSONArray listJSONArray = itemObj.getJSONArray("list");

                        ArrayList<BeginTimeFilter> timeArray = new ArrayList<BeginTimeFilter>();
                        int mCount = 0;
                        //处理 上课时间筛选
                        for (int i = 0; i < listJSONArray.length(); i++) {
                            JSONObject obj = listJSONArray.getJSONObject(i);
                            // Each row becomes a ClassFilter whose id is the classid and whose
                            // name is the time_range text. The begintime string is used only as
                            // the grouping key.
                            ClassFilter theTime = new ClassFilter();
                            theTime.setClassId(obj.getString("classid"));
                            theTime.setName(obj.getString("time_range"));

                            BeginTimeFilter beginTimeFilter;
                            String beginTime = obj.getString("begintime");

                            // This is a linear scan over the groups built so far, so a match means
                            // this begintime already has a group and the row is appended to it.
                            int position = -1;
                            for (int j = 0; j < timeArray.size(); j++) {
                                String tName = timeArray.get(j).getName();
                                if (beginTime != null && tName != null && tName.equals(beginTime)) {
                                    position = j;
                                }
                            }

                            // Rows are grouped by their begintime text in first-seen order, and
                            // each group gets a sequential id starting at "0". For example,
                            // begintimes A, B, A give group "0" = A holding two rows and group "1"
                            // = B holding one.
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
        // Passes null for the two middle arguments, so only courseId and areaId are set by this
        // overload.
        getCramSchoolAttr(courseId, null, null, areaId, resultHandler);
    }



}
