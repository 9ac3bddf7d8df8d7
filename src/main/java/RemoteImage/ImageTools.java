/*
 * Shows an image in an ImageView from app-private storage when a file named after the URL exists,
 * and otherwise downloads it on a background thread, saves it as JPEG under that name and reports
 * through the delegate. The download path never touches the ImageView, so showing the new image
 * takes another getImage call after downloadImageSuccess. setDelegate must be called before any
 * download, because both callbacks are invoked on the field directly.
 */
package RemoteImage;

import Tools.Tools_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageTools {

	public interface ImageToolsDelegate{
		void downlaodImageFailed();
		void downloadImageSuccess();
	}
	
	ImageToolsDelegate delegate;
	
	/**
	 * Returns this so it can be chained with getImage.
	 */
	public ImageTools setDelegate(ImageToolsDelegate delegate) {
		this.delegate = delegate;
		return this;
	}
	
	/**
	 * 获取图片
	 * 1.先从缓存中获取，如果缓存没有则从网络获取
	 * 2.从网络获取下载下来的，先存到手机磁盘
	 * @param _url
	 */
	public void getImage(Context context,String _url,ImageView _iv) {
		//图片缓存，是否有这张图片
		Bitmap _bmp = null;
		//图片名
		String _imageName = Tools_2.getFileNameFromUrl(_url);
		
		String[] _privateFileList = context.fileList();
		
		// Names are compared case-insensitively, and the loop stops at the first match.
		for(String _fileName:_privateFileList){
			if(_fileName.equalsIgnoreCase(_imageName)){
				//说明已存在
				InputStream _is = null;
				try {
					_is = context.openFileInput(_fileName);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// If openFileInput failed, _is is null and decodeStream returns null, so a missing
				// or undecodable file falls through to a network download.
				_bmp = BitmapFactory.decodeStream(_is);
				if (_is != null) {
					try {
						_is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
		if (_bmp == null) {
			// Fetches the image for the next call only; _iv is left unchanged here.
			getImageFormNetwork(context,_url);
		}else {
			_iv.setImageBitmap(_bmp);
		}
	}

	public void getImageFormNetwork(final Context context,final String _url) {
		
		// Delegate callbacks run on this worker thread, not the UI thread.
		new Thread() {
			public void run() {
				HttpGet _httpRequest = new HttpGet(_url);
				HttpClient _httpClient = new DefaultHttpClient();
				try {
					HttpResponse _httpResponse = _httpClient.execute(_httpRequest);
					// Non-200 responses and exceptions end silently; only data that does not
					// decode as an image calls downlaodImageFailed.
					if (_httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						HttpEntity _httpEntity = _httpResponse.getEntity();
						InputStream _is = _httpEntity.getContent();
						Bitmap _bmp = BitmapFactory.decodeStream(_is);
						if (_is != null) {
							_is.close();
						}
						if (_bmp == null) {
							delegate.downlaodImageFailed();
							return;
						}
						//图片名
						String _imageName = Tools_2.getFileNameFromUrl(_url);
						//保存图片
						OutputStream os = context.openFileOutput(_imageName, Context.MODE_PRIVATE);
						try {
							// Whatever the source format, the image is stored as JPEG at quality
							// 100 under the URL-derived name.
							_bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
							os.flush();
						} finally {
							os.close();
						}
						
						// Called only after the file stream is closed, so a following getImage
						// finds the cached file.
						delegate.downloadImageSuccess();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			 }
		}.start();

	}
}
