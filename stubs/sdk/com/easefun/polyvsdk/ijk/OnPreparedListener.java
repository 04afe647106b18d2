// Stand-in for the Polyv player's "video prepared" callback (see PreviewIjkVideoView).
package com.easefun.polyvsdk.ijk;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface OnPreparedListener {
	void onPrepared(IMediaPlayer mp);
}
