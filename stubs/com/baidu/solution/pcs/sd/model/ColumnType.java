package com.baidu.solution.pcs.sd.model;

/**
 * Stand-in for the cloud SDK, which no registry serves: the type of a table's column.
 */
public enum ColumnType
{
	STRING
}
