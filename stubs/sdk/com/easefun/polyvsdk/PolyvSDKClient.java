// Stand-in for the Polyv video SDK's client settings. There is no video service, so the account
// keys and the signing switch are taken and not used.
package com.easefun.polyvsdk;

public class PolyvSDKClient {
	private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

	public static PolyvSDKClient getInstance() {
		return INSTANCE;
	}

	public void setReadtoken(String readtoken) {
	}

	public void setWritetoken(String writetoken) {
	}

	public void setPrivatekey(String privatekey) {
	}

	public void setUserId(String userId) {
	}

	public void setSign(boolean sign) {
	}
}
