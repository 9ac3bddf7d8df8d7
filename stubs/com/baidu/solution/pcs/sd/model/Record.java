package com.baidu.solution.pcs.sd.model;

import java.util.Map;

/**
 * Stand-in for the cloud SDK, which no registry serves: one stored record, its values by column.
 */
public class Record
{
	final Map<String, String> values;

	public Record(Map<String, String> values)
	{
		this.values = values;
	}

	public String get(String column)
	{
		return values.get(column);
	}
}
