/*
 * Wrappers over android.util.Log at error, info and debug levels that drop a message when its tag
 * or text is null.
 */
package Log;

import android.util.Log;

public class MyLog 
{
	public static void e(String logTag, String logMessage)
	{
		if (logTag == null || logMessage == null)
			return;
		
		Log.e(logTag, logMessage);
	}
	
	public static void i(String logTag, String logMessage)
	{
		if (logTag == null || logMessage == null)
			return;
		
		Log.i(logTag, logMessage);
	}
	
	public static void d(String logTag, String logMessage)
	{
		if (logTag == null || logMessage == null)
			return;
		
		Log.d(logTag, logMessage);
	}
}
