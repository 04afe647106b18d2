package com.melrerex.xiaoshengchu.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts repeatCount ticks, one every interval ms. Start() is called on the UI thread and calls
 * onStart; onTick(1..repeatCount) and, after the last tick, onEnd are posted to the UI thread.
 */
public class MyTimer {
	public interface MyTimerCallback {
		void onTick(int currentTick);

		void onStart();

		void onEnd();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int interval;
	private int repeatCount;
	private int currentTick;
	private MyTimerCallback callback;

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setRepeatCount(int repeatCount) {
		this.repeatCount = repeatCount;
	}

	public void setCallback(MyTimerCallback callback) {
		this.callback = callback;
	}

	public void Start() {
		currentTick = 0;
		callback.onStart();
		handler.postDelayed(tick, interval);
	}

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			currentTick++;
			callback.onTick(currentTick);
			if (currentTick < repeatCount) {
				handler.postDelayed(this, interval);
			} else {
				callback.onEnd();
			}
		}
	};
}
