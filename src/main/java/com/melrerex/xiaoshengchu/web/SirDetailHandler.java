/*
 * Parses a teacher-detail response into a SirDetailsObject made of a "data" object, a course list
 * and a video list. The body has any byte order mark stripped, its "ret" text is turned into an
 * int, and that is mapped to an ErrorCode. Only OK fills the object, through Gson with a class
 * literal for the data and TypeToken subclasses for the lists. The object and a MyError reach
 * doResult whenever a ResultHandler is set.
 */
package com.melrerex.xiaoshengchu.web;

import com.google.gson.Gson;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.SirDetailsObject;
import com.melrerex.xiaoshengchu.model.SirDetails_course_list;
import com.melrerex.xiaoshengchu.model.SirDetails_data;
import com.melrerex.xiaoshengchu.model.SirDetails_video_list;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SirDetailHandler
 */
class SirDetailHandler  extends AsyncHttpResponseHandler {

    private final ApiCaller.ResultHandler resultHandler;

    SirDetailHandler(ApiCaller.ResultHandler resulthandler) {
        super();
        resultHandler = resulthandler;
    }

    /**
     * Transport failure reports null data with the generic Error code.
     */
    public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable) {
        if (resultHandler != null) {
            MyError myerror = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
            resultHandler.doResult(null, myerror);
        }
    }

    public void onSuccess(int i, Header aheader[], byte abyte0[]) {
        String result = new String(abyte0);
        Logger.getLogger().e("get_SirDetail data:"+result);
        MyError myerror = null;
        Gson gson = new Gson();
        // Created up front, so doResult gets this object even for error codes or parse failures,
        // left empty in those cases.
        SirDetailsObject sirdetail = new SirDetailsObject();
        try {
            if (result != null&&result.startsWith("\uFEFF"))
                result = result.substring(1);
            JSONObject jsonobj = new JSONObject(result);
            // The logged retStr is then parsed as a decimal integer.
            String retStr= jsonobj.getString("ret");
            Logger.getLogger().e("retStr"+retStr);
            int rtn= Integer.parseInt(retStr);
            ErrorCode errorcode = ErrorCode.getErrorCode(rtn);

                if (errorcode == ErrorCode.OK) {
                    ArrayList arraylist = new ArrayList();
                    ArrayList arraylist1 = new ArrayList();
                    // "data", "course_list" and "video_list" are all required; a missing key
                    // throws JSONException, which is caught and reported as Error.
                    SirDetails_data datalist = (SirDetails_data)gson.fromJson(jsonobj.getString("data"), SirDetails_data.class);

                    List<SirDetails_course_list> course_list = (List)gson.fromJson(jsonobj.getJSONArray("course_list").toString(), (new SirDetailCourseListToken(this)).getType());

                    List<SirDetails_video_list> video_list = (List)gson.fromJson(jsonobj.getJSONArray("video_list").toString(), (new SirDetailVideoListToken(this)).getType());

                    sirdetail.setData(datalist);
                    sirdetail.setCourse_list(course_list);
                    sirdetail.setVideo_list(video_list);
                    myerror = new MyError(errorcode, errorcode.getMessage());
                } else if (errorcode == null) {
                    errorcode = ErrorCode.Error;
                    myerror = new MyError(errorcode, errorcode.getMessage());
                } else {
                    myerror = new MyError(errorcode, errorcode.getMessage());
                }

        } catch (JSONException e1) {
            e1.printStackTrace();
            // Any JSON failure leaves sirdetail as filled so far and reports Error.
            myerror = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
        }
        if (resultHandler != null)
            resultHandler.doResult(sirdetail, myerror);
    }

}
