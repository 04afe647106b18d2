// Stand-in for ijkplayer's media player interface: the app only passes it around in callbacks.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {
	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}
}
