/*
 * Error categories and the integer codes ErrorEvent writes to its "ea" field.
 */
package com.tencent.odk.player.client.service.event;

public enum ErrorType
{
	USER_MSG(0), USER_EXCEPTION(1), AUTO_EXCEPTION(2), NATIVE_CRASH(3), SDK_EXCEPTION(99);

	private int _code;

	private ErrorType(int code)
	{
		_code = code;
	}

	public int getCode()
	{
		return _code;
	}

}
