package com.melrerex.xiaoshengchu.web;
import android.os.AsyncTask;
import com.melrerex.xiaoshengchu.define.Define;
import com.melrerex.xiaoshengchu.error.ErrorCode;
import com.melrerex.xiaoshengchu.error.MyError;
import com.melrerex.xiaoshengchu.logger.Logger;
import com.melrerex.xiaoshengchu.model.AdvertObject;
import com.melrerex.xiaoshengchu.model.Category;
import com.melrerex.xiaoshengchu.model.HotObject;
import com.melrerex.xiaoshengchu.model.InfoArticle;
import com.melrerex.xiaoshengchu.model.News;
import com.melrerex.xiaoshengchu.model.Paper;
import com.melrerex.xiaoshengchu.util.MyJSONObject;
import com.melrerex.xiaoshengchu.util.NetUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.conn.ClientConnectionManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiCaller {



	/**
	 * Every path below passes a non-null MyError. Result is null on network failure and may be
	 * null or partial otherwise, so check the error code before using it.
	 */
	public interface ResultHandler<Result> {
		public void doResult(Result result, MyError myError);
	}

	public static void getBanners(String level, String siteId,
			final ResultHandler<HashMap<String, Object>> resultHandler) {

		String url = "api/index/init";
		RequestParams params = new RequestParams();
		params.put("level", level);
		params.put("siteid", siteId);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				if (resultHandler != null) {
					resultHandler.doResult(null, new MyError(ErrorCode.Error,
							ErrorCode.Error.getMessage()));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				// new String uses the platform default charset, which is UTF-8 on Android.
				String resultStr = new String(responseBody);

				Logger.getLogger().e("getBanners:" + resultStr);

				// The map is always passed to the handler, even on error. Sections the response
				// omitted have no key. If parsing throws partway, sections read before the throw
				// stay in the map.
				HashMap<String, Object> resultMap = new HashMap<String, Object>();

				ErrorCode mErrorCode = null;

				try {
					JSONObject rootObj = new JSONObject(resultStr);

					int ret = rootObj.getInt("ret");

					mErrorCode = ErrorCode.getErrorCode(ret);

					// Only OK fills the map. Any other known code is passed through unchanged, and
					// a code getErrorCode does not recognise becomes Error.
					if (mErrorCode == ErrorCode.OK) {
						if (rootObj.has("bannerlist")) {
							JSONObject bannersObj = rootObj
									.getJSONObject("bannerlist");

							if (bannersObj.has("index")) {
								resultMap.put(
										"adverts",
										getBanner(bannersObj
												.getJSONArray("index")));
							}

							if (bannersObj.has("index_special")) {
								resultMap.put(
										"projects",
										getBanner(bannersObj
												.getJSONArray("index_special")));
							}
						}

						if (rootObj.has("contentlist")) {
							resultMap.put(
									"hots",
									getFocus(rootObj
											.getJSONArray("contentlist")));
						}

					} else if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}

				} catch (Exception e) {
					
					// Catching Exception also covers the NumberFormatException that getFocus can
					// throw while converting dates.
					e.printStackTrace();
					
					mErrorCode = ErrorCode.Error;
				}

				MyError mError = new MyError(mErrorCode, mErrorCode.getMessage());

				if (resultHandler != null) {
					resultHandler.doResult(resultMap, mError);
				}

			}
		});
	}

	public static ArrayList<AdvertObject> getBanner(JSONArray jsonArray)
			throws JSONException {
		ArrayList<AdvertObject> resultArray = null;

		// Returns null, not an empty list, when the array is absent or empty, so "adverts" or
		// "projects" can map to null. A missing field in any element throws JSONException and
		// aborts the whole list.
		if (jsonArray != null && jsonArray.length() > 0) {

			resultArray = new ArrayList<AdvertObject>();

			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject obj = jsonArray.getJSONObject(i);

				AdvertObject aObj = new AdvertObject();
				aObj.setTitle(obj.getString("title"));
				aObj.setImageUrl(obj.getString("thumb"));
				aObj.setUrl(obj.getString("link"));
				aObj.setDesc(obj.getString("desc"));
				aObj.setOpenInApp(obj.getInt("opentype"));

				resultArray.add(aObj);
			}
		}

		return resultArray;
	}

	public static ArrayList<HotObject> getFocus(JSONArray jsonArray)
			throws JSONException {
		ArrayList<HotObject> list = null;

		// Same null-for-empty rule as getBanner. Every listed field is required in each element.
		if (jsonArray != null && jsonArray.length() > 0) {

			list = new ArrayList<HotObject>();
			for (int i = 0; i < jsonArray.length(); i++) {

				JSONObject obj = jsonArray.getJSONObject(i);

				HotObject hObj = new HotObject();

				News news = new News();
				news.setId(obj.getString("id"));
				news.setCatid(obj.getString("catid"));
				news.setTitle(obj.getString("title"));
				news.setDescription(obj.getString("description"));

				String inputTime = obj.getString("inputtime");

				// An empty inputtime gives an empty date string instead of a parse error.
				if (inputTime != null && !"".equals(inputTime)) {
					// inputtime is read as whole seconds since the epoch and scaled to
					// milliseconds, so "1400000000" becomes 1400000000000. A non-numeric value
					// throws NumberFormatException, which is not a JSONException; getBanners
					// handles it only because it catches Exception.
					Date date = new Date((long) Long.parseLong(inputTime) * 1000);
					// The "MM-dd" pattern drops the year and the time of day. It formats in the
					// device's default time zone.
					SimpleDateFormat sf = new SimpleDateFormat("MM-dd");
					inputTime = sf.format(date);
				} else {
					inputTime = "";
				}

				news.setInputtime(inputTime);

				news.setEditor(obj.getString("editor"));
				news.setThumb(obj.getString("thumb"));
				news.setLink(obj.getString("link"));
				news.setIs_top(obj.getString("is_top"));

				hObj.setNews(news);
				hObj.setCateName(obj.getString("catname"));

				list.add(hObj);
			}
		}

		return list;
	}

	public static void getCategories(
			final ResultHandler<ArrayList<Category>> resultHandler) {
		String url = "api/content/get_categories";

		RequestParams params = new RequestParams();
		params.put("level", Define.PROJECT_TARGET);
		params.put("siteid", Define.PROJECT_SITEID);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				MyError error = new MyError(ErrorCode.Error,
						ErrorCode.Error.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				Logger.getLogger().d(result.toString());
				ArrayList<Category> list = null;
				ErrorCode mErrorCode = null;

				try {
					MyJSONObject jsonObjectResult = new MyJSONObject(new JSONObject(
							result));

					JSONArray jsonArray = jsonObjectResult.getJSONArray("list");

					// An absent or empty list is reported as Error, not as OK with no items.
					if (jsonArray != null && jsonArray.length() > 0) {

						list = Category.jsonArray2ModelList(jsonArray);

						if (list != null) {
							mErrorCode = ErrorCode.OK;
						}
					}

					if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
				} catch (JSONException e) {
					e.printStackTrace();

					mErrorCode = ErrorCode.Error;
				}

				MyError error = new MyError(mErrorCode, mErrorCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(list, error);
				}
			}
		});
	}

	public static void getNewsList(String catid, String keyword, int page,
			int count, final ResultHandler<ArrayList<News>> resultHandler) {
		// page is logged at error level on every request.
		Logger.getLogger().e("getNew:" + page);
		String url = "api/content/get_list";
		RequestParams params = new RequestParams();

		params.put("catid", catid);

		// keyword must not be null. An empty string leaves the keyword filter out.
		if (!keyword.equals("")) {
			params.put("keyword", keyword);
		}

		// page and count are sent as decimal strings.
		params.put("page", new StringBuilder(String.valueOf(page)).toString());
		params.put("level", Define.PROJECT_TARGET);
		params.put("count", new StringBuilder(String.valueOf(count)).toString());
		params.put("siteid", Define.PROJECT_SITEID);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				MyError error = new MyError(ErrorCode.Error,
						ErrorCode.Error.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				Logger.getLogger().d(result.toString());
				ArrayList<News> list = null;
				ErrorCode mErrorCode = null;

				try {
					MyJSONObject jsonObjectResult = new MyJSONObject(new JSONObject(
							result));

					JSONArray jsonArray = jsonObjectResult.getJSONArray("list");

					// An empty page is reported as Error too, so paging past the last page ends
					// with an error, not an empty list.
					if (jsonArray != null && jsonArray.length() > 0) {

						list = News.jsonArray2ModelList(jsonArray);

						if (list != null) {
							mErrorCode = ErrorCode.OK;
						}
					}

					if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
				} catch (JSONException e) {
					e.printStackTrace();

					mErrorCode = ErrorCode.Error;
				}

				MyError error = new MyError(mErrorCode, mErrorCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(list, error);
				}
			}
		});

	}

	public static void getAllNewsUpdateTime(
			final ResultHandler<ArrayList<HashMap<String, String>>> resultHandler) {
		String url = "api/content/get_update";
		RequestParams params = new RequestParams();
		params.put("level", Define.PROJECT_TARGET);
		params.put("siteid", Define.PROJECT_SITEID);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				MyError error = new MyError(ErrorCode.Error,
						ErrorCode.Error.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				Logger.getLogger().d(result.toString());
				ArrayList<HashMap<String, String>> list = null;
				ErrorCode mErrorCode = null;

				try {
					MyJSONObject jsonObjectResult = new MyJSONObject(new JSONObject(
							result));

					JSONArray jsonArray = jsonObjectResult.getJSONArray("list");

					if (jsonArray != null && jsonArray.length() > 0) {

						list = getUpdateList(jsonArray);

						if (list != null) {
							mErrorCode = ErrorCode.OK;
						}
					}

					if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
				} catch (JSONException e) {
					e.printStackTrace();

					mErrorCode = ErrorCode.Error;
				}

				MyError error = new MyError(mErrorCode, mErrorCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(list, error);
				}
			}
		});
	}

	public static ArrayList<HashMap<String, String>> getUpdateList(JSONArray array) {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		try {
			// One malformed entry discards the entries already read and returns null, which the
			// caller reports as Error.
			for (int i = 0; i < array.length(); i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				JSONObject obj = array.getJSONObject(i);
				map.put("catid", obj.getString("catid"));
				map.put("updatetime", obj.getString("updatetime"));
				list.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}

	public static void getPaperList(String keyword, int typeid, int page,
			int count, Paper paper,
			final ResultHandler<ArrayList<Paper>> resultHandler) {
		String url = "api/exam_paper/get_list";
		RequestParams params = new RequestParams();

		if (!keyword.equals("")) {
			params.put("keyword", keyword);
		}

		params.put("page", new StringBuilder(String.valueOf(page)).toString());
		params.put("level", Define.PROJECT_TARGET);
		params.put("typeid", new StringBuilder(String.valueOf(typeid)).toString());
		params.put("siteid", Define.PROJECT_SITEID);

		// Each Paper id field must be non-null. An empty string leaves that filter out of the
		// request.
		if (!paper.getAreaid().equals("")) {
			params.put("areaid", paper.getAreaid());
		}
		if (!paper.getGradeid().equals("")) {
			params.put("gradeid", paper.getGradeid());
		}

		if (!paper.getSubjectid().equals("")) {
			params.put("subjectids", paper.getSubjectid());
		}

		if (!paper.getSchoolid().equals("")) {
			params.put("schoolid", paper.getSchoolid());
		}

		if (!paper.getYear().equals("")) {
			params.put("year", paper.getYear());
		}

		params.put("count", new StringBuilder(String.valueOf(count)).toString());
		params.put("siteid", Define.PROJECT_SITEID);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				MyError error = new MyError(ErrorCode.Error,
						ErrorCode.Error.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				Logger.getLogger().d(result.toString());
				ArrayList<Paper> list = null;
				ErrorCode mErrorCode = null;

				try {
					MyJSONObject jsonObjectResult = new MyJSONObject(new JSONObject(
							result));

					JSONArray jsonArray = jsonObjectResult.getJSONArray("list");

					if (jsonArray != null && jsonArray.length() > 0) {

						list = Paper.jsonArray2ModelList(jsonArray);

						if (list != null) {
							mErrorCode = ErrorCode.OK;
						}
					}

					if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
				} catch (JSONException e) {
					e.printStackTrace();

					mErrorCode = ErrorCode.Error;
				}

				MyError error = new MyError(mErrorCode, mErrorCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(list, error);
				}
			}
		});

	}

	public static void getPaperList2(String keyword, int typeid, int page,
			Paper paper, final ResultHandler<ArrayList<Paper>> resultHandler) {
		Logger.getLogger().d("urlhttp://service.example/api/exam_paper/get_list?");

		RequestParams params = new RequestParams();
		if (!keyword.equals("")) {
			params.put("keyword", keyword);
		}
		params.put("page", new StringBuilder(String.valueOf(page)).toString());
		params.put("level", Define.PROJECT_TARGET);
		params.put("typeid", new StringBuilder(String.valueOf(typeid)).toString());

		if (!paper.getAreaid().equals("")) {
			params.put("areaid", paper.getAreaid());
		}
		if (!paper.getGradeid().equals("")) {
			params.put("gradeid", paper.getGradeid());
		}
		if (!paper.getSubjectid().equals("")) {
			params.put("subjectid", paper.getSubjectid());
		}
		if (!paper.getSchoolid().equals("")) {
			params.put("schoolid", paper.getSchoolid());
		}
		// NetUtil.get receives only this string, so every filter must already be in the query.
		// This request sends no siteid, count or year.
		final String url = "http://service.example/api/exam_paper/get_list?" + params.toString();
		Logger.getLogger().d("url" + url);
		// Fetched through NetUtil on a background task rather than HttpUtil.
		new AsyncTask<String, Integer, String>() {

			@Override
			protected String doInBackground(String... params) {

				StringBuilder resultStr = new StringBuilder();

				try {
					NetUtil.Response response = NetUtil.get(url);
					if (response != null) {
						InputStream is = response.getInputStream();
						byte[] buffer = new byte[1024];
						int count = 0;
						while ((count = is.read(buffer, 0, 1024)) != -1) {

							resultStr.append(new String(buffer, 0, count));
						}

						is.close();

						ClientConnectionManager cm = response
								.getClientConnectionManager();
						// The stream is fully read and closed first, then the manager is shut
						// down. It is not reused after this request.
						cm.shutdown();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				// On an IOException or a null response this returns whatever was read, possibly
				// "". That then fails JSON parsing in onPostExecute and is reported as Error.
				return resultStr.toString();
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				ArrayList<Paper> list = null;
				ErrorCode mErrorCode = null;

				try {

					MyJSONObject jsonObjectResult = new MyJSONObject(new JSONObject(
							result));
					Logger.getLogger().d(result);

					JSONArray jsonArray = jsonObjectResult.getJSONArray("list");

					if (jsonArray != null && jsonArray.length() > 0) {

						list = Paper.jsonArray2ModelList(jsonArray);

						if (list != null) {
							mErrorCode = ErrorCode.OK;
						}
					}

					if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
				} catch (JSONException e) {
					e.printStackTrace();

					mErrorCode = ErrorCode.Error;
				}

				MyError error = new MyError(mErrorCode, mErrorCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(list, error);
				}

			}

		}.execute();

	}

	public static void getNewsDetail(String catid, String id,
			final ResultHandler<News> resultHandler) {
		String url = "api/content/get_detail";
		RequestParams params = new RequestParams();

		params.put("catid", catid);
		params.put("id", id);

		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				Logger.getLogger().d(arg3.toString());
				MyError error = new MyError(ErrorCode.Error,
						ErrorCode.Error.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(null, error);
				}
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				Logger.getLogger().d(result.toString());
				News news = null;
				ErrorCode mErrorCode = null;

				try {
					JSONObject jsonObjectResult = new JSONObject(result);

					// Success here depends only on News.jsonObject2Model. No ret field is checked
					// for this endpoint.
					if (jsonObjectResult != null) {

						news = News.jsonObject2Model(jsonObjectResult);

						if (news != null) {
							mErrorCode = ErrorCode.OK;
						}
					}

					if (mErrorCode == null) {
						mErrorCode = ErrorCode.Error;
					}
				} catch (JSONException e) {
					e.printStackTrace();

					mErrorCode = ErrorCode.Error;
				}

				MyError error = new MyError(mErrorCode, mErrorCode.getMessage());
				if (resultHandler != null) {
					resultHandler.doResult(news, error);
				}
			}
		});
	}

	public static void getArticle(String token, String articleId,
			final ResultHandler<InfoArticle> resultHandler) {
		String url = "api/exam_site/get_article";
		RequestParams params = new RequestParams();

		params.put("token", token);
		params.put("level", Define.PROJECT_TARGET);
		params.put("articleid", articleId);

		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				MyError error1 = new MyError(ErrorCode.Error,
						ErrorCode.Error.getMessage());

				if (resultHandler != null) {
					resultHandler.doResult(null, error1);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {

				String resultStr = new String(responseBody);

				InfoArticle infoArticle = null;
				MyError error = null;

				try {
					JSONObject obj = new JSONObject(resultStr);

					// ret is read as a string and then parsed. A non-numeric value throws
					// NumberFormatException, which the catch below turns into Error.
					ErrorCode errorCode = ErrorCode.getErrorCode(Integer.parseInt(obj.getString("ret")));
					if (errorCode == ErrorCode.OK) {
						infoArticle = new InfoArticle();

						// All eight fields are required. One missing field throws, and the handler
						// gets a null article with Error.
						infoArticle.articleid = obj.getString("articleid");
						infoArticle.title = obj.getString("title");
						infoArticle.time = obj.getString("time");
						infoArticle.editor = obj.getString("editor");
						infoArticle.content = obj.getString("content");
						infoArticle.link = obj.getString("link");
						infoArticle.copyfrom = obj.getString("copyfrom");
						infoArticle.shareLink = obj.getString("shareLink");

					} else {
						if (errorCode != null) {
							errorCode = ErrorCode.Error;
						}
					}

					error = new MyError(errorCode, errorCode.getMessage());

				} catch (Exception e) {
					e.printStackTrace();

					error = new MyError(ErrorCode.Error, ErrorCode.Error.getMessage());
				}

				if (resultHandler != null) {
					resultHandler.doResult(infoArticle, error);
				}

			}
		};

		HttpUtil.get(url, params, responseHandler);
	}

}
