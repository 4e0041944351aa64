package de.bo.print.jpf;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Layout for a table
 */
public class TableLayout extends Layout
{

	/**
	 * x offset of the clipping position
	 */
	static final float SHIFT = 0.0f;

	/**
	 * distance between tableBorders and TableDatas when drawing a white box
	 * and erasing border pixels at the end of the page.
	 */
	static final float DISTANCE = 1.2f;

	/**
	 * border width of each cell of the table
	 */
	static final float CELLBORDERWIDTH = 0.3f;

	/**
	 * table to be layouted
	 */
	private Table table;


	/**
	 * Graphics2D object to draw on
	 */
	private Graphics2D g;

	/**
	 * base width to calculate actual sizes
	 */
	private float baseWidth;

	/**
	 * base height to calculate actual sizes
	 */
	private float baseHeight;

	/**
	 * creates a new Layout for the given table with the given style.
	 * @param table table that has to be layouted.
	 * @param style a style for table specific settings.
	 */
	public TableLayout(Table table, Style style)
	{
		this.style = style;
		this.table = table;
	}

	/**
	 * Returns the table that has to be layouted.
	 * @return the table that has to be layouted.
	 */
	public Table getTable()
	{
		return table;
	}

	/**
	 * lays out the table at a drawing position in the rectangular given by yLeftUpper Point
	 * with the width and height specified in th given GeoBox.
	 * @param g the Graphics2D object to draw on.
	 * @param b the clipping box given by a GeoBox.
	 * @return a specialized LayoutInfo object guiding the further flow.
	 */
	public LayoutInfo layout(Graphics2D g, GeoBox b)
	{
		// Recomputes only when nothing is cached or when printing. Otherwise the cached result of
		// an earlier call is returned and g and b are ignored.
		if (layoutInfo == null || printFlag)
		{
			TableData[][] tableMatrix = table.getTableMatrix();

			// One fit code per matrix slot, with the same shape as the table matrix. An empty
			// table fails here at tableMatrix[0].
			int[][] fitMatrix = new int[tableMatrix.length][tableMatrix[0].length];

			GeoBox wrap = getWrappingBox(b);

			GeoBox tableBorders = getTableBorders(g, wrap);
			
			// Neighbour lists must exist before sizing, because sizeTableData and adjustTable read
			// cellsToLeft, cellsToRight and cellsToBottom.
			initializeLayoutAlgorithm();

			layoutInfo = startLayoutAlgorithm(g, tableBorders, tableMatrix, fitMatrix);
		}
		return layoutInfo;
	}


	/**
	 * initializes the data structures required by the layout algorithm and necessary for
	 * the computation of the layout.
	 */
	private void initializeLayoutAlgorithm()
	{
		TableData[][] tableMatrix = table.getTableMatrix();

		for (int col = 0; col < tableMatrix[0].length; col++)
		{
			// Steps by row span so that a cell spanning rows is visited once per column. A row
			// span of 0 would never advance the loop.
			for (int row = 0; row < tableMatrix.length; 
				row += tableMatrix[row][col].getRowSpan())
			{
				tableMatrix[row][col].initializeNeighbourLists();
			}
		}
	}

	/**
	 * starts the layout algorithm. Each table cell will get a position and size
	 * with respect to its col widths and row heights.
	 * @param g the Graphics2D object to draw on.
	 * @param wrap the clipping box given by a GeoBox.
	 * @param tableMatrix the data of the table to layout.
	 * @param fitMatrix fit and no-fit data for the rows and columns.
	 * @return a specialized LayoutInfo object for the table.
	 */
	private LayoutInfo startLayoutAlgorithm(Graphics2D g, GeoBox wrap, TableData[][] tableMatrix, int[][] fitMatrix)
	{
		boolean fitsIntoBoxX = true, fitsIntoBoxY = true;

		float requiredHeight = 0;
		this.g = g;
		this.baseWidth = wrap.width;
		this.baseHeight = wrap.height;

		// First pass positions and sizes every cell. Layout runs as a second pass, so that every
		// cell's x, y and height are settled before contents are placed.
		for (int j = 0; j < tableMatrix[0].length; j++)
		{
			TableData td;
			for (int i = 0; i < tableMatrix.length; i = i + td.getRowSpan())
			{
				td = tableMatrix[i][j];
				// Skips a cell that spans columns and was already handled in the column to its
				// left.
				if (j == 0 || tableMatrix[i][j - 1] != td)
				{
					sizeTableData(td);
				}
			}
		}
		for (int j = 0; j < tableMatrix[0].length; j++)
		{
			TableData td;

			for (int i = 0; i < tableMatrix.length; i = i + td.getRowSpan())
			{
				td = tableMatrix[i][j];
				if (j == 0 || tableMatrix[i][j - 1] != td)
				{
					// Any single cell that does not fit makes the whole table not fit vertically.
					fitsIntoBoxY &= layoutCell(g, td, wrap, tableMatrix, fitMatrix);
					if (td.tdli != null)
					{
						float h = getRequiredCellHeight(g, td, wrap);

						int mo[] = td.matrixOffset;
						// Only cells in the first column add to the table height, each counted
						// once at its top row. For example, first-column cells of 20 and 35 give
						// 55.
						if (mo[0] == 0 && (mo[1] == 0 || mo[1] > 0 && tableMatrix[mo[1] - 1][0] != td))
						{
							requiredHeight += h;
						}
					}
				}
			}
		}
		int lastrow = findLastRowForPage(tableMatrix, fitMatrix);
		// -1 means no white box is drawn.
		float whiteBoxY = -1;
		if(lastrow != -1)
		{
			for (int col = 0; col < fitMatrix[lastrow].length; col++)
			{
				if (fitMatrix[lastrow][col] == RowSpanOptimizer.FITS)
				{
					whiteBoxY = tableMatrix[lastrow][col].y;
					break;
				}	
			}
			// Fall back to the top edge of the row's first cell when no cell in the row is marked
			// as fitting.
			if (whiteBoxY == -1) 
			{
				whiteBoxY = tableMatrix[lastrow][0].y;
			}
		}
		
		if (whiteBoxY >= 0 && printFlag)
		{
			g.setColor(Color.white);
			// Paints over everything from just below the break row's top border to the bottom of
			// the box. DISTANCE extends the fill past the right border so its pixels are erased
			// too.
			g.fill(new Rectangle2D.Float(wrap.x, wrap.y + whiteBoxY + CELLBORDERWIDTH, wrap.width + DISTANCE, wrap.height - whiteBoxY));
		}

		manipulateFitMatrix(tableMatrix, fitMatrix);

		RowSpanOptimizer rso = new RowSpanOptimizer(table, fitMatrix);
		Table restTable = rso.getOptimizedTableRest();

		// The rest layout gets a cloned style, so that changes made while laying out the next page
		// do not reach this one.
		layoutInfo = new TableLayoutInfo(wrap, requiredHeight, fitsIntoBoxX, fitsIntoBoxY, null, 
						   restTable, 0.0f, null, new TableLayout(restTable, (Style)style.clone()));

		return layoutInfo;

	}

	/**
	 * computes the last row of the current page and starts the necessary actions. A white box to draw
	 * bottom borders and special rows that are devided when next page is created
	 * are recognized here. Important for next page.
	 * @return the last row of current page or -1 if the full table fits.
	 */
	private int findLastRowForPage(TableData[][] tableMatrix, int[][] fitMatrix)
	{

		// Fit codes: FITS laid out and fits, FITS_NOT starts below the box, FITS_NOT_ALL laid out
		// but overflows.
		boolean fits = true;
		int row = 0;

		int saved_row = -1;

		for (row = 0; row < fitMatrix.length; row++)
		{
			for (int col = 0; col < fitMatrix[row].length; col++)
			{
				// Cells that allow splitting never stop the page, whatever their code.
				if (fitMatrix[row][col] != RowSpanOptimizer.FITS && !tableMatrix[row][col].isSplittingEnabled())
				{
					// Only a FITS_NOT_ALL cell in the breaking row sets the result. A break caused
					// by FITS_NOT alone returns -1.
					if (fitMatrix[row][col] == RowSpanOptimizer.FITS_NOT_ALL && saved_row == -1)
					{
						saved_row = row;
					}
					fits = false;
				}
			}
			if (!fits)
			{
				break;
			}
		}

		if (!fits)
		{
			// From the breaking row down, every row is forced to FITS_NOT. This includes the
			// returned row.
			for (; row < fitMatrix.length; row++)
			{
				for (int col = 0; col < fitMatrix[row].length; col++)
				{
					fitMatrix[row][col] = RowSpanOptimizer.FITS_NOT;
				}
			}
			return saved_row;
		}
		return saved_row;
	}

	private void manipulateFitMatrix(TableData[][] tableMatrix, int[][] fitMatrix)
	{
		boolean fits = true;
		int row = 0;

		for (row = 0; row < fitMatrix.length; row++)
		{
			for (int col = 0; col < fitMatrix[row].length; col++)
			{
				// Same break rule as findLastRowForPage, applied again after the white box is
				// drawn.
				if (fitMatrix[row][col] != RowSpanOptimizer.FITS && !tableMatrix[row][col].isSplittingEnabled())
				{
					fits = false;
					break;
				}
			}
			if (!fits)
			{
				break;
			}
		}

		if (!fits)
		{
			for (; row < fitMatrix.length; row++)
			{
				for (int col = 0; col < fitMatrix[row].length; col++)
				{
					fitMatrix[row][col] = RowSpanOptimizer.FITS_NOT;
				}
			}
			return;
		}
	}

	/**
	 * sets position and size attributes of the cell and creates a Layout
	 * object for its content. If a cell row split was necessary, the layouted cell stores also the
	 * full rest cell.
	 * @param g Graphics2D object to draw on.
	 * @param td cell to layout.
	 * @param tableBorders borders of the table.
	 * @param tableMatrix meta data of the table.
	 * @param fitMatrix fit and no-fit data for the next page's table.
	 * @return true if cell fits into box.
	 */
	private boolean layoutCell(Graphics2D g, TableData td, GeoBox tableBorders, TableData[][] tableMatrix, int[][] fitMatrix)
	{

		float y;
		TableLayoutInfo.TableDataLayoutInfo tdlInfo;
		boolean fitsIntoBox = true;

		y = tableBorders.y + td.y;

		// A cell whose top lies below the box is not laid out. Its slots get FITS_NOT, and its tdli
		// is left as it was.
		if (y > tableBorders.y + tableBorders.height)
		{
			saveMatrixInfo(td, RowSpanOptimizer.FITS_NOT, fitMatrix);
			fitsIntoBox = false;
		} else
		{
			TableDataLayout tdl = new TableDataLayout(td, style);
			// The contents may still hold the result of a layout on an earlier page.
			tdl.resetLayoutInfo();

			// The cell layout builds a TableDataLayoutInfo, so the cast holds for both paths.
			tdlInfo = printFlag ? (TableLayoutInfo.TableDataLayoutInfo)tdl.print(g, tableBorders) : (TableLayoutInfo.TableDataLayoutInfo)tdl.layout(g, tableBorders);
			int fitInfo;

			if (tdlInfo.fitsIntoBox())
			{
				fitInfo = RowSpanOptimizer.FITS;
			} else
			{
				fitInfo = RowSpanOptimizer.FITS_NOT_ALL;
				fitsIntoBox = false;
			}

			td.tdli = tdlInfo;

			saveMatrixInfo(td, fitInfo, fitMatrix);
		}
		return fitsIntoBox;
	}

	/**
	 * returns a TableDataLayoutInfo for a full rest row. 
	 * @param td TableData where the rest of the row is stored.
	 * @param tdlInfo the TableDataLayoutInfoof the layouted row.
	 */
	private TableLayoutInfo.TableDataLayoutInfo getFullRestTDLInfo(TableData td, TableLayoutInfo.TableDataLayoutInfo tdlInfo)
	{
		return new TableLayoutInfo.TableDataLayoutInfo(tdlInfo.getBox(), tdlInfo.fitsIntoBox()
		, tdlInfo.getRequiredHeight(), tdlInfo.getClipPosition(), new LinkedList(), td.getContents());
	}

	/**
	 * returns the height of the cell and draws the cell borders while printing. 
	 * @param g Graphics2D object to draw on.
	 * @param td TableData to layout.
	 * @param tableBorders borders of the table.
	 */
	private float getRequiredCellHeight(Graphics2D g, TableData td, GeoBox tableBorders)
	{
		float requiredHeight = 0;

		float x, y;
		TableLayoutInfo.TableDataLayoutInfo tdlInfo;

		x = tableBorders.x + td.x;
		y = tableBorders.y + td.y;

		tdlInfo = td.tdli;

		// A fitting cell keeps its own height, cut at the bottom of the box. A cell that overflows
		// always takes all the height left below its top. For example, with a box height of 500,
		// td.y of 480 and a cell height of 40, the result is 20.
		if (tdlInfo.fitsIntoBox())
		{
			requiredHeight = td.getHeight(g, tableBorders.width, tableBorders.height);
			if (y + requiredHeight > tableBorders.y + tableBorders.height)
			{
				requiredHeight = tableBorders.height - td.y;
			}
		} else
		{
			requiredHeight = tableBorders.height - td.y;
		}

		if (printFlag)
		{
			td.drawCellBorders(g, tableBorders, style, requiredHeight);
		}

		return requiredHeight;
	}

	/**
	 * returns a string representation of the table.
	 * @return a string representation of the table.
	 */
	public String toString()
	{
		return "Table:";
	}

	protected Object clone()
	{
		return null;
	}

	/**
	 * handles the layout of a table cell. All association relations to other
	 * tables cells have to be set first.
	 * The postion of all other cells has to be updated if the height of the current one 
	 * increases.
	 */
	public class TableDataLayout extends Layout
	{
		/**
		 * the table cell.
		 */
		private TableData td;

		private Style style;

		/**
		 * Creates a new TableDataLayout out of the given TableData and style.
		 * @param td the TableData object to be layouted.
		 * @param style the Style object to read the Style attributes from.
		 */
		public TableDataLayout(TableData td, Style style)
		{
			super.style = style;
			this.td = td;
		}

		/**
		 * returns the TableData object associated to this TableDataLayout.
		 * @return the TableData object associated to this TableDataLayout.
		 */
		public TableData getTableData()
		{
			return td;
		}

		/**
		 * returns a string representation of the TableDataLayout.
		 * @return a string representation of the TableDataLayout.
		 */
		public String toString()
		{
			return "";
		}

		/**
		 * layouts the TableData-Object associated to this TableCellLayout and returns the
		 * TableDataLayoutInfo object that was created during layout process.
		 * @param g the Graphics2D object to draw on.
		 * @param b the GeoBox with clipping area information.
		 * @return a TableDataLayoutInfo object describing the laout task.
		 */
		public LayoutInfo layout(Graphics2D g, GeoBox b)
		{
			if (layoutInfo == null || printFlag)
			{
				boolean fitsIntoBox = true;

				LinkedList displayableContents = new LinkedList();
				LinkedList restContents = new LinkedList();

				// Inner box: b shrunk by its four margins.
				GeoBox tabBor = new GeoBox(b.x + b.marginLeft, b.y + b.marginTop, b.width - b.marginLeft - b.marginRight, b.height - b.marginTop - b.marginBottom);

				float tabCP = table.getCellPadding();

				float d = 0, clipPosition = d;

				LinkedList contents = td.getContents();

				if (contents != null)
				{
					// The cell box runs from the cell's offset down to the bottom of the table
					// box.
					GeoBox cellBor = new GeoBox(tabBor.x + td.x, tabBor.y + td.y, td.getWidth(g, tabBor.width), tabBor.height - td.y);

					for (Iterator iter = contents.iterator(); iter.hasNext();)
					{
						// Each content item starts below the height used so far, with the cell
						// padding as its first two margin values.
						GeoBox layBor = new GeoBox(cellBor.x, cellBor.y + d, cellBor.width, cellBor.height - d, tabCP, tabCP, 0.0f, 0.0f);

						Object o = iter.next();

						// After the first item that overflows, the remaining items are not laid
						// out and move whole to the rest.
						if (!fitsIntoBox)
						{

							restContents.add(o);

						} else
						{
							Layout layout = (Layout)o;
							LayoutInfo lInfo = printFlag ? layout.print(g, layBor) : layout.layout(g, layBor);

							if (!lInfo.fitsIntoBox())
							{
								displayableContents.add(lInfo.getDisplayableLayout());
								restContents.add(lInfo.getRestLayout());

								// Clip position is measured from the cell's top: the height used
								// so far plus the item's own clip position.
								clipPosition = d + lInfo.getClipPosition();

								fitsIntoBox = false;
							} else
							{
								displayableContents.add(lInfo.getDisplayableLayout());
								d += lInfo.getRequiredHeight();

								// Used height never exceeds the cell box, so requiredHeight is at
								// most cellBor.height.
								if (d > cellBor.height)
								{
									d = cellBor.height;
								}
							}

						}
					}
				}
				layoutInfo = new TableLayoutInfo.TableDataLayoutInfo(b, fitsIntoBox, d, 
							  clipPosition, displayableContents, restContents);
			}
			return layoutInfo;
		}

		/**
		 * 
		 * @see Layout#resetLayoutInfo()
		 */
		void resetLayoutInfo()
		{
			layoutInfo = null;

			// Requires the cell's contents list to be non-null.
			LinkedList contents = td.getContents();

			for (Iterator iter = contents.iterator(); iter.hasNext();)
			{
				Layout layout = (Layout)iter.next();
				layout.resetLayoutInfo();
			}
		}

		/**
		 * clone method not implemented.
		 * @return null.
		 */
		protected Object clone()
		{
			return null;
		}
	}

	/**
	 * stores the information of the current table source, especially the next page
	 * and rest of the current page is stored.
	 */
	private void saveMatrixInfo(TableData td, int info, int[][] matrix)
	{
		// matrixOffset[0] is the column and [1] the row. For example, offset (2,1) with row span 2
		// and column span 1 marks matrix[1][2] and matrix[2][2].
		int x = td.matrixOffset[0], y = td.matrixOffset[1];

		for (int i = 0; i < td.getRowSpan(); i++)
		{
			for (int j = 0; j < td.getColSpan(); j++)
			{
				matrix[y + i][x + j] = info;
			}
		}
	}

	/**
	 * returns the box of the table inside the wrapping box, horizontally
	 * aligned according to the style.
	 */
	private GeoBox getTableBorders(Graphics2D g, GeoBox wrap)
	{
		float tableWidth = table.getWidth().getValue(wrap.width);
		float tableX = wrap.x;

		// Alignment applies only when the table is narrower than the box. Any other alignment
		// value keeps it left-aligned.
		if (tableWidth < wrap.width)
		{
			int alignment = style.getAlignment();
			
			if (alignment == Style.ALIGNMENT_CENTER)
			{
				tableX = wrap.x + (wrap.width - tableWidth) / 2;
			}
			if (alignment == Style.ALIGNMENT_RIGHT)
			{
				tableX = wrap.x + wrap.width - tableWidth;
			}
		}
		return new GeoBox(tableX, wrap.y, tableWidth, wrap.height);
	}

	/**
	 * sets the cell (or the cells to the left) to the correct size
	 * after setting a cell's height.
	 * @param td cell to change.
	 */
	private void adjustTable(TableData td)
	{

		float offsetY1 = td.y;
		float u1 = offsetY1 + td.getHeight(g, baseWidth, baseHeight);
		TableData leftUndermost = td.getLeftUndermostNeighbour();
		float u2 = leftUndermost.y + leftUndermost.getHeight(g, baseWidth, baseHeight);

		LinkedList leftUndermost_cRight = leftUndermost.cellsToRight;
		// The number of cells listed after td in the neighbour's cellsToRight, subtracted from the
		// neighbour's bottom as a length.
		float space = leftUndermost_cRight.size() - 1 - leftUndermost_cRight.indexOf(td);
		u2 -= space;

		if (u2 > u1)
		{
			// td is the neighbour's last right cell: stretch it to the neighbour's bottom. For
			// example, td at y 0 with height 20 beside a neighbour reaching 30 gets height 30.
			if (space == 0)
			{
				td.setHeight(new Value(u2 - offsetY1));
			} else
			{
				float leftUndermostOffsetY = leftUndermost.y;
				// The neighbour starts at or below td's bottom: td grows to reach the neighbour's
				// top plus 1.
				if (leftUndermostOffsetY >= u1)
				{
					float newHeightTd = leftUndermostOffsetY - td.y
								+ 1;

					td.setHeight(new Value(newHeightTd));
				}
			}
		} else if (u2 < u1)
		{
			// td reaches further down than its left side, so the left cells grow instead.
			resizeCellsToLeft(td, u1, u2);
		}
	}

	/**
	 * resizes the cells to the left of the given cell when the cell reaches
	 * further down than its left neighbours.
	 */
	private void resizeCellsToLeft(TableData td, float u1, float u2)
	{
		LinkedList cLeft = td.cellsToLeft;

		float space = u1 - u2;
		for (Iterator iter = cLeft.iterator(); iter.hasNext();)
		{
			TableData leftTd = (TableData)iter.next();
			// Mutual undermost neighbours: the left cell's bottom is aligned to td's bottom.
			if (td.getLeftUndermostNeighbour() == leftTd && leftTd.getRightUndermostNeighbour() == td)
			{
				leftTd.setHeight(new Value(td.y + td.getHeight(g, baseWidth, baseHeight)
							   - leftTd.y));
			} else
			{
				float overlappingSize = getOverlappingSize(leftTd, td);
				float h2 = u2 - td.y;
				float h1 = td.getHeight(g, baseWidth, baseHeight);

				// Grows the overlapping part of the left cell in proportion to td's height. For
				// example, overlap 10, h2 20 and h1 30 give d 15, so the left cell grows by 5.
				float factor = overlappingSize / h2;
				float d = h1 * factor;
				leftTd.setHeight(new Value(leftTd.getHeight(g, baseWidth, baseHeight)
							   - overlappingSize + d));
			}
			// After a height change, the cells below must move, and the change must spread further
			// left.
			shiftBottomCellsDown(leftTd);
			if (!leftTd.cellsToLeft.isEmpty())
			{
				adjustTable(leftTd);
			}
		}
	}

	/**
	 * returns the vertical overlap of two cells, or 0 if they do not overlap.
	 */
	private float getOverlappingSize(TableData td1, TableData td2)
	{
		float p1a = td1.y;

		float p1b = p1a + td1.getHeight(g, baseWidth, baseHeight);

		float p2a = td2.y;

		float p2b = p2a + td2.getHeight(g, baseWidth, baseHeight);

		// Edges that only touch give 0 through the formula below. For example, [0,30] and [20,50]
		// give 10.
		if (p1a > p2b || p2a > p1b)
		{
			return 0;
		}

		return Math.abs(Math.max(p1a, p2a) - Math.min(p1b, p2b));
	}

	/**
	 * moves the cells below the given cell to its bottom edge, recursively.
	 */
	private void shiftBottomCellsDown(TableData td)
	{
		float bottomOffsetY = td.y + td.getHeight(g, baseWidth, baseHeight);
		LinkedList cBottom = td.cellsToBottom;
		for (Iterator iter = cBottom.iterator(); iter.hasNext();)
		{
			TableData bottomTd = (TableData)iter.next();
			// A cell reached through several upper cells is moved each time; the last visit sets
			// its y.
			bottomTd.y = bottomOffsetY;
			shiftBottomCellsDown(bottomTd);

		}
	}

	/**
	 * computes the position of the cell and adjusts it to its left neighbours.
	 */
	private void sizeTableData(TableData td)
	{
		setPositionX(td);
		TableData topLeftTD = td.getUpperLeftNeighbour();
		// A cell without an upper-left neighbour starts at the top of the table.
		td.y = (topLeftTD == null) ? 0 : topLeftTD.y + topLeftTD.getHeight(g, baseWidth, baseHeight);

		if (!td.cellsToLeft.isEmpty())
		{
			adjustTable(td);
		}
	}

	/**
	 * sets the x position of the cell; the last cell of a row gets the
	 * remaining table width.
	 */
	private void setPositionX(TableData td)
	{
		// baseWidth is the table's width, already resolved against the box
		float tableWidth = baseWidth;

		LinkedList cellsLeft = td.cellsToLeft;

		if (cellsLeft != null && !cellsLeft.isEmpty())
		{
			// The cell follows the first entry of cellsToLeft.
			TableData tdLeft = (TableData)cellsLeft.getFirst();
			td.x = tdLeft.x + tdLeft.getWidth(g, tableWidth);
		} else
		{
			td.x = 0;
		}

		// The last cell of a row takes the remaining width. For example, a table width of 400 and
		// x of 300 give 100. A null list leaves the width unchanged.
		if ((td.cellsToRight != null) && (td.cellsToRight.isEmpty()))
		{
			td.setWidth(new Value(tableWidth - td.x));
		}
	}
}
