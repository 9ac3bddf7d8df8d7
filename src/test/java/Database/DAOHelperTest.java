/*
 * Tests the DAOHelper singleton. Each test creates the instance, registers the notes table before
 * the database is first opened, then opens it. The tests check three things: the table exists on
 * first open, raising the version runs the table's upgrade SQL, and createInstance refuses a bad
 * name or a second instance. The static daoHelper field is the shared state, so it is cleared
 * before every test.
 */
package Database;

import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DAOHelperTest
{
	Context context = RuntimeEnvironment.getApplication();

	/**
	 * Version 1 creates notes with id and body; an upgrade adds a tag column, which the upgrade
	 * test then selects.
	 */
	static class Notes extends Database_2
	{
		public String createTableCommander() { return "CREATE TABLE notes (id INTEGER PRIMARY KEY, body TEXT)"; }
		public String upgradeTableCommander() { return "ALTER TABLE notes ADD COLUMN tag TEXT"; }
	}

	@Before
	public void noInstance()
	{
		// Without this, an instance left by an earlier test would make createInstance return
		// false, as the last test expects.
		DAOHelper.daoHelper = null;
	}

	/**
	 * The table is registered before any getWritableDatabase call, because the tests expect
	 * registered tables to be created when the database is opened.
	 */
	DAOHelper open(int version)
	{
		assertTrue(DAOHelper.createInstance(context, "app.db", version));
		DAOHelper helper = DAOHelper.getInstance();
		helper.addDBTable("notes", new Notes());
		return helper;
	}

	@Test
	public void registeredTableIsCreatedOnOpen()
	{
		DAOHelper helper = open(1);
		assertTrue(helper.getTable("notes") instanceof Notes);

		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL("INSERT INTO notes (body) VALUES (?)", new Object[] { "hello" });
		Cursor cursor = db.rawQuery("SELECT body FROM notes", null);
		assertTrue(cursor.moveToFirst());
		assertEquals("hello", cursor.getString(0));
		cursor.close();
		helper.close();
	}

	@Test
	public void higherVersionRunsEachUpgrade()
	{
		// The database is first opened at version 1 and closed, so the file exists at that
		// version. The singleton is then cleared so that version 2 can be opened. The SELECT of
		// tag only succeeds if the ALTER TABLE ran; with no rows inserted, the count is 0.
		open(1).getWritableDatabase().close();
		DAOHelper.daoHelper = null;

		DAOHelper helper = open(2);
		Cursor cursor = helper.getWritableDatabase().rawQuery("SELECT tag FROM notes", null);
		assertEquals(0, cursor.getCount());
		cursor.close();
		helper.close();
	}

	@Test
	public void refusesSecondInstanceAndMissingName()
	{
		// A null or empty name is refused and leaves no instance behind.
		assertFalse(DAOHelper.createInstance(context, null, 1));
		assertFalse(DAOHelper.createInstance(context, "", 1));
		assertNull(DAOHelper.getInstance());

		DAOHelper first = open(1);
		// A second createInstance, even with another name, returns false and keeps the first
		// instance.
		assertFalse(DAOHelper.createInstance(context, "other.db", 1));
		assertSame(first, DAOHelper.getInstance());
	}
}
