/*
 * Checks that MyLog writes error, info and debug lines to the Android log under the given tag, and
 * that it drops a call whose tag or message is null.
 */
package Log;

import static org.junit.Assert.*;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyLogTest
{
	@Test
	public void writesEachLevelToAndroidLog()
	{
		MyLog.e("T", "error");
		MyLog.i("T", "info");
		MyLog.d("T", "debug");

		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("T");
		// Entries are expected in call order, one for each level.
		assertEquals(3, logs.size());
		assertEquals(Log.ERROR, logs.get(0).type);
		assertEquals("error", logs.get(0).msg);
		assertEquals(Log.INFO, logs.get(1).type);
		assertEquals(Log.DEBUG, logs.get(2).type);
	}

	@Test
	public void dropsNullTagOrMessage()
	{
		MyLog.e(null, "dropped");
		MyLog.i("T", null);
		MyLog.d(null, null);

		assertTrue(ShadowLog.getLogsForTag("T").isEmpty());
		// A null tag cannot be looked up by tag, so every logged entry is scanned for the dropped
		// message.
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			assertNotEquals("dropped", item.msg);
	}
}
