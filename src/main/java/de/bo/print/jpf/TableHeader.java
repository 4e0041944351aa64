package de.bo.print.jpf;

import java.util.LinkedList;

/**
 * A cell of a header row. A table whose first row starts with a TableHeader
 * repeats that row on top of each rest table.
 */
public class TableHeader extends TableData
{
	/**
	 * creates a header cell.
	 * @see TableData#TableData(int, int, LinkedList, Value, Value, boolean, boolean)
	 */
	public TableHeader(int rowSpan, int colSpan, LinkedList contents, Value width, Value height,
			boolean splittingEnabled, boolean borderFlag)
	{
		super(rowSpan, colSpan, contents, width, height, splittingEnabled, borderFlag);
	}
}
