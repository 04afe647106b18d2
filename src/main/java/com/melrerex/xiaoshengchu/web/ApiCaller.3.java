package com.melrerex.xiaoshengchu.web;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.ConfirmOrder;
import com.melrerex.xiaoshengchu.model.CourseGood;
import com.melrerex.xiaoshengchu.model.CourseOrder;
import com.melrerex.xiaoshengchu.model.CramSchoolOrderGood;
import com.melrerex.xiaoshengchu.model.OneToOneGood;
import com.melrerex.xiaoshengchu.util.MyCipher;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCaller {

    public interface ResultHandler<Result> {
        /**
         * 请求结果的回调接口
         * @param result 正确的返回值，可以为null
         * @param error  错误的返回值，错误码和错误信息都有，错误码为OK表示正确的返回值
         */
        void doResult(Result result, MyError error);
    }

    /**
     * 获取支付宝key
     */
    public static void getAlipayKey(final String accessToken, final ResultHandler<String> resultHandler) {
        String url = "api/order/get_alipay_key";
        RequestParams params = new RequestParams();
        params.put("access_token", accessToken);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (resultHandler != null) {
                    MyError theError = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    resultHandler.doResult(null, theError);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultStr = new String(responseBody);
                // the response holds the key, so it is not logged
                Logger.getLogger().e("getAlipayKey data received");
                String result = null;
                ErrorCode errorCode = null;
                MyError error = null;
                if(resultStr != null && resultStr.startsWith("\ufeff")) {
                    resultStr = resultStr.substring(1);
                }
                try {
                    JSONObject itemObj = new JSONObject(resultStr);
                    String retStr = itemObj.getString("ret");
                    errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
                    if(errorCode == ErrorCode.OK) {
                        result = itemObj.getString("key");
                    }else if(errorCode == null) {
                        errorCode = ErrorCode.Error;
                    }
                    error = new MyError(errorCode, errorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = ErrorCode.Error;
                    error = new MyError(errorCode, errorCode.getMessage());
                }
                if(resultHandler != null) {
                    resultHandler.doResult(result, error);
                }
            }
        });
    }

    /**
     * 获取订单数量
     * @param resultHandler 正确的返回值为 String 类型，表示数量
     */
    public static void getOrderCount(String token, final ResultHandler<String> resultHandler) {
        String url = "api/order/get_order_count";
        RequestParams params = new RequestParams();
        params.put("token", token);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (resultHandler != null) {
                    MyError theError = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    resultHandler.doResult(null, theError);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultStr = new String(responseBody);
                Logger.getLogger().e("getOrderCount data:" + resultStr);
                String result = null;
                ErrorCode errorCode = null;
                MyError error = null;
                if(resultStr != null && resultStr.startsWith("\ufeff")) {
                    resultStr = resultStr.substring(1);
                }
                try {
                    JSONObject itemObj = new JSONObject(resultStr);
                    String retStr = itemObj.getString("ret");
                    errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
                    if(errorCode == ErrorCode.OK) {
                        result = itemObj.getString("count");
                    }else if(errorCode == null) {
                        errorCode = ErrorCode.Error;
                    }
                    error = new MyError(errorCode, errorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = ErrorCode.Error;
                    error = new MyError(errorCode, errorCode.getMessage());
                }
                if(resultHandler != null) {
                    resultHandler.doResult(result, error);
                }
            }
        });
    }

    /**
     * 提交订单
     * @param resultHandler 正确的返回值为 String 类型的订单id
     */
    public static void submitOrder(String token, ResultHandler<String> resultHandler) {
        submitOrder(token, null, null, resultHandler);
    }


    /**
     * 提交订单
     * @param userName 为null可不填写
     * @param userMobile 为null可不填写
     * @param resultHandler 正确的返回值为 String 类型的订单id
     */
    public static void submitOrder(String token, String userName, String userMobile, ResultHandler<String> resultHandler) {
        String url = "api/order/submit_order";
        RequestParams params = new RequestParams();
        Map<String, String> paramMap = new TreeMap<String, String>();
        paramMap.put("token", token);

        if(userName != null) {
            paramMap.put("stdname", userName);
        }

        if(userMobile != null) {
            paramMap.put("stdmobile", userMobile);
        }

        paramMap.put("level", Define.PROJECT_TARGET);

        params.put("sign", encryptParams(paramMap));

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (resultHandler != null) {
                    MyError theError = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    resultHandler.doResult(null, theError);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultStr = new String(responseBody);
                String result = null;
                Logger.getLogger().e("submit_pay result:" + resultStr);
                ErrorCode errorCode = null;
                MyError error = null;
                if(resultStr != null && resultStr.startsWith("\ufeff")) {
                    resultStr = resultStr.substring(1);
                }
                try {
                    JSONObject itemObj = new JSONObject(resultStr);
                    String retStr = itemObj.getString("ret");
                    errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
                    if(errorCode == ErrorCode.OK) {
                        String orderStr = itemObj.getString("orderid");
                        result = MyCipher.decryptByPublic(orderStr);
                    }else if(errorCode == null) {
                        errorCode = ErrorCode.Error;
                    }
                    error = new MyError(errorCode, errorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = ErrorCode.Error;
                    error = new MyError(errorCode, errorCode.getMessage());
                }
                if(resultHandler != null) {
                    resultHandler.doResult(result, error);
                }
            }
        });
    }

    /**
     * 提交订单后的确认
     * @param resultHandler 正确的返回值为 ConfirmOrder 类型
     */
    public static void confirmOrder(String token, String sessId, final ResultHandler<ConfirmOrder> resultHandler) {
        String url = "api/order/confirm_order";
        RequestParams params = new RequestParams();
        params.put("token", token);
        params.put("sessid", sessId);
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (resultHandler != null) {
                    MyError theError = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    resultHandler.doResult(null, theError);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultStr = new String(responseBody);
                Logger.getLogger().e("confirmOrder data:" + resultStr);
                ConfirmOrder confirmOrder = null;
                ErrorCode errorCode = null;
                MyError error = null;
                if(resultStr != null && resultStr.startsWith("\ufeff")) {
                    resultStr = resultStr.substring(1);
                }

                try {
                    JSONObject itemObj = new JSONObject(resultStr);
                    String retStr = itemObj.getString("ret");
                    errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
                    if(errorCode == ErrorCode.OK) {
                        confirmOrder = new ConfirmOrder();

                        confirmOrder.setTotal(itemObj.getDouble("total"));

                        confirmOrder.setCramSchoolOrders(getCramSchoolGoodsOrder(itemObj.getJSONArray("course")));

                        confirmOrder.setOneToOneOrders(getOneToOneGoodsOrder(itemObj.getJSONArray("onevone")));

                        confirmOrder.setVideoOrders(getVideoGoodsOrder(itemObj.getJSONArray("video")));
                    }else if(errorCode == null) {
                        errorCode = ErrorCode.Error;
                    }
                    error = new MyError(errorCode, errorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = ErrorCode.Error;
                    error = new MyError(errorCode, errorCode.getMessage());
                }
                if(resultHandler != null) {
                    resultHandler.doResult(confirmOrder, error);
                }
            }
        });
    }

    private static ArrayList<CourseGood> getVideoGoodsOrder(JSONArray theJSONArray) throws JSONException{
        ArrayList<CourseGood> theList = new ArrayList<CourseGood>();
        for(int i = 0; i < theJSONArray.length(); i++) {
            CourseGood good = new CourseGood();
            JSONObject obj = theJSONArray.getJSONObject(i);
            good.setCourseId(obj.getString("videoid"));
            good.setCoverUrl(obj.getString("cover"));
            good.setCoursePrice(obj.getDouble("price"));
            good.setSections(obj.getInt("sections"));
            good.setCourseName(obj.getString("name"));
            theList.add(good);
        }
        return theList;
    }

    private static ArrayList<OneToOneGood> getOneToOneGoodsOrder(JSONArray theJSONArray) throws JSONException{
        ArrayList<OneToOneGood> theList = new ArrayList<OneToOneGood>();
        for(int i = 0; i < theJSONArray.length(); i++) {
            OneToOneGood good = new OneToOneGood();
            JSONObject jsonObj = theJSONArray.getJSONObject(i);
            good.setCourseId(jsonObj.getString("onevoneid"));
            good.setCourseName(jsonObj.getString("name"));
            good.setCoursePrice(jsonObj.getDouble("price"));
            good.setCoverUrl(jsonObj.getString("cover"));
            good.setGrade(jsonObj.getString("grade"));
            good.setSubject(jsonObj.getString("subject"));
            good.setBranch(jsonObj.getString("branch"));
            good.setSections(jsonObj.getInt("sections"));
            theList.add(good);
        }
        return theList;
    }


    private static ArrayList<CramSchoolOrderGood> getCramSchoolGoodsOrder(JSONArray theJSONArray) throws JSONException{
        ArrayList<CramSchoolOrderGood> theList = new ArrayList<CramSchoolOrderGood>();
        for(int i = 0; i < theJSONArray.length(); i++) {
            JSONObject jsonObj = theJSONArray.getJSONObject(i);
            CramSchoolOrderGood good = new CramSchoolOrderGood();
            good.setCourseId(jsonObj.getString("courseid"));
            good.setCourseName(jsonObj.getString("name"));
            good.setCoursePrice(jsonObj.getDouble("price"));
            good.setSections(jsonObj.getInt("sections"));
            good.setCoverUrl(jsonObj.getString("cover"));
            good.setGrade(jsonObj.getString("grade"));
            good.setSubject(jsonObj.getString("subject"));
            good.setBranch(jsonObj.getString("branch"));
            good.setStartTime(jsonObj.getString("time_range"));
            good.setTeacher(jsonObj.getString("teacher"));
            good.setTimeSection(jsonObj.getString("begintime"));
            good.setJoin(jsonObj.getInt("isjoin"));
            theList.add(good);
        }
        return theList;
    }

    /**
     * 获取订单信息
     */
    public static void getOrder(String token, String status, int page, int count,
                                final ResultHandler<ArrayList<CourseOrder>> resultHandler) {
        String url = "api/order/get_order";
        RequestParams params = new RequestParams();

        Map<String, String> paramsMap = new TreeMap<String, String>();
        paramsMap.put("token", token);
        paramsMap.put("status", status);
        paramsMap.put("page", (page + ""));
        paramsMap.put("count", (count + ""));
        Logger.getLogger().e("get_order:" + "page:" + page + ",count:" + count);
        params.put("sign", encryptParams(paramsMap));
        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] responseBody, Throwable error) {
                if (resultHandler != null) {
                    MyError theError = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
                    resultHandler.doResult(null, theError);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String resultStr = new String(responseBody);
                Logger.getLogger().e("get_order:" + resultStr);
                ArrayList<CourseOrder> courseOrderList = null;
                ErrorCode errorCode = null;
                MyError error = null;
                if(resultStr != null && resultStr.startsWith("\ufeff")) {
                    resultStr = resultStr.substring(1);
                }
                try {
                    JSONObject itemObj = new JSONObject(resultStr);
                    String retStr = itemObj.getString("ret");
                    errorCode = ErrorCode.getErrorCode(Integer.parseInt(retStr));
                    if(errorCode == ErrorCode.OK) {
                        courseOrderList = new ArrayList<CourseOrder>();
                        JSONArray itemJSONList = itemObj.getJSONArray("list");
                        for(int i = 0; i < itemJSONList.length(); i++) {
                            JSONObject jsonObj = itemJSONList.getJSONObject(i);
                            CourseOrder courseOrder = new CourseOrder();
                            courseOrder.setOrderId(MyCipher.decryptByPublic(jsonObj.getString("orderid_code")));
                            courseOrder.setPayDealId(MyCipher.decryptByPublic(jsonObj.getString("paydealid_code")));
                            courseOrder.setStdname(jsonObj.getString("stdname"));
                            courseOrder.setStdmobile(MyCipher.decryptByPublic(jsonObj.getString("stdmobile")));
                            courseOrder.setPay(jsonObj.getString("ispay"));
                            courseOrder.setCancel(jsonObj.getString("iscancel"));
                            ArrayList<CourseGood> goods = new ArrayList<CourseGood>();
                            ArrayList<CramSchoolOrderGood> cramSchoolGoods = getCramSchoolGoods(jsonObj.getJSONArray("course"));
                            ArrayList<OneToOneGood> oneToOneGoods = getOneToOneGoods(jsonObj.getJSONArray("onevone"));
                            ArrayList<CourseGood> videoGoods = getVideoGoods(jsonObj.getJSONArray("video"));
                            goods.addAll(cramSchoolGoods);
                            goods.addAll(oneToOneGoods);
                            goods.addAll(videoGoods);
                            courseOrder.setCourses(goods);

                            if(cramSchoolGoods.size() == 0 && oneToOneGoods.size() == 0 && videoGoods.size() > 0) {
                                courseOrder.setCourseCode(2);//只有录播课
                            }else if(videoGoods.size() > 0) {
                                courseOrder.setCourseCode(1);//有录播课
                            }else {
                                courseOrder.setCourseCode(0);
                            }

                            courseOrderList.add(courseOrder);
                        }
                    }else if(errorCode == null) {
                        errorCode = ErrorCode.Error;
                    }
                    error = new MyError(errorCode, errorCode.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = ErrorCode.Error;
                    error = new MyError(errorCode, errorCode.getMessage());
                }
                if(resultHandler != null) {
                    resultHandler.doResult(courseOrderList, error);
                }
            }
        });
    }

    private static ArrayList<CourseGood> getVideoGoods(JSONArray theJSONArray) throws JSONException{
        ArrayList<CourseGood> theList = new ArrayList<CourseGood>();
        for(int i = 0; i < theJSONArray.length(); i++) {
            CourseGood good = new CourseGood();
            JSONObject theJSONObj = theJSONArray.getJSONObject(i);

            if(i == 0) {
                good.setFirst(true);
            }
            good.setIsyang(theJSONArray.length());
            good.setCourseId(theJSONObj.getString("videoid"));
            good.setCourseName(theJSONObj.getString("name"));
            good.setCoursePrice(theJSONObj.getDouble("price"));
            good.setCoverUrl(theJSONObj.getString("cover"));
            good.setGrade(theJSONObj.getString("grade"));
            good.setSections(theJSONObj.getInt("items"));
            good.setSubject(theJSONObj.getString("subject"));
            good.setId(theJSONObj.getInt("id"));
            good.setReturnstatus(theJSONObj.getInt("returnstatus"));	//  退款状态
            good.setModuleid(theJSONObj.getInt("moduleid"));
            good.setIsshow(theJSONObj.getInt("is_show_return_button"));
            theList.add(good);
        }
        return theList;
    }

    private static ArrayList<OneToOneGood> getOneToOneGoods(JSONArray theJSONArray) throws JSONException{
        ArrayList<OneToOneGood> theList = new ArrayList<OneToOneGood>();
        for(int i = 0; i < theJSONArray.length(); i++) {
            JSONObject theJSONObj = theJSONArray.getJSONObject(i);
            OneToOneGood theObj = new OneToOneGood();
            if(i == 0) {
                theObj.setFirst(true);
            }
            theObj.setIsyang(theJSONArray.length());
            theObj.setCourseId(theJSONObj.getString("onevoneid"));
            theObj.setCourseName(theJSONObj.getString("name"));
            theObj.setCoursePrice(theJSONObj.getDouble("price"));
            theObj.setCoverUrl(theJSONObj.getString("cover"));
            theObj.setGrade(theJSONObj.getString("grade"));
            theObj.setSubject(theJSONObj.getString("subject"));
            theObj.setBranch(theJSONObj.getString("branch"));
            theObj.setSections(theJSONObj.getInt("sections"));
            theObj.setId(theJSONObj.getInt("id"));
            theObj.setReturnstatus(theJSONObj.getInt("returnstatus"));	//  退款状态
            theObj.setModuleid(theJSONObj.getInt("moduleid"));
            theObj.setIsshow(theJSONObj.getInt("is_show_return_button"));
            theList.add(theObj);
        }
        return theList;
    }

    private static ArrayList<CramSchoolOrderGood> getCramSchoolGoods(JSONArray theJSONArray) throws JSONException{
        ArrayList<CramSchoolOrderGood> theList = new ArrayList<CramSchoolOrderGood>();
        for(int i = 0; i < theJSONArray.length(); i++) {
            JSONObject jsonObj = theJSONArray.getJSONObject(i);
            CramSchoolOrderGood good = new CramSchoolOrderGood();
            if(i == 0) {
                good.setFirst(true);
            }
            good.setIsyang(theJSONArray.length());
            good.setCourseId(jsonObj.getString("courseid"));
            good.setCourseName(jsonObj.getString("name"));
            good.setCoursePrice(jsonObj.getDouble("price"));
            good.setSections(jsonObj.getInt("sections"));
            good.setCoverUrl(jsonObj.getString("cover"));
            good.setGrade(jsonObj.getString("grade"));
            good.setSubject(jsonObj.getString("subject"));
            good.setBranch(jsonObj.getString("branch"));
            good.setTeacher(jsonObj.getString("teacher"));
            good.setStartTime(jsonObj.getString("begintime"));
            good.setTimeSection(jsonObj.getString("time_range"));
            good.setJoin(jsonObj.getInt("isjoin"));
            good.setId(jsonObj.getInt("id"));
            good.setReturnstatus(jsonObj.getInt("returnstatus"));	//  退款状态
            good.setModuleid(jsonObj.getInt("moduleid"));
            good.setIsshow(jsonObj.getInt("is_show_return_button"));
            theList.add(good);
        }
        return theList;
    }

}
