/*
 * Tests the cloud calls of FenriRiaFile and the FenriRia_2 singleton against the SDK classes on
 * the test classpath. Uploads are written under the client's ROOT folder, and tables are kept in
 * memory for the life of the process. Each test uses its own table name, because a created table
 * stays registered and a second create with the same name is refused. The tests check return codes
 * as well as what is stored or read back.
 */
package FenriRia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.pcs.BaiduPCSClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FenriRiaTest
{
	Context context = RuntimeEnvironment.getApplication();
	/**
	 * A single shared instance whose table name each test sets before use.
	 */
	FenriRia_2 cloud = FenriRia_2.getInstance();

	@Test
	public void uploadsTheFileUnderMntToTheDestination() throws Exception
	{
		// The file is written under /mnt because sendToCloud is given a path relative to /mnt:
		// "/backend-test/photo.jpg" is read from this file.
		File local = new File("/mnt/backend-test/photo.jpg");
		local.getParentFile().mkdirs();
		// With the client's 8192-byte buffer, progress is reported at 8192, 16384 and then 20000
		// of 20000. The array keeps only the last report.
		Files.write(local.toPath(), new byte[20000]);
		final long[] progress = new long[2];
		final int[] code = { -1 };
		final CountDownLatch done = new CountDownLatch(1);

		int started = new FenriRiaFile().setDelegate(new FenriRiaFile.FenriRiaFileDelegate() {
			public void uploading(long complete, long total) { progress[0] = complete; progress[1] = total; }
			public void updateDone(int c, String msg) { code[0] = c; done.countDown(); }
		}).sendToCloud(context, "token", "/backend-test/photo.jpg", "/apps/demo");

		// sendToCloud returns as soon as the upload starts; the outcome arrives later through
		// updateDone, hence the latch.
		assertEquals(FenriRia_2.ERROR_SUCCESS, started);
		assertTrue(done.await(10, TimeUnit.SECONDS));
		assertEquals(0, code[0]);
		assertArrayEquals(new long[] { 20000, 20000 }, progress);
		// The destination folder plus the file's name gives apps/demo/photo.jpg under ROOT, and
		// the copy there must have all 20000 bytes.
		assertEquals(20000, new File(BaiduPCSClient.ROOT, "apps/demo/photo.jpg").length());
		local.delete();
	}

	@Test
	public void uploadWithoutTokenIsRefused()
	{
		// A null token is refused at once, before any upload starts.
		assertEquals(FenriRia_2.ERROR_NO_ACCESSTOKEN, new FenriRiaFile().sendToCloud(context, null, "/a.jpg", "/apps"));
	}

	@Test
	public void createTableAnswersEachError()
	{
		ArrayList<BDColumn> columns = new ArrayList<BDColumn>(Arrays.asList(new BDColumn("name", "who", true)));
		cloud.setTableName("people_errors");

		// The order matters. A null token is refused locally. An empty token reaches the SDK,
		// which answers 110, expected back as ERROR_ACCESSTOKEN_INVALID. The first create with a
		// real token succeeds and makes the next create of the same name fail. An empty table name
		// comes back as ERROR_UNKNOWN.
		assertEquals(FenriRia_2.ERROR_NO_ACCESSTOKEN, cloud.creatTableOnCloud(context, null, columns));
		assertEquals(FenriRia_2.ERROR_ACCESSTOKEN_INVALID, cloud.creatTableOnCloud(context, "", columns));
		assertEquals(FenriRia_2.ERROR_SUCCESS, cloud.creatTableOnCloud(context, "token", columns));
		assertEquals(FenriRia_2.ERROR_TABLE_ALREADY_EXIST, cloud.creatTableOnCloud(context, "token", columns));
		assertEquals(FenriRia_2.ERROR_UNKNOWN, cloud.setTableName("").creatTableOnCloud(context, "token", columns));
	}

	@Test
	public void createTableOffTheUiThreadShowsItsToast() throws Exception
	{
		final int[] code = { -1 };
		// The table is created on a worker thread. Idling the main looper afterwards lets a toast
		// posted to the main thread be shown before the test checks for it.
		Thread worker = new Thread(() -> code[0] = cloud.setTableName("people_worker").creatTableOnCloud(context, "token",
				new ArrayList<BDColumn>(Arrays.asList(new BDColumn("name", "who", true)))));
		worker.start();
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(FenriRia_2.ERROR_SUCCESS, code[0]);
		assertNotNull(ShadowToast.getLatestToast());
	}

	@Test
	public void insertedRecordsAreQueriedByEveryClause()
	{
		cloud.setTableName("people");
		cloud.creatTableOnCloud(context, "token", new ArrayList<BDColumn>(Arrays.asList(
				new BDColumn("name", "who", true), new BDColumn("age", "years", false))));
		// Ages are compared as numbers, so bob aged 12 passes "age > 3". As text, "12" would sort
		// below "3". Bob aged 3 fails because 3 is not greater than 3, and alice fails the name
		// clause, which leaves exactly one record.
		insert("bob", "12");
		insert("bob", "3");
		insert("alice", "30");

		FenriRia_2.BDQueryResult result = cloud.queryItemOnCloud(context, "token", new String[] { "name", "age" }, "age > 3;name == bob");
		assertEquals(FenriRia_2.ERROR_SUCCESS, result.getReturnCode());
		assertEquals(1, result.getRecords().size());
		assertEquals("12", result.getRecords().get(0).getValue("age"));

		// The % signs match any run of characters, so "%li%" finds "alice". Only name was asked
		// for, so age comes back null.
		result = cloud.queryItemOnCloud(context, "token", new String[] { "name" }, "name like %li%");
		assertEquals("alice", result.getRecords().get(0).getValue("name"));
		assertNull(result.getRecords().get(0).getValue("age"));
	}

	void insert(String name, String age)
	{
		// Each row supplies both columns, including the required name.
		assertEquals(FenriRia_2.ERROR_SUCCESS, cloud.insertItemOnCloud(context, "token",
				new ArrayList<BDValue>(Arrays.asList(new BDValue("name", name), new BDValue("age", age)))));
	}

	@Test
	public void queryRefusesMalformedClauses()
	{
		cloud.setTableName("people");
		// "age >3" has no space after the operator and is a format error; "!=" is not a supported
		// operator. A well-formed query on a table that was never created comes back as
		// ERROR_UNKNOWN.
		assertEquals(FenriRia_2.ERROR_CONDITION_FORMAT_INVALID, cloud.queryItemOnCloud(context, "token", new String[] { "name" }, "age >3").getReturnCode());
		assertEquals(FenriRia_2.ERROR_CONDITION_EXPRESSION_OPERATOR_INVALID, cloud.queryItemOnCloud(context, "token", new String[] { "name" }, "age != 3").getReturnCode());
		assertEquals(FenriRia_2.ERROR_UNKNOWN, cloud.setTableName("nobody").queryItemOnCloud(context, "token", new String[] { "name" }, "age > 3").getReturnCode());
	}
}
