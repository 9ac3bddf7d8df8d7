package com.baidu.solution.client.service;

import com.baidu.solution.pcs.sd.impl.ErrorInfo;

/**
 * Stand-in for the cloud SDK, which no registry serves: an error that the table service answers.
 */
public class ServiceException extends Exception
{
	final long errorCode;

	public ServiceException(long errorCode, String message)
	{
		super(message);
		this.errorCode = errorCode;
	}

	public Object toErrorInformation(Class<?> type)
	{
		return new ErrorInfo(errorCode);
	}
}
