/*
 * Turns the purchased-courses response into a list of MyCourseObj for the ResultHandler. After
 * stripping a leading byte order mark and reading "ret", the moduleId chooses one key to read from
 * both "validgoods" and "invalidgoods": "1" reads "course", "2" reads "onevone" and "3" reads
 * "video". Valid items are added first and invalid ones after them, built by the matching
 * ApiCaller method with the flag false or true. Every outcome reaches doResult as the list plus a
 * MyError.
 */
package com.melrerex.xiaoshengchu.web;

import com.google.gson.Gson;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.MyCourseObj;
import com.melrerex.xiaoshengchu.model.Onevonebook;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: MyCoursesHandler
 */
class MyCoursesHandler extends AsyncHttpResponseHandler {
    /**
     * Compared as a string against "1", "2" and "3"; any other value leaves the list empty even
     * when ret is OK.
     */
    private final String moduleId;
    private final ApiCaller.ResultHandler resultHandler;

    MyCoursesHandler(ApiCaller.ResultHandler resulthandler, String s) {
        super();
        resultHandler = resulthandler;
        moduleId = s;
    }
    @Override
    public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable) {
        if (resultHandler != null) {
            MyError myerror = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
            resultHandler.doResult(null, myerror);
        }
    }

    @Override
    public void onSuccess(int i, Header aheader[], byte abyte0[]) {
        ErrorCode errorcode = null;
        String result = new String(abyte0);
        ArrayList<MyCourseObj> myCourseObjs = new ArrayList();
        Onevonebook onevonebook = new Onevonebook();
        Gson gson = new Gson();
        // A leading byte order mark would make the text invalid JSON, so it is cut off before
        // parsing.
        if (result != null && result.startsWith("\uFEFF"))
            result = result.substring(1);
        try {

                Logger.getLogger().e("getMyCourses:"+result);
                JSONObject jsonobj = new JSONObject(result);
                // A missing or non-integer "ret" throws and is caught below, giving Error.
                int ret = jsonobj.getInt("ret");
                errorcode = ErrorCode.getErrorCode(ret);
                if (errorcode == ErrorCode.OK) {
                    // Both objects must be present, even when one is empty, since getJSONObject
                    // throws and the whole response becomes Error.
                    JSONObject validGoodsobj = jsonobj.getJSONObject("validgoods");
                    JSONObject inValidGoodsobj = jsonobj.getJSONObject("invalidgoods");
                    JSONObject onevonebookobj = validGoodsobj.optJSONObject("onevonebook");
                    Onevonebook parsedOnevonebook = onevonebookobj == null ? null : (Onevonebook) gson.fromJson(onevonebookobj.toString(), (new MyCoursesOnevonebookToken(this)).getType());
                    if ("3".equals(moduleId)) {
                        if (validGoodsobj.has("video")) {
                            JSONArray array= validGoodsobj.getJSONArray("video");
                            myCourseObjs.addAll(ApiCaller.getVideoCourse(array, false));
                        }
                    } else if ("2".equals(moduleId)) {
                        if (validGoodsobj.has("onevone")) {
                            // The one-to-one booking entry is considered only when "onevone" is
                            // also present, and goes to index 0 so it is listed ahead of the
                            // courses.
                            if (validGoodsobj.has("onevonebook")) {
                                JSONObject jsonarr = validGoodsobj.getJSONObject("onevonebook");
                                if (jsonarr != null) {
                                    MyCourseObj temp = ApiCaller.getVipOnevonebook(jsonarr);
                                    if (temp != null) {
                                        myCourseObjs.add(0, temp);
                                    }
                                }
                            }
                            myCourseObjs.addAll(ApiCaller.getVipCourse(validGoodsobj.getJSONArray("onevone"), false));
                        }
                    } else if ("1".equals(moduleId)) {
                        if (validGoodsobj.has("course")) {
                            myCourseObjs.addAll(ApiCaller.getNormalCourse(validGoodsobj.getJSONArray("course"), false));
                        }
                    }

                    //添加失效的课程
                    if ("3".equals(moduleId)) {
                        // Expired items are appended after all valid ones, with the flag true
                        // marking them invalid.
                        if (inValidGoodsobj.has("video")) {
                            myCourseObjs.addAll(ApiCaller.getVideoCourse(inValidGoodsobj.getJSONArray("video"), true));
                        }
                    } else if ("2".equals(moduleId)) {
                        if (inValidGoodsobj.has("onevone")) {
                            myCourseObjs.addAll(ApiCaller.getVipCourse(inValidGoodsobj.getJSONArray("onevone"), true));
                        }
                    } else if ("1".equals(moduleId)) {
                        if (inValidGoodsobj.has("course")) {
                            myCourseObjs.addAll(ApiCaller.getNormalCourse(inValidGoodsobj.getJSONArray("course"), true));
                        }
                    }

                } else if (errorcode == null) {
                    errorcode = ErrorCode.Error;
                }

        } catch (Exception e) {
            e.printStackTrace();
            // Items already added before the exception stay in the list that is passed on with
            // Error.
            errorcode = ErrorCode.Error;
        }
        // errorcode is non-null on every path here: OK, a recognised code, or Error.
        MyError myerror = new MyError(errorcode, errorcode.getMessage());
        if (resultHandler != null)
            resultHandler.doResult(myCourseObjs, myerror);
    }
}
