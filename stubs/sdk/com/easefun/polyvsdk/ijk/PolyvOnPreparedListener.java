// Stand-in for the Polyv player's prepared-callback base class that carries a path and video id.
package com.easefun.polyvsdk.ijk;

public abstract class PolyvOnPreparedListener implements OnPreparedListener {
	protected final String path;
	protected final String videoId;

	public PolyvOnPreparedListener(String path, String videoId) {
		this.path = path;
		this.videoId = videoId;
	}
}
