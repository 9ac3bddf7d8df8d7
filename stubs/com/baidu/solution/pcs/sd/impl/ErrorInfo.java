package com.baidu.solution.pcs.sd.impl;

/**
 * Stand-in for the cloud SDK, which no registry serves: the error code of a ServiceException.
 */
public class ErrorInfo
{
	final long errorCode;

	public ErrorInfo(long errorCode)
	{
		this.errorCode = errorCode;
	}

	public long getErrorCode()
	{
		return errorCode;
	}
}
