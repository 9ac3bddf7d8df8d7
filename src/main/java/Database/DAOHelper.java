/*
 * Keeps one process-wide SQLite open helper and a map from table name to Database_2 objects, whose
 * SQL is run when the database is first created or its version rises. Call createInstance before
 * getInstance, and register tables with addDBTable before the database is first opened, since
 * onCreate and onUpgrade only see tables already in the map.
 */
package Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Iterator;

public class DAOHelper extends SQLiteOpenHelper 
{
	HashMap<String, Database_2> hashDB = new HashMap<String, Database_2>();
	
	public void addDBTable(String tbName, Database_2 db)
	{
		// Registering the same name again replaces the earlier entry.
		hashDB.put(tbName, db);
	}
	
	public Database_2 getTable(String tbName)
	{
		return hashDB.get(tbName);
	}
	
	public DAOHelper(Context context, String dbName, int dbVersion) 
	{
		super(context, dbName, null, dbVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db) 
	{
		// HashMap order is unspecified, so tables are created in no fixed order.
		Iterator<String> _itr = hashDB.keySet().iterator();
		
		while(_itr.hasNext())
		{
			String _key = _itr.next();
			Database_2 _value = hashDB.get(_key);
			
			db.execSQL(_value.createTableCommander());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// Equal or lower versions run no table command.
		if (newVersion > oldVersion)
		{
			Iterator<String> _itr = hashDB.keySet().iterator();
			
			while(_itr.hasNext())
			{
				String _key = _itr.next();
				Database_2 _value = hashDB.get(_key);
				
				db.execSQL(_value.upgradeTableCommander());
			}
		}
	}

	static DAOHelper daoHelper = null;

	/**
	 * Returns false and keeps the existing helper if one exists or dbName is null or empty, so the
	 * first successful call wins.
	 */
	public static boolean createInstance(Context context, String dbName, int dbVersion)
	{
		if (daoHelper != null){
			return false;
		}
		if (dbName == null || dbName.length() <=0 ){
			return false;
		}

		daoHelper = new DAOHelper(context, dbName, dbVersion);
		
		return true;
	}
	
	public static DAOHelper getInstance()
	{
		return daoHelper;
	}
}
