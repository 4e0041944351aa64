package de.bo.print.jpf;

/**
 * A table: its rows of cells and the attributes its layout needs.
 */
public class Table
{
	/**
	 * width of the table, resolved against the width of the box.
	 */
	private Value width;

	/**
	 * height of the table, kept as given.
	 */
	private Value height;

	private float border;

	/**
	 * space between the border of a cell and its contents, left and right.
	 */
	private float cellPadding;

	private float cellSpacing;

	private TableRow[] rows;

	/**
	 * the cells in every slot they span, built on first use.
	 */
	private TableData[][] matrix;

	/**
	 * creates a table.
	 * @param width width of the table.
	 * @param height height of the table, or null.
	 * @param border border width; cells have borders by default where it is above 0.
	 * @param cellPadding space between the border of a cell and its contents.
	 * @param cellSpacing space between the cells.
	 * @param rows the rows of the table.
	 */
	public Table(Value width, Value height, float border, float cellPadding, float cellSpacing, TableRow[] rows)
	{
		this.width = width;
		this.height = height;
		this.border = border;
		this.cellPadding = cellPadding;
		this.cellSpacing = cellSpacing;
		this.rows = rows;
	}

	public Value getWidth()
	{
		return width;
	}

	public float getBorder()
	{
		return border;
	}

	public float getCellPadding()
	{
		return cellPadding;
	}

	public float getCellSpacing()
	{
		return cellSpacing;
	}

	public TableRow[] getRows()
	{
		return rows;
	}

	/**
	 * returns the cells by row and column, each cell in every slot it spans, filled as
	 * HTML fills a table: a cell takes the next free slot of its row, and a rowspan
	 * reserves the slots in the rows below. As cells may be shared with another table,
	 * each call links every cell to this table and sets its matrixOffset again.
	 * @return the cells as TableData[row][column].
	 */
	TableData[][] getTableMatrix()
	{
		if (matrix == null)
		{
			int maxColumns = 0;
			for (int r = 0; r < rows.length; r++)
			{
				TableData[] cells = rows[r].getTableDatas();
				for (int i = 0; i < cells.length; i++)
				{
					maxColumns += cells[i].getColSpan();
				}
			}
			TableData[][] slots = new TableData[rows.length][maxColumns];
			int columns = 0;
			for (int r = 0; r < rows.length; r++)
			{
				TableData[] cells = rows[r].getTableDatas();
				int c = 0;
				for (int i = 0; i < cells.length; i++)
				{
					while (slots[r][c] != null)
					{
						c++;
					}
					for (int k = r; k < Math.min(r + cells[i].getRowSpan(), rows.length); k++)
					{
						for (int j = c; j < c + cells[i].getColSpan(); j++)
						{
							slots[k][j] = cells[i];
						}
					}
					c += cells[i].getColSpan();
					columns = Math.max(columns, c);
				}
			}
			matrix = new TableData[rows.length][columns];
			for (int r = 0; r < rows.length; r++)
			{
				System.arraycopy(slots[r], 0, matrix[r], 0, columns);
			}
		}
		// from the bottom right up, so that each cell ends with the offset of its upper left slot
		for (int r = matrix.length - 1; r >= 0; r--)
		{
			for (int c = matrix[r].length - 1; c >= 0; c--)
			{
				if (matrix[r][c] != null)
				{
					matrix[r][c].matrixOffset = new int[] {c, r};
					matrix[r][c].table = this;
					matrix[r][c].matrix = matrix;
				}
			}
		}
		return matrix;
	}
}
