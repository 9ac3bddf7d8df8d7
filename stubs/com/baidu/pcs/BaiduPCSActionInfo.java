package com.baidu.pcs;

/**
 * Stand-in for the cloud SDK, which no registry serves: what an upload answers.
 */
public class BaiduPCSActionInfo
{
	public static class Status
	{
		public int errorCode;
		public String message;
	}

	public static class PCSFileInfoResponse
	{
		public Status status = new Status();
	}
}
