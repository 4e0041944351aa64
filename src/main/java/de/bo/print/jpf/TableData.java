package de.bo.print.jpf;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * A cell of a table: its contents, spans and sizes, and the position and
 * neighbours that the layout of its table gives it.
 */
public class TableData
{
	/**
	 * offsets from the top left of the table, set by TableLayout.
	 */
	float x;
	float y;

	/**
	 * column and row of the upper left slot of the cell in the table matrix.
	 */
	int[] matrixOffset;

	/**
	 * result of the last layout of the cell.
	 */
	TableLayoutInfo.TableDataLayoutInfo tdli;

	/**
	 * cells directly left of this one, top to bottom.
	 */
	LinkedList cellsToLeft;

	/**
	 * cells directly right of this one, top to bottom.
	 */
	LinkedList cellsToRight;

	/**
	 * cells directly below this one, left to right.
	 */
	LinkedList cellsToBottom;

	/**
	 * whether the borders of the cell are drawn.
	 */
	boolean borderFlag;

	/**
	 * the table whose matrix holds the cell, and that matrix.
	 */
	Table table;
	TableData[][] matrix;

	private int rowSpan;
	private int colSpan;
	private LinkedList contents;
	private Value width;
	private Value height;
	private boolean splittingEnabled;

	/**
	 * creates a cell.
	 * @param rowSpan number of rows the cell spans.
	 * @param colSpan number of columns the cell spans.
	 * @param contents the Layout objects in the cell.
	 * @param width width of the cell, or null for its share of the table.
	 * @param height least height of the cell, or null.
	 * @param splittingEnabled whether the contents may continue on the next page.
	 * @param borderFlag whether the borders of the cell are drawn.
	 */
	public TableData(int rowSpan, int colSpan, LinkedList contents, Value width, Value height,
			boolean splittingEnabled, boolean borderFlag)
	{
		this.rowSpan = rowSpan;
		this.colSpan = colSpan;
		this.contents = contents;
		this.width = width;
		this.height = height;
		this.splittingEnabled = splittingEnabled;
		this.borderFlag = borderFlag;
	}

	public int getRowSpan()
	{
		return rowSpan;
	}

	public int getColSpan()
	{
		return colSpan;
	}

	public LinkedList getContents()
	{
		return contents;
	}

	public Value getWidthObject()
	{
		return width;
	}

	public boolean isSplittingEnabled()
	{
		return splittingEnabled;
	}

	public void setWidth(Value width)
	{
		this.width = width;
	}

	public void setHeight(Value height)
	{
		this.height = height;
	}

	/**
	 * returns the width of the cell; a cell without a width gets its share of the table.
	 * @param g the Graphics2D object.
	 * @param tableWidth the width of the table.
	 * @return the width of the cell.
	 */
	float getWidth(Graphics2D g, float tableWidth)
	{
		if (width != null)
		{
			return width.getValue(tableWidth);
		}
		return tableWidth * colSpan / matrix[0].length;
	}

	/**
	 * returns the height of the cell: the highest of the height set, the height of its row
	 * and the height its contents need at the width of the cell less the padding.
	 * @param g the Graphics2D object to measure with.
	 * @param baseWidth the width of the table.
	 * @param baseHeight the height to resolve relative heights against.
	 * @return the height of the cell.
	 */
	float getHeight(Graphics2D g, float baseWidth, float baseHeight)
	{
		float h = table.getRows()[matrixOffset[1]].getHeight(baseHeight);
		if (height != null)
		{
			h = Math.max(h, height.getValue(baseHeight));
		}
		if (contents != null)
		{
			float padding = table.getCellPadding();
			GeoBox box = new GeoBox(0, 0, getWidth(g, baseWidth), baseHeight, padding, padding, 0, 0);
			float contentsHeight = 0;
			for (Iterator iter = contents.iterator(); iter.hasNext();)
			{
				Layout layout = (Layout)iter.next();
				// measure in a box of its own, and leave no result of it behind
				layout.resetLayoutInfo();
				contentsHeight += layout.layout(g, box).getRequiredHeight();
				layout.resetLayoutInfo();
			}
			h = Math.max(h, contentsHeight);
		}
		return h;
	}

	/**
	 * builds the lists of the neighbour cells from the current table matrix.
	 */
	void initializeNeighbourLists()
	{
		int col = matrixOffset[0], row = matrixOffset[1];
		int lastRow = Math.min(row + rowSpan, matrix.length) - 1;
		int nextCol = col + colSpan;

		cellsToLeft = new LinkedList();
		cellsToRight = new LinkedList();
		cellsToBottom = new LinkedList();
		for (int r = row; r <= lastRow; r++)
		{
			if (col > 0)
			{
				addOnce(cellsToLeft, matrix[r][col - 1]);
			}
			if (nextCol < matrix[r].length)
			{
				addOnce(cellsToRight, matrix[r][nextCol]);
			}
		}
		for (int c = col; lastRow + 1 < matrix.length && c < nextCol; c++)
		{
			addOnce(cellsToBottom, matrix[lastRow + 1][c]);
		}
	}

	private static void addOnce(LinkedList list, TableData td)
	{
		if (td != null && !list.contains(td))
		{
			list.add(td);
		}
	}

	/**
	 * returns the cell directly above the first column of this cell.
	 * @return the cell above, or null in the first row.
	 */
	TableData getUpperLeftNeighbour()
	{
		return matrixOffset[1] == 0 ? null : matrix[matrixOffset[1] - 1][matrixOffset[0]];
	}

	/**
	 * returns the lowest of the cells directly left of this one.
	 * @return the cell, or null if there is none.
	 */
	TableData getLeftUndermostNeighbour()
	{
		return cellsToLeft.isEmpty() ? null : (TableData)cellsToLeft.getLast();
	}

	/**
	 * returns the lowest of the cells directly right of this one.
	 * @return the cell, or null if there is none.
	 */
	TableData getRightUndermostNeighbour()
	{
		return cellsToRight.isEmpty() ? null : (TableData)cellsToRight.getLast();
	}

	/**
	 * draws the rectangle of the cell if its borders are on.
	 * @param g the Graphics2D object to draw on.
	 * @param tableBorders the box of the table.
	 * @param style the style whose colour the borders take.
	 * @param height the height of the cell.
	 */
	void drawCellBorders(Graphics2D g, GeoBox tableBorders, Style style, float height)
	{
		if (borderFlag && height > 0)
		{
			g.setColor(style.getColor());
			g.setStroke(new BasicStroke(TableLayout.CELLBORDERWIDTH));
			g.draw(new Rectangle2D.Float(tableBorders.x + x, tableBorders.y + y,
					getWidth(g, tableBorders.width), height));
		}
	}

	/**
	 * returns a deep copy of the cell.
	 * @return a deep copy of the cell.
	 */
	protected Object clone()
	{
		LinkedList contentsClone = null;
		if (contents != null)
		{
			contentsClone = new LinkedList();
			for (Iterator iter = contents.iterator(); iter.hasNext();)
			{
				contentsClone.add(((Layout)iter.next()).clone());
			}
		}
		return new TableData(rowSpan, colSpan, contentsClone,
				width == null ? null : (Value)width.clone(),
				height == null ? null : (Value)height.clone(),
				splittingEnabled, borderFlag);
	}

	/**
	 * returns a string representation of the cell.
	 * @return a string representation of the cell.
	 */
	public String toString()
	{
		return new StringBuffer("[TableData: rowSpan=").append(rowSpan)
				.append(", colSpan=").append(colSpan)
				.append(", width=").append(width)
				.append(", height=").append(height)
				.append(", splittingEnabled=").append(splittingEnabled)
				.append(", borderFlag=").append(borderFlag)
				.append(", contents=").append(contents)
				.append("]").toString();
	}
}
