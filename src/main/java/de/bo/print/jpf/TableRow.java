package de.bo.print.jpf;

/**
 * This class stores information about one row of a <code>Table</code>.
 */
public class TableRow
{
	/**
	 * the row's height value.
	 */ 
	private Value height;

	/**
	 * contains all the cells of the row.
	 */ 
	private TableData[] cells;

	/**
	 * constructs a row with undefined height.
	 * @param cells the cells of the row.
	 */
	public TableRow(TableData[] cells)
	{
		// A row without a height reports 0 from getHeight.
		this(null, cells);
	}

	/**
	 * creates a row with a given height and cells.
	 * @param height initial height of the row's cells.
	 * @param cells the row's cells.
	 */
	public TableRow(Value height, TableData[] cells)
	{
		this.height = height;
		this.cells = cells;
	}

	/**
	 * returns a string representation of the row.
	 * @return a string representation of the row.
	 */
	public String toString() 
	{
		StringBuffer sb = new StringBuffer(30);
		sb.append("[height = ");
		// toString requires every cell to be non-null.
		sb.append(height != null ? height.toString() : "<none>");
		sb.append(" tableDatas: \n");
		for (int i = 0; i < cells.length; i++) 
		{
			sb.append(cells[i].toString() + "\n");
		}
		sb.append("]");

		return sb.toString();
	}

	/**
	 * returns a deep clone copy of the row.
	 * @return a deep clone copy of the row.
	 */
	protected Object clone()
	{
		try
		{
			// Array clone copies only references. Each cell is then cloned, so the copy shares no
			// cells with this row.
			TableData[] clonedCells = cells.clone();
			for (int i = 0; i < clonedCells.length; i++) 
			{
				clonedCells[i] = (TableData)clonedCells[i].clone();
			}
			// The height is cloned too, so changing one row's height never affects the other.
			return new TableRow(height != null ? (Value)height.clone() : null, clonedCells);
		}
		catch(Throwable e)
		{
			// rethrow unchanged without declaring it
			throw sneakyThrow(e);
		}
	}

	/**
	 * returns the cells of the row.
	 * @return the cells of the row.
	 */
	TableData[] getTableDatas()
	{
		return cells;
	}

	/**
	 * returns the current height of the row.
	 * @return the current height of the row.
	 */
	float getHeight(float baseValue)
	{
		return (height != null ? height.getValue(baseValue) : 0);
	}

	/**
	 * The generic cast is erased, so a checked exception passes through without being declared or
	 * wrapped. The return type only lets callers write throw.
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
