package com.baidu.pcs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the cloud SDK, which no registry serves: the cloud file store is the folder "pcs"
 * under java.io.tmpdir on this machine, and an upload copies the local file there.
 */
public class BaiduPCSClient
{
	public static final File ROOT = new File(System.getProperty("java.io.tmpdir"), "pcs");

	String accessToken;

	public void setAccessToken(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public BaiduPCSActionInfo.PCSFileInfoResponse uploadFile(String localPath, String remotePath, BaiduPCSStatusListener listener)
	{
		BaiduPCSActionInfo.PCSFileInfoResponse response = new BaiduPCSActionInfo.PCSFileInfoResponse();

		if (accessToken == null || accessToken.isEmpty())
		{
			response.status.errorCode = 110;
			response.status.message = "no access token";
			return response;
		}

		File source = new File(localPath);
		File target = new File(ROOT, remotePath);
		target.getParentFile().mkdirs();

		try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target))
		{
			long total = source.length();
			long done = 0;
			byte[] buffer = new byte[8192];
			int read;

			while ((read = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, read);
				done += read;
				listener.onProgress(done, total);
			}
			response.status.message = "uploaded to " + remotePath;
		}
		catch (IOException e)
		{
			response.status.errorCode = 2;
			response.status.message = e.toString();
		}
		return response;
	}
}
