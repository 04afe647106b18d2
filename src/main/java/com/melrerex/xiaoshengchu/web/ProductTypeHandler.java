/*
 * Parses the booking-options response into one Yuyueattr_object that holds city, grade, study
 * type, section and date lists plus a teacher object. After the byte order mark is stripped, "ret"
 * is read as text, turned into an int and mapped to an ErrorCode. Only OK leads to parsing, with
 * each list decoded by Gson through its own TypeToken subclass. The result object and a MyError
 * are always passed to doResult when a ResultHandler is set; the object stays null for non-OK
 * codes.
 */
package com.melrerex.xiaoshengchu.web;

import com.google.gson.Gson;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.Yuyue_citylist;
import com.melrerex.xiaoshengchu.model.Yuyue_datelist;
import com.melrerex.xiaoshengchu.model.Yuyue_gradelist;
import com.melrerex.xiaoshengchu.model.Yuyue_sectionlist;
import com.melrerex.xiaoshengchu.model.Yuyue_sirobj;
import com.melrerex.xiaoshengchu.model.Yuyue_studytypelist;
import com.melrerex.xiaoshengchu.model.Yuyueattr_object;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ProductTypeHandler
 * @Description: 获取产品预约类别接口，以及规定时间段内可预约老师
 */
class ProductTypeHandler extends AsyncHttpResponseHandler {

    private final ApiCaller.ResultHandler resultHandler;

    ProductTypeHandler(ApiCaller.ResultHandler resulthandler) {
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
        Yuyueattr_object yuyueattr_obj = null;
        String result = new String(abyte0);
        MyError myerror = null;
        Logger.getLogger().e("getProductType  date:"+result);

        Gson gson = new Gson();

            try {
                // Strips a leading byte order mark so JSONObject can parse the body.
                if (result != null && result.startsWith("\uFEFF")) {
                    result = result.substring(1);
                }
                JSONObject jsonobj = new JSONObject(result);
                String ret = jsonobj.getString("ret");
                int rtn = Integer.parseInt(ret);
                // Null when the number is not a known code; handled below.
                ErrorCode errorcode = ErrorCode.getErrorCode(rtn);

                    if (errorcode == ErrorCode.OK) {
                        // Created before any list is parsed, so a JSONException in the parsing
                        // below still passes on this partly filled object, together with Error.
                        yuyueattr_obj = new Yuyueattr_object();
                        ArrayList citylistarr = new ArrayList();
                        ArrayList gradelistarr = new ArrayList();
                        ArrayList studytypelistarr = new ArrayList();
                        ArrayList sectionlistarr = new ArrayList();
                        ArrayList datelistarr = new ArrayList();

                        Yuyue_sirobj sirobj = new Yuyue_sirobj();

                        // All five arrays and the "teacher" object are required; if any one is
                        // missing, getJSONArray or getJSONObject throws and the catch reports
                        // Error.
                        List<Yuyue_citylist> citylist = (List)gson.fromJson(jsonobj.getJSONArray("city_list").toString(), (new ProductTypeCitylistToken(this)).getType());

                        List<Yuyue_gradelist> gradelist = (List)gson.fromJson(jsonobj.getJSONArray("grade_list").toString(), (new ProductTypeGradelistToken(this)).getType());

                        List<Yuyue_studytypelist> studytypelist = (List)gson.fromJson(jsonobj.getJSONArray("studytype_list").toString(), (new ProductTypeStudytypelistToken(this)).getType());

                        List<Yuyue_sectionlist> sectionlist = (List)gson.fromJson(jsonobj.getJSONArray("section_list").toString(), (new ProductTypeSectionlistToken(this)).getType());

                        List<Yuyue_datelist> datelist = (List)gson.fromJson(jsonobj.getJSONArray("date_list").toString(), (new ProductTypeDatelistToken(this)).getType());

                         sirobj = (Yuyue_sirobj)gson.fromJson(jsonobj.getJSONObject("teacher").toString(), (new ProductTypeSirobjToken(this)).getType());

                        yuyueattr_obj.setCity_list(citylist);
                        yuyueattr_obj.setGrade_list(gradelist);
                        yuyueattr_obj.setStudytype_list(studytypelist);
                        yuyueattr_obj.setSection_list(sectionlist);
                        yuyueattr_obj.setDate_list(datelist);
                        yuyueattr_obj.setSirobj(sirobj);

                        myerror = new MyError(errorcode, errorcode.getMessage());
                        // Reads the branch of the parsed teacher for the log.
                        Logger.getLogger().e("getRetyuyueattr_obj~~~~" + yuyueattr_obj.getSirobj().getBranch());
                        // The success message passed on is the literal "ok", replacing the one
                        // built just above.
                        myerror = new MyError(errorcode, "ok");

                    } else if (errorcode == null) {
                        errorcode = ErrorCode.Error;
                        myerror = new MyError(errorcode, errorcode.getMessage());
                    }else if(errorcode == ErrorCode.AlreadyYuyueError){
                        errorcode = ErrorCode.AlreadyYuyueError;
                        myerror = new MyError(errorcode, errorcode.getMessage());
                    } else {
                        myerror = new MyError(errorcode, errorcode.getMessage());
                    }
            } catch (JSONException e1) {
                e1.printStackTrace();
                // Malformed JSON or a missing key ends here with the generic Error.
                myerror = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
            }

        if (resultHandler != null)
            resultHandler.doResult(yuyueattr_obj, myerror);
    }

}
