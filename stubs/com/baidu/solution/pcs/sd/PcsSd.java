package com.baidu.solution.pcs.sd;

import com.baidu.solution.client.service.ServiceException;
import com.baidu.solution.pcs.sd.impl.tables.CreateTable;
import com.baidu.solution.pcs.sd.model.Record;
import com.baidu.solution.pcs.sd.model.RecordSet;
import com.baidu.solution.pcs.sd.model.condition.AndCondition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the cloud SDK, which no registry serves: the cloud table store, its tables kept in
 * this process's memory (see CreateTable).
 */
public class PcsSd
{
	final String accessToken;

	public PcsSd(String accessToken)
	{
		this.accessToken = accessToken;
	}

	public Tables tables()
	{
		return new Tables();
	}

	public Records records()
	{
		return new Records();
	}

	public class Tables
	{
		public CreateTable create(String table)
		{
			return new CreateTable(accessToken, table);
		}
	}

	public class Records
	{
		/**
		 * Stores a record given as "a : 1, b : 2" at once; nothing for an empty token or an unknown table.
		 */
		public boolean insert(String table, String values)
		{
			CreateTable _table = CreateTable.TABLES.get(table);

			if (accessToken.isEmpty() || _table == null)
				return false;

			Map<String, String> _values = new HashMap<String, String>();
			for (String _pair : values.split(","))
			{
				String[] _nameValue = _pair.split(":", 2);
				if (_nameValue.length == 2)
					_values.put(_nameValue[0].trim(), _nameValue[1].trim());
			}
			return _table.insert(_values);
		}

		public Select select(String table)
		{
			return new Select(table);
		}
	}

	public class Select
	{
		final String table;
		AndCondition condition = new AndCondition();

		Select(String table)
		{
			this.table = table;
		}

		public Select setCondition(AndCondition condition)
		{
			this.condition = condition;
			return this;
		}

		public RecordSet execute() throws ServiceException, IOException
		{
			if (accessToken.isEmpty())
				throw new ServiceException(110, "no access token");

			CreateTable _table = CreateTable.TABLES.get(table);
			if (_table == null)
				throw new ServiceException(404, "no table " + table);

			List<Record> _found = new ArrayList<Record>();
			for (Record _record : _table.records)
			{
				if (condition.matches(_record))
					_found.add(_record);
			}
			return new RecordSet(_found);
		}
	}
}
