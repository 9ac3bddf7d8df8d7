package com.baidu.solution.pcs.sd.model;

import java.util.List;

/**
 * Stand-in for the cloud SDK, which no registry serves: the records that a select found.
 */
public class RecordSet
{
	final List<Record> records;

	public RecordSet(List<Record> records)
	{
		this.records = records;
	}

	public List<Record> getRecords()
	{
		return records;
	}
}
