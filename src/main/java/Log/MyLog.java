package Log;

import android.util.Log_2;

/**
 * Each method silently drops the log when either the tag or the message is null.
 */
public class MyLog 
{
	public static void e(String logTag, String logMessage)
	{
		if (logTag == null || logMessage == null)
			return;
		
		Log_2.e(logTag, logMessage);
	}
	
	public static void i(String logTag, String logMessage)
	{
		if (logTag == null || logMessage == null)
			return;
		
		Log_2.i(logTag, logMessage);
	}
	
	public static void d(String logTag, String logMessage)
	{
		if (logTag == null || logMessage == null)
			return;
		
		Log_2.d(logTag, logMessage);
	}
}
