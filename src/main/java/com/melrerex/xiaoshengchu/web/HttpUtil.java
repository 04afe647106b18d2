/*
 * Sends GET and POST requests through one shared AsyncHttpClient, either to a path appended to the
 * fixed server root or to a full URL given by the caller, and logs each request before handing it
 * off. The calls return at once, and the response reaches the supplied AsyncHttpResponseHandler
 * later on the library's callbacks. Two helpers turn a string map into request data: one appends
 * URL-encoded query pairs to a URL, the other adds name-value pairs to a POST body list.
 */
package com.melrerex.xiaoshengchu.web;

import com.melrerex.xiaoshengchu.logger.Logger;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpUtil
{
  private static final String BASE_URL = "http://apps.school-api.example/";
  /**
   * Shared by every method in this class, so all requests go through the same client instance and
   * its settings.
   */
  private static AsyncHttpClient client = new AsyncHttpClient();

  public static void getWithoutBaseUrl(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
  {
    Logger.getLogger().d("getWithoutBaseUrl:" + url);
    // With null params the bare URL is requested; otherwise the library appends the params as a
    // query string.
    if (params != null)
      client.get(url, params, responseHandler);
    else
      client.get(url, responseHandler);
     System.out.println("数据已经获取完了，快去看看有没数据吧...");
  }

  /**
   * url is relative: for example "list.php" is requested as the server root followed by
   * "list.php".
   */
  public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
  {
      String name = getAbsoluteUrl(url);
      if (params != null) {
          Logger.getLogger().d("get url " + name + " params " + String.valueOf(params.toString()));
          client.get(getAbsoluteUrl(url), params, responseHandler);
      } else {
          Logger.getLogger().d("get url " + url);
          client.get(getAbsoluteUrl(url), responseHandler);
      }
  }

    /**
     * Behaves like get, except that url is used exactly as given, with nothing prefixed.
     */
    public static void getTest(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
    {
        if (params != null) {
            Logger.getLogger().d("get url " + url + " params " + String.valueOf(params.toString()));
            client.get(url, params, responseHandler);
        } else {
            Logger.getLogger().d("get url " + url);
            client.get(url, responseHandler);
        }
    }
  /**
   * params must be non-null, because its toString is called for the log line before the request is
   * sent.
   */
  public static void postWithoutBaseUrl(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
  {
    Logger.getLogger().d("post url " + url + " params " + params.toString());
    client.post(url, params, responseHandler);
  }

  /**
   * Relative-path POST; as in postWithoutBaseUrl, params must be non-null because it is logged
   * first.
   */
  public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
  {
      String urlString = getAbsoluteUrl(url);
      Logger.getLogger().d("post url " + urlString + " params " + params.toString());
      client.post(getAbsoluteUrl(url), params, responseHandler);
  }

  private static String getAbsoluteUrl(String relativeUrl)
  {
    return "http://apps.school-api.example/" + relativeUrl;
  }

  /**
   * Every pair is prefixed with "&", so baseUrl is expected to already end in a query, e.g.
   * "a?x=1" with {k:"v w"} gives "a?x=1&k=v+w". Pairs follow HashMap iteration order, not
   * insertion order.
   */
  public static String getUrlWithParam(String baseUrl, HashMap<String, String> params)
  {
    Set keySet = params.keySet();
    String urlParams = "";
    Iterator keys = keySet.iterator();
    while (keys.hasNext())
    {
      String key = (String)keys.next();
      String value = (String)params.get(key);
      urlParams = urlParams + "&" + encodeParam(key) + "=" + encodeParam(value);
    }
    String url = baseUrl + urlParams;
    Logger.getLogger().d("url" + url);
    return url;
  }

  private static String encodeParam(String s)
  {
    try {
      // String.valueOf turns a null key or value into the text "null" rather than failing;
      // URLEncoder encodes spaces as "+".
      return URLEncoder.encode(String.valueOf(s), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every Java platform must support, so this fallback returns the raw text
      // only if encoding somehow fails.
      return String.valueOf(s);
    }
  }

  /**
   * Adds one pair per map entry to the given list in place and returns that same list; a null list
   * is replaced by a new one. Null values are kept as given.
   */
  public static List<NameValuePair> getPostDataWithParam(List<NameValuePair> postData, HashMap<String, String> params)
  {
    if (postData == null)
      postData = new ArrayList();
      Set keySet = params.keySet();
    Iterator keys = keySet.iterator();
    while (keys.hasNext()){
        String key = (String)keys.next();
      String value = (String)params.get(key);
      postData.add(new BasicNameValuePair(key, value));
    }
    Logger.getLogger().d("postData" + postData);
    return postData;
  }
}
