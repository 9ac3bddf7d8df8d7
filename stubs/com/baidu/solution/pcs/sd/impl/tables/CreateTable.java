package com.baidu.solution.pcs.sd.impl.tables;

import com.baidu.solution.client.service.ServiceException;
import com.baidu.solution.pcs.sd.model.ColumnType;
import com.baidu.solution.pcs.sd.model.Record;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cloud SDK, which no registry serves: once executed, this is the table itself,
 * kept with its records in memory for the life of the process.
 */
public class CreateTable
{
	public static final Map<String, CreateTable> TABLES = new ConcurrentHashMap<String, CreateTable>();

	public final List<Record> records = new CopyOnWriteArrayList<Record>();
	final List<String> requiredColumns = new ArrayList<String>();
	final String accessToken;
	final String name;

	public CreateTable(String accessToken, String name)
	{
		this.accessToken = accessToken;
		this.name = name;
	}

	public CreateTable addColumn(String column, String desc, ColumnType type, boolean required)
	{
		if (required)
			requiredColumns.add(column);
		return this;
	}

	public void execute() throws ServiceException, IOException
	{
		if (accessToken.isEmpty())
			throw new ServiceException(110, "no access token");
		if (name == null || name.isEmpty())
			throw new ServiceException(400, "no table name");
		if (TABLES.putIfAbsent(name, this) != null)
			throw new ServiceException(31472, "table " + name + " already exists");
	}

	/**
	 * Stores the values as one record unless a required column is missing.
	 */
	public boolean insert(Map<String, String> values)
	{
		if (!values.keySet().containsAll(requiredColumns))
			return false;
		return records.add(new Record(values));
	}
}
