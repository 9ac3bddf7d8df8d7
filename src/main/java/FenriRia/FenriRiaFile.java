/*
 * Uploads one local file to cloud storage with the Baidu PCS client on a background thread,
 * reporting progress and the final status through a delegate. setDelegate must be called before
 * sendToCloud, because the worker thread calls the delegate directly.
 */
package FenriRia;

import android.content.Context;

import com.baidu.pcs.BaiduPCSActionInfo;
import com.baidu.pcs.BaiduPCSClient;
import com.baidu.pcs.BaiduPCSStatusListener;

public class FenriRiaFile 
{
	FenriRiaFileDelegate delegate;
	
	public interface FenriRiaFileDelegate
	{
		void updateDone(int code, String msg);
		void uploading(long complete, long total);
	}

	public FenriRiaFile setDelegate(FenriRiaFileDelegate delegate) 
	{
		this.delegate = delegate;
		
		return this;
	}
	
	/**
	 * Returns ERROR_SUCCESS once the thread starts, so it only means the upload began; the outcome
	 * arrives later in updateDone.
	 */
	public int sendToCloud(Context context, final String accessToken, final String filePath, final String desPath)
	{
		if (accessToken == null)
			return FenriRia_2.ERROR_NO_ACCESSTOKEN;

		new Thread(new Runnable() 
		{

			@Override
			public void run() 
			{
				 // The remote name is the text after the last slash: filePath /sdcard/a.jpg with
				 // desPath /apps/x uploads /mnt/sdcard/a.jpg to /apps/x/a.jpg.
				 String[] _tempFileName = filePath.split("/");
				 String _fileName = _tempFileName[_tempFileName.length - 1];
				 String tempFile = "/mnt" + filePath;
				 
				 BaiduPCSClient api = new BaiduPCSClient();
			     api.setAccessToken(accessToken);

			     // upload a file
			     BaiduPCSActionInfo.PCSFileInfoResponse response = api.uploadFile(tempFile, desPath + "/" + _fileName, new BaiduPCSStatusListener() {

			     @Override
			     public void onProgress(long bytes, long total) 
			     {
			    	 delegate.uploading(bytes, total);
			     }

			        @Override
			        public long progressInterval() 
			        {
			            return 100;
			        }
			     });
			     
			     // Runs on the background thread, so delegate code touching views must switch to
			     // the main thread itself.
			     delegate.updateDone(response.status.errorCode, response.status.message);
			}
		}).start();
		
		return FenriRia_2.ERROR_SUCCESS;
	}
}
