/*
 * Parses a teacher-comments response: it reads the integer "ret" and, only when it maps to OK,
 * decodes the "list" array into SirDetails_branch items through Gson. Failures of any kind reach
 * the ResultHandler as Error, with the list left empty.
 */
package com.melrerex.xiaoshengchu.web;

import com.google.gson.Gson;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.SirDetails_branch;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: TeacherCommentsHandler
 */
class  TeacherCommentsHandler extends AsyncHttpResponseHandler {

    private final ApiCaller.ResultHandler resultHandler;

    TeacherCommentsHandler(ApiCaller.ResultHandler resulthandler) {
        super();
        resultHandler = resulthandler;
    }

    /**
     * Transport failure reports null data with the generic Error code.
     */
    public void onFailure(int i, Header aheader[], byte abyte0[], Throwable throwable)        {
        if(resultHandler != null)  {
            MyError myerror = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
            resultHandler.doResult(null, myerror);
        }
    }

    public void onSuccess(int i, Header aheader[], byte abyte0[]) {
        ErrorCode errorcode;
        String result = new String(abyte0);
        Logger.getLogger().e("getTeacherComments:"+result);
        Gson gson = new Gson();
        // Starts empty, so non-OK codes and parse failures pass an empty list rather than null.
        List<SirDetails_branch> sir_comments = new ArrayList();

            try {
                JSONObject jsonobj = new JSONObject(result);

                // "ret" must be present and numeric; otherwise the exception is caught and
                // reported as Error.
                int rtn = jsonobj.getInt("ret");
                errorcode = ErrorCode.getErrorCode(rtn);

                    if (errorcode == ErrorCode.OK) {
                        JSONArray listarr = jsonobj.getJSONArray("list");
                        // Gson replaces the empty default with the parsed list; a missing "list"
                        // key throws and is caught below.
                        sir_comments = (List)gson.fromJson(listarr.toString(), (new TeacherCommentsBranchToken(this)).getType());
                        errorcode = ErrorCode.OK;
                    } else if (errorcode == null)
                        errorcode = ErrorCode.Error;

            } catch (Exception e1) {
                e1.printStackTrace();
                errorcode = ErrorCode.Error;
            }
        // errorcode is assigned on every path before this point: OK, a recognised code, or Error.
        MyError myerror = new MyError(errorcode, errorcode.getMessage());
        if(resultHandler != null)
          resultHandler.doResult(sir_comments, myerror);
    }
}
