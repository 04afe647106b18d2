// Stand-in for ShareSDK's entry point. There is no share service: getPlatform hands out a local
// Platform (see Platform) for the three platforms the app names, null for any other name.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		if (QQ.NAME.equals(name) || SinaWeibo.NAME.equals(name) || Wechat.NAME.equals(name)) {
			return new Platform(name);
		}
		return null;
	}
}
