/*
 * Pairs an error code with its message; a null message is stored as "", so getMessage never
 * returns null.
 */
package com.melrerex.xiaoshengchu.error;

/**
 * 请求结果：错误码及其说明
 */
public class MyError
{
	private ErrorCode errorCode;

	private String message;

	public MyError(ErrorCode errorCode, String message)
	{
		this.errorCode = errorCode;
		this.message = message == null ? "" : message;
	}

	public ErrorCode getErrorCode()
	{
		return errorCode;
	}

	public String getMessage()
	{
		return message;
	}
}
