package com.baidu.solution.pcs.sd.model.condition;

import com.baidu.solution.pcs.sd.model.Record;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Stand-in for the cloud SDK, which no registry serves: clauses that a record must all meet.
 * Numbers compare as numbers, other values as text; "like" takes % for any run of characters.
 */
public class AndCondition
{
	final List<String[]> clauses = new ArrayList<String[]>();

	public void addEqual(String column, String value) { clauses.add(new String[] { column, "==", value }); }

	public void addGreater(String column, String value) { clauses.add(new String[] { column, ">", value }); }

	public void addGreaterEqual(String column, String value) { clauses.add(new String[] { column, ">=", value }); }

	public void addLess(String column, String value) { clauses.add(new String[] { column, "<", value }); }

	public void addLessEqual(String column, String value) { clauses.add(new String[] { column, "<=", value }); }

	public void addLike(String column, String value) { clauses.add(new String[] { column, "like", value }); }

	public boolean matches(Record record)
	{
		for (String[] clause : clauses)
		{
			String value = record.get(clause[0]);

			if (value == null || !holds(value, clause[1], clause[2]))
				return false;
		}
		return true;
	}

	static boolean holds(String value, String operator, String operand)
	{
		if (operator.equals("like"))
			return value.matches(Arrays.stream(operand.split("%", -1)).map(Pattern::quote).collect(Collectors.joining(".*")));

		int order;
		try
		{
			order = Double.compare(Double.parseDouble(value), Double.parseDouble(operand));
		}
		catch (NumberFormatException e)
		{
			order = value.compareTo(operand);
		}

		switch (operator)
		{
			case "==": return order == 0;
			case ">": return order > 0;
			case ">=": return order >= 0;
			case "<": return order < 0;
			default: return order <= 0;
		}
	}
}
