/*
 * Tests ImageTools against a local server. A served PNG is downloaded and saved in the app's files
 * under the URL's last segment, and only a later getImage call shows that cached copy in the view.
 * Bytes that cannot be decoded are reported through downlaodImageFailed and leave no file behind.
 */
package RemoteImage;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageToolsTest
{
	@Test
	public void downloadsAndCachesThenShowsTheCachedCopy() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A real 4 by 4 PNG, so decoding the download succeeds.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/img/logo.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img/logo.png";

		final CountDownLatch downloaded = new CountDownLatch(1);
		ImageTools tools = new ImageTools().setDelegate(new ImageTools.ImageToolsDelegate() {
			public void downlaodImageFailed() {}
			public void downloadImageSuccess() { downloaded.countDown(); }
		});
		ImageView view = new ImageView(context);

		tools.getImage(context, url, view);
		// The server is stopped after the first download, so the second getImage can only be
		// served from the cache.
		assertTrue(downloaded.await(10, TimeUnit.SECONDS));
		server.stop(0);
		// The cached name is the last segment of the URL path: "/img/logo.png" gives "logo.png".
		assertTrue(Arrays.asList(context.fileList()).contains("logo.png"));
		// The download alone leaves the view empty.
		assertNull(view.getDrawable());

		tools.getImage(context, url, view);
		// The second call fills the view before it returns.
		assertNotNull(view.getDrawable());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void undecodableImageIsReportedAsFailed() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/broken.png", exchange -> {
			// The server answers 200 with four bytes that are not an image.
			exchange.sendResponseHeaders(200, 4);
			exchange.getResponseBody().write("text".getBytes());
			exchange.close();
		});
		server.start();

		final CountDownLatch failed = new CountDownLatch(1);
		new ImageTools().setDelegate(new ImageTools.ImageToolsDelegate() {
			public void downlaodImageFailed() { failed.countDown(); }
			public void downloadImageSuccess() {}
		}).getImage(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/broken.png", new ImageView(context));
		assertTrue(failed.await(10, TimeUnit.SECONDS));
		server.stop(0);
		// A failed decode must not leave a cached file under the URL's last segment.
		assertFalse(Arrays.asList(context.fileList()).contains("broken.png"));
	}
}
