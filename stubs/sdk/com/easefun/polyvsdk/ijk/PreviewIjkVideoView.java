// Stand-in for the Polyv preview video view. There is no video service or decoder: it is a plain
// FrameLayout holding a picture area (id ijkvideoview), a loading spinner (id progressbar) and a
// play button (id btn_video), the ids looked up by name in the app's resources. It keeps the video
// id or path it is given; setVideoId/setVideoUri (or start() after stopPlayback) "open" it: on the
// main thread it then counts as prepared and playing, and the OnPreparedListener is called. It
// plays nothing: the position stays where seekTo put it, and no error is ever reported.
// Tapping the picture shows or hides the media controller; the play button calls start().
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PreviewIjkVideoView extends FrameLayout {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final IMediaPlayer player = new IMediaPlayer() {
	};
	private final ProgressBar progressbar;
	/** Declared here by this name: the app reaches it by reflection. */
	private final ImageButton btn_video;
	private IjkMediaController controller;
	private OnPreparedListener preparedListener;
	private String source;
	private boolean opening;
	private boolean prepared;
	private boolean playing;
	private int position;

	private final Runnable opened = new Runnable() {
		@Override
		public void run() {
			opening = false;
			prepared = true;
			playing = true;
			progressbar.setVisibility(GONE);
			showPlayButton();
			if (preparedListener != null) {
				preparedListener.onPrepared(player);
			}
		}
	};

	public PreviewIjkVideoView(Context context) {
		this(context, null);
	}

	public PreviewIjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		View picture = new View(context);
		picture.setId(idOf("ijkvideoview"));
		picture.setBackgroundColor(Color.BLACK);
		picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controller == null) {
					return;
				}
				if (controller.isShowing()) {
					controller.hide();
				} else {
					controller.show();
				}
			}
		});
		addView(picture, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressbar = new ProgressBar(context);
		progressbar.setId(idOf("progressbar"));
		progressbar.setVisibility(GONE);
		addView(progressbar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		btn_video = new ImageButton(context);
		btn_video.setId(idOf("btn_video"));
		btn_video.setImageResource(android.R.drawable.ic_media_play);
		btn_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				start();
			}
		});
		addView(btn_video, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	private int idOf(String name) {
		return getResources().getIdentifier(name, "id", getContext().getPackageName());
	}

	public void setMediaController(IjkMediaController controller) {
		if (this.controller != null) {
			removeView(this.controller);
		}
		this.controller = controller;
		controller.hide();
		addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	/** Nothing fails in the stand-in, so the listener is never called. */
	public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
	}

	public void setVideoId(String vid) {
		source = vid;
		open();
	}

	public void setVideoUri(Uri uri) {
		source = uri.toString();
		open();
	}

	/** Shows the video's first picture in the real player; the stand-in's picture stays as it is. */
	public void initPreview(String vid) {
	}

	private void open() {
		handler.removeCallbacks(opened);
		opening = true;
		prepared = false;
		playing = false;
		progressbar.setVisibility(VISIBLE);
		showPlayButton();
		handler.post(opened);
	}

	public void start() {
		if (prepared) {
			playing = true;
			showPlayButton();
		} else if (source != null && !opening) {
			open();
		}
	}

	public void pause() {
		playing = false;
		showPlayButton();
	}

	public boolean isPlaying() {
		return playing;
	}

	public void seekTo(int msec) {
		position = msec;
	}

	public int getCurrentPosition() {
		return position;
	}

	public void stopPlayback() {
		handler.removeCallbacks(opened);
		opening = false;
		prepared = false;
		playing = false;
		progressbar.setVisibility(GONE);
		showPlayButton();
	}

	/** The picture is a plain view, so its size mode changes nothing. */
	public void setVideoLayout(int layout) {
	}

	private void showPlayButton() {
		btn_video.setVisibility(playing ? GONE : VISIBLE);
	}
}
