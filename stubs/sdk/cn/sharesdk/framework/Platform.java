// Stand-in for a ShareSDK platform (QQ, Sina Weibo, WeChat). There is no third-party service:
// showUser signs in one local stand-in account per platform (id "<platform>-user", e.g.
// "qq-user"; name e.g. "QQ用户"; avatar a placeholder image on the stand-in server) and reports
// it to the listener's onComplete on the main thread, with the user-info keys the platform's
// answer carries (Weibo: screen_name, avatar_large; QQ and WeChat: nickname, figureurl_qq_2 /
// headimgurl).
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

public class Platform {
	private static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
		this.db = new PlatformDb(name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** Client single sign-on on or off; the stand-in signs in the same way either way. */
	public void SSOSetting(boolean disable) {
	}

	/** Signs in the stand-in account (the account argument is not used) and reports its info. */
	public void showUser(String account) {
		final String userId = name.toLowerCase() + "-user";
		final String avatar = "http://apps.example/avatar/" + userId + ".png";
		final HashMap<String, Object> res = new HashMap<String, Object>();
		if (SinaWeibo.NAME.equals(name)) {
			res.put("screen_name", "微博用户");
			res.put("avatar_large", avatar);
		} else if (QQ.NAME.equals(name)) {
			res.put("nickname", "QQ用户");
			res.put("figureurl_qq_2", avatar);
		} else {
			res.put("nickname", "微信用户");
			res.put("headimgurl", avatar);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				db.userId = userId;
				if (listener != null) {
					listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
				}
			}
		});
	}
}
