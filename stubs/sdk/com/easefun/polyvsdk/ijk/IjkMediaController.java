// Stand-in for the Polyv player's media controller: a bar the video view shows over its picture
// when the picture is tapped, with one button that switches between the small and the fullscreen
// player. From the small player it calls OnBoardChangeListener.onPortrait() (the app then goes
// fullscreen), from fullscreen onLandscape(). The stand-in has no picture-size switch, so the
// OnVideoChangeListener is never called.
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

public class IjkMediaController extends FrameLayout {
	public interface OnBoardChangeListener {
		void onPortrait();

		void onLandscape();
	}

	public interface OnVideoChangeListener {
		void onVideoChange(int layout);
	}

	private final Button boardButton;
	private OnBoardChangeListener boardListener;
	private boolean fullscreen;

	/** The flag is not used by the stand-in. */
	public IjkMediaController(Context context, boolean flag) {
		super(context);
		setBackgroundColor(0x80000000);
		boardButton = new Button(context);
		boardButton.setText("全屏");
		boardButton.setTextColor(Color.WHITE);
		boardButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fullscreen = !fullscreen;
				boardButton.setText(fullscreen ? "退出全屏" : "全屏");
				if (boardListener != null) {
					if (fullscreen) {
						boardListener.onPortrait();
					} else {
						boardListener.onLandscape();
					}
				}
			}
		});
		addView(boardButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setVisibility(GONE);
	}

	public void setOnBoardChangeListener(OnBoardChangeListener listener) {
		boardListener = listener;
	}

	public void setOnVideoChangeListener(OnVideoChangeListener listener) {
	}

	void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public boolean isShowing() {
		return getVisibility() == VISIBLE;
	}
}
