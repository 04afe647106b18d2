/*
 * One shared logger writing under a fixed tag: d prints only after setDebug(true), e always
 * prints, and String.valueOf turns a null message into "null".
 */
package com.melrerex.xiaoshengchu.logger;

import android.util.Log;

/**
 * 日志输出；MSApp 在 instance 设置之前调用 setDebug，所以这里不读 MSApp 和 Define
 */
public class Logger
{
	private static final String TAG = "xiaoshengchu";

	private static final Logger logger = new Logger();

	private boolean debug;

	public static Logger getLogger()
	{
		return logger;
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	public void d(String msg)
	{
		if (debug)
			Log.d(TAG, String.valueOf(msg));
	}

	public void e(String msg)
	{
		Log.e(TAG, String.valueOf(msg));
	}
}
