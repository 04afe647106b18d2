// Stand-in for ShareSDK's per-platform account record: the platform name and, after sign-in,
// the signed-in user's id.
package cn.sharesdk.framework;

public class PlatformDb {
	private final String platformName;
	String userId;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getUserId() {
		return userId;
	}

	/** (spelled as the app calls it) */
	public String getPlatformNname() {
		return platformName;
	}
}
