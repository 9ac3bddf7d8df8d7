/*
 * Calls the library as an app would and prints each result. It covers the local database, logging,
 * a canned network answer, an optional real request and image download, a file upload, and a cloud
 * table's create, insert and query. DAOHelper and FenriRia_2 are used as singletons: each is
 * fetched with getInstance and configured before use. Latches with 15-second waits cover the calls
 * that answer later, and a timeout is printed or ignored rather than failing the run.
 */
import Database.DAOHelper;
import Database.Database_2;
import FenriRia.BDColumn;
import FenriRia.BDRecord;
import FenriRia.BDValue;
import FenriRia.FenriRiaFile;
import FenriRia.FenriRia_2;
import Log.MyLog;
import Network.Network_2;
import Protocol.ProtocolBase;
import RemoteImage.ImageTools;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Calls the library as an app would and prints what each call gives back:
 * mvn -B test -Dtest=Example -Dimage=http://127.0.0.1:8000/picture.png
 */
@RunWith(RobolectricTestRunner.class)
public class Example
{
	/**
	 * Counts its latch down once parseProtocol is handed an answer, so the run can wait for a
	 * request that answers later.
	 */
	static class Printer extends ProtocolBase
	{
		final CountDownLatch answered = new CountDownLatch(1);

		/**
		 * The packaged body sent with each request.
		 */
		public String packageProtocol() { return "{}"; }

		public boolean parseProtocol(String _protocolString)
		{
			System.out.println("parseProtocol got: " + _protocolString);
			answered.countDown();
			return true;
		}
	}

	@Test
	public void run() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();

		// The notes table is added before the first getWritableDatabase, so it is created when
		// that call opens the database. createInstance's boolean result is ignored here.
		DAOHelper.createInstance(context, "example.db", 1);
		DAOHelper.getInstance().addDBTable("notes", new Database_2() {
			public String createTableCommander() { return "CREATE TABLE notes (body TEXT)"; }
			public String upgradeTableCommander() { return "DROP TABLE notes"; }
		});
		SQLiteDatabase db = DAOHelper.getInstance().getWritableDatabase();
		db.execSQL("INSERT INTO notes VALUES (?)", new Object[] { "first note" });
		Cursor cursor = db.rawQuery("SELECT body FROM notes", null);
		cursor.moveToFirst();
		System.out.println("database row: " + cursor.getString(0));
		cursor.close();

		MyLog.i("Example", "logged through MyLog");

		// Once "hello" is registered, sendForTest hands the canned JSON to parseProtocol without
		// any network. Network_2Test shows this happens before sendForTest returns.
		Network_2.addTestResponse("hello", "{\"canned\":true}");
		new Network_2().sendForTest(new Printer(), "hello", Network_2.GET);

		String image = System.getProperty("image");
		// This part runs only when -Dimage is given on the command line.
		if (image != null)
		{
			Printer folder = new Printer();
			// Everything up to and including the last slash is kept, so an image URL ending in
			// /dir/picture.png sends a GET to the URL ending in /dir/. Whatever body comes back,
			// or null, is printed.
			new Network_2().setURL(image.substring(0, image.lastIndexOf('/') + 1)).send(folder, Network_2.GET);
			// The await's result is ignored, so a server that does not answer only delays the run
			// by 15 seconds.
			folder.answered.await(15, TimeUnit.SECONDS);

			final CountDownLatch downloaded = new CountDownLatch(1);
			ImageView view = new ImageView(context);
			ImageTools tools = new ImageTools().setDelegate(new ImageTools.ImageToolsDelegate() {
				public void downlaodImageFailed() {}
				public void downloadImageSuccess() { downloaded.countDown(); }
			});
			// The first call downloads the image and caches it in the app's files under the URL's
			// last segment. It does not fill the view, so a second call is needed to show the
			// cached copy.
			tools.getImage(context, image, view);
			System.out.println("image downloaded and cached: " + downloaded.await(15, TimeUnit.SECONDS) + " " + Arrays.toString(context.fileList()));
			tools.getImage(context, image, view);
			System.out.println("image view shows the cached copy: " + (view.getDrawable() != null));
		}

		// FenriRiaFile reads "/mnt" + filePath: "/.." leads back to a file of this project.
		File file = new File("target/example.txt").getAbsoluteFile();
		// The file goes under target/, and the "/.." prefix on the next call then resolves it back
		// to this absolute path.
		Files.write(file.toPath(), "uploaded text".getBytes());
		final CountDownLatch uploaded = new CountDownLatch(1);
		new FenriRiaFile().setDelegate(new FenriRiaFile.FenriRiaFileDelegate() {
			public void uploading(long complete, long total) { System.out.println("uploading " + complete + " of " + total); }
			public void updateDone(int code, String msg) { System.out.println("upload done: " + code + " " + msg); uploaded.countDown(); }
		}).sendToCloud(context, "token", "/.." + file, "/apps/example");
		// The upload reports completion through updateDone, so the run waits for it before moving
		// on to the tables.
		uploaded.await(15, TimeUnit.SECONDS);

		// setTableName returns the same singleton, so the calls below all act on "people".
		FenriRia_2 cloud = FenriRia_2.getInstance().setTableName("people");
		System.out.println("create table: " + cloud.creatTableOnCloud(context, "token", new ArrayList<BDColumn>(Arrays.asList(
				new BDColumn("name", "who", true), new BDColumn("age", "years", false)))));
		// Of these three rows, the query below matches only bob with age 12. Bob with age 2 fails
		// "age > 3", and alice fails "name == bob". Clauses are joined by ";" and each needs
		// spaces around its operator.
		for (String[] person : new String[][] { { "bob", "12" }, { "bob", "2" }, { "alice", "30" } })
			System.out.println("insert " + person[0] + ": " + cloud.insertItemOnCloud(context, "token", new ArrayList<BDValue>(Arrays.asList(
					new BDValue("name", person[0]), new BDValue("age", person[1])))));
		// Only the columns asked for here are filled in the returned records.
		FenriRia_2.BDQueryResult result = cloud.queryItemOnCloud(context, "token", new String[] { "name", "age" }, "age > 3;name == bob");
		System.out.println("query code: " + result.getReturnCode());
		for (BDRecord record : result.getRecords())
			System.out.println("record: name=" + record.getValue("name") + " age=" + record.getValue("age"));
	}
}
