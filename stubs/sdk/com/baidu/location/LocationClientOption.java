// Stand-in for the Baidu location SDK's request options; the stand-in client reads none of them.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean open) {
	}

	public void setCoorType(String coorType) {
	}

	public void setProdName(String prodName) {
	}

	public void setAddrType(String addrType) {
	}

	public void setIsNeedAddress(boolean need) {
	}
}
