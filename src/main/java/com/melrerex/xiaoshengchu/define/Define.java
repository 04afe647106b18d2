/*
 * Collects app-wide constants: logging switches, screen metrics, the project target and site id
 * read from string resources, storage paths, the preference file name, server and share URLs, and
 * a fixed subject list per exam target. Several values are read from the application instance when
 * the class loads, so MSApp must be ready before any member is used. The file-path helpers turn an
 * image URL or path into a location under the app's picture directory.
 */
package com.melrerex.xiaoshengchu.define;

import com.melrerex.guangdonggaokao.R;
import com.melrerex.xiaoshengchu.MSApp;
import com.melrerex.xiaoshengchu.model.Filter;
import com.melrerex.xiaoshengchu.util.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class Define {

	public static final boolean DEBUG = false;
	public static final boolean DEBUG_LOG = true;
	public static final String LOG_TAG = "xiaoshengchu";

	/**
	 * The metrics are captured once at class load and never refreshed, so widthPx and heightPx
	 * keep the orientation in force at that moment.
	 */
	public static final float DENSITY = MSApp.getInstance().getResources().getDisplayMetrics().density;
	public static final float SCALESITY = MSApp.getInstance().getResources().getDisplayMetrics().scaledDensity;
	public static final int widthPx = MSApp.getInstance().getResources().getDisplayMetrics().widthPixels;
	public static final int heightPx = MSApp.getInstance().getResources().getDisplayMetrics().heightPixels;
	
	public static final int BASE_USER_REQUEST_CODE = 100;
	public static final int BASE_USER_RESULT_CODE = 200;

	/**
	 * These target strings are compared in getSubjects; they are static but not final, so
	 * assigning to them changes which subjects are returned.
	 */
	public static String XIAOSHENGCHU = "xiaoshengchu";
	public static String ZHONGKAO = "zhongkao";
	public static String GAOKAO = "gaokao";
	public static String TYPE_HOMEWORK = "homework";
	public static String TYPE_VOLUNTARY = "voluntary";//志愿填报
	
	public static final int UNDEFINE = -1;/* 未知 */
	public static final String UNDEFINE_STRING = "undefine_file";

	public static final String PROJECT_TARGET =MSApp.getInstance().getString(R.string.app_class);
	
	public static final String PROJECT_SITEID =MSApp.getInstance().getString(R.string.site_id);

	/**
	 * These paths are relative. For a target of "gaokao" the log path is
	 * "melrerex/gaokao/gaokao/.log/".
	 */
	public static final String LOG_PATH = "melrerex/" + PROJECT_TARGET + "/" + PROJECT_TARGET + "/" + ".log/";
	public static final String CACHE_PATH = "melrerex/" + PROJECT_TARGET + "/" + PROJECT_TARGET + "/" + ".cache/";
	public static final String TMP_PATH = "melrerex/" + PROJECT_TARGET + "/" + PROJECT_TARGET + "/" + ".tmp/";
	public static final String PIC_PATH = "melrerex/" + PROJECT_TARGET + "/" + PROJECT_TARGET + "/" + ".pic/";

	/**
	 * 首选项文件名用$class_preference
	 */
	public static final String PREFERENCE_NAME = PROJECT_TARGET + "_preference";
	
	public static final int MAXNUM = 10;
	
	public static final String CLIENT_TYPE = "android";

	public static long limitSize = 4096;

	/**
	 * 返回图片文件的File格式地址
	 */
	public static String fromFile(String url) {
		return  "file://" + url;
	}

	/**
	 * 返回图片文件的File格式地址
	 */
	public static String fromFileUrl(String url) {
		return  "file://" + getFilenameForUrl(url);
	}

	/**
	 * 获取url对应名之后的文件地址
	 */
	public static String getFilenameForUrl(String url) {
		// The input is returned unchanged only when it is a non-empty, non-http path to an
		// existing file. Otherwise it is remapped into the picture directory: a missing
		// "/sdcard/x/a.png" becomes the pic path plus "a.png", and other inputs use the name from
		// getNameForUrl.
		if (url == null || url.equals("") || url.startsWith("http") || !(new File(url).exists())) {
			String nameString = (url != null && url.startsWith("/")) ? new File(url).getName() : getNameForUrl(url);
			url = MSApp.getInstance().getPicPath() + nameString;
		}
		return url;
	}

	/**
	 * 获取url对应文件的名称
	 */
	public static String getNameForUrl(String url) {
		// Only null, empty and http inputs are reduced by StringUtil.getNamePart; any other
		// string, such as "a.png", is returned as is.
		if (url == null || url.equals("") || url.startsWith("http")) {
			String nameString = StringUtil.getNamePart(url);
			url = nameString;
		}
		return url;
	}
	
	public final static String SERVER_URL_PREFIX = "http://apps.example/";
	public static final String SERVER_URL = SERVER_URL_PREFIX;
	public static final String NOTIFIY_URL = SERVER_URL + "api/order/alipay_notify";
	public static final String SHARE_LINK_URL_ZHONGKAO = SERVER_URL + "qr_code/index/zhongkao";
	public static final String SHARE_LINK_URL_GAOKAO = SERVER_URL + "qr_code/index/gaokao";
	public static final String SHARE_LINK_URL_XIAOSHENGCHU = SERVER_URL + "qr_code/index/xiaoshengchu";
	public static final String SHARE_LINK_URL_GAOKAO01 = SERVER_URL + "index.php?m=qr_code&c=index&a=gaokao";
	public static final String SHARE_LINK_URL_ZHONGKAO01 = "http://a.app.qq.com/o/simple.jsp?pkgname=com.melrerex.zhongkao&g_f=993924";
	public static final String SHARE_LINK_URL_XIAOSHENGCHU01 = "http://a.app.qq.com/o/simple.jsp?pkgname=com.melrerex.xiaoshengchu&g_f=993923";
	public static final String ZHIYUAN_URL = "http://www.school.example/special/p/index.php?m=zkzytb&c=app&a=login";
	public static final String MINGSHIJIAOYU_PAGE_CALLBACK = "mingshijiaoyu-callback://";
	
	public final static String[] INTERNAL_STORAGE_PATHS = { "/mnt/", "/emmc/" };

	/**
	 * Returns new Filter objects on each call: three subjects with ids 1 to 3, plus ids 4 to 6 for
	 * zhongkao or gaokao, plus ids 7 to 9 for gaokao only. So gaokao gets nine, zhongkao six and
	 * any other target three. target must not be null because equals is called on it.
	 */
	public static ArrayList<Filter> getSubjects(String target) {
		ArrayList<Filter> subjects = new ArrayList<Filter>();
		Filter filter1 = new Filter();
		filter1.setName("语文");
		filter1.setId("1");
		subjects.add(filter1);
		Filter filter2 = new Filter();
		filter2.setName("数学");
		filter2.setId("2");
		subjects.add(filter2);
		Filter filter3 = new Filter();
		filter3.setName("英语");
		filter3.setId("3");
		subjects.add(filter3);
		if (target.equals(ZHONGKAO) || target.equals(GAOKAO)) {
			Filter filter4 = new Filter();
			filter4.setName("物理");
			filter4.setId("4");
			subjects.add(filter4);
			Filter filter5 = new Filter();
			filter5.setName("化学");
			filter5.setId("5");
			subjects.add(filter5);
			Filter filter6 = new Filter();
			filter6.setName("政治");
			filter6.setId("6");
			subjects.add(filter6);
		}
		if (target.equals(GAOKAO)) {
			Filter filter4 = new Filter();
			filter4.setName("历史");
			filter4.setId("7");
			subjects.add(filter4);
			Filter filter5 = new Filter();
			filter5.setName("地理");
			filter5.setId("8");
			subjects.add(filter5);
			Filter filter6 = new Filter();
			filter6.setName("生物");
			filter6.setId("9");
			subjects.add(filter6);
		}
		return subjects;
	}

}
