package FenriRia;

import java.util.HashMap;

/**
 * One record of a cloud query: the asked columns' values by column name.
 */
public class BDRecord
{
	HashMap<String, String> values = new HashMap<String, String>();

	public void addValue(String name, String value)
	{
		values.put(name, value);
	}

	public String getValue(String name) {
		// Gives null for a column the query did not ask for.
		return values.get(name);
	}
}
