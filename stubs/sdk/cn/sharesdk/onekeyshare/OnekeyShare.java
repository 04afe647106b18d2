// Stand-in for ShareSDK's one-key share screen (the onekeyshare module). There is no share service
// and no platform picker: show() shares what the setters gave to one platform (WeChat) at once and
// reports it done on the main thread, to the callback if one is set, else to this object. The
// result map holds what was shared under the setters' names ("title", "text", "url", ...). This
// object's own onComplete/onError/onCancel tell the user the outcome in a toast.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

public class OnekeyShare implements PlatformActionListener {
	private static final int ACTION_SHARE = 9;

	private final HashMap<String, Object> params = new HashMap<String, Object>();
	private PlatformActionListener callback = this;
	private Context context;

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImagePath(String imagePath) {
		params.put("imagePath", imagePath);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setFilePath(String filePath) {
		params.put("filePath", filePath);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	/** The stand-in posts no notification while sharing. */
	public void setNotification(int icon, String title) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void show(Context context) {
		this.context = context.getApplicationContext();
		final Platform platform = ShareSDK.getPlatform(context, Wechat.NAME);
		final HashMap<String, Object> res = new HashMap<String, Object>(params);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onComplete(platform, ACTION_SHARE, res);
			}
		});
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		toast("分享成功");
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		toast("分享失败");
	}

	@Override
	public void onCancel(Platform platform, int action) {
		toast("取消分享");
	}

	private void toast(String text) {
		if (context != null) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}
}
