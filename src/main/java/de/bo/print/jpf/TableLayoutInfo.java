package de.bo.print.jpf;

import java.util.LinkedList;

/**
 * Managing class for Table Layout information.
 */

class TableLayoutInfo extends LayoutInfo
{
	/**
	 * the displayable rest of the table.
	 */ 
	private Table displayableTable;

	/**
	 * the rest of the table that exceedes the box.
	 */ 
	private Table restTable;

	/**
	 * the position where clipping should be done.
	 */ 
	private float clipPositionY;

	/**
	 * This constructor takes all the data that this class holds.
	 *
	 * @param requiredHeight required height
	 * @param displayableLayout all the table contents that were displayed
	 * @param restLayout Layout for the rest of the table
	 * @param fitsIntoBoxY true if the entire table fits into the box
	 * @param displayableTable the displayable part of the table
	 * @param restTable used for rest layout
	 */

	public TableLayoutInfo(GeoBox box, float requiredHeight, boolean fitsIntoBoxX, boolean fitsIntoBoxY, Table displayableTable, 
				 Table restTable, float clipPosition, Layout displayableLayout, Layout restLayout)
	{
		// Only the vertical fit flag is stored. fitsIntoBoxX is not kept.
		super(box, fitsIntoBoxY, requiredHeight, clipPosition, displayableLayout, restLayout);

		// Stored as given. TableLayout passes null here.
		this.displayableTable = displayableTable;
		this.restTable = restTable;
		this.clipPositionY = clipPosition;
	}

	public Table getDisplayableTable()
	{
		return displayableTable;
	}

	public Table getRestTable()
	{
		return restTable;
	}

	public float getClipPositionY()
	{
		return clipPositionY;
	}

	@Override
	protected Object clone()
	{
		return null;
	}

	/**
	 * This class is used to store layout information for a given TableData object,
	 * that is a cell of a table.
	 */
	static class TableDataLayoutInfo extends LayoutInfo
	{

		/**
		 * contents that fitted into the current table cell.
		 */
		private LinkedList displayableContents;

		/**
		 * contents that are not to be displayed because the page's box is full.
		 */
		private LinkedList restContents;


		/**
         	 * this constructor takes all the data that stores the result of the layout
		 * task to a TableCellLayout. When TableDataLayoutInfo is set up, a useful
		 * assignment for requiredHeight is e.g. the maximum of the height sizes
		 * of all it's contents.
		 */
		public TableDataLayoutInfo(GeoBox box, boolean fitsIntoBox, float requiredHeight, float clipPosition, LinkedList displayableContents, LinkedList restContents)
		{
			// No displayable or rest Layout is set. The split of a cell is carried by the two
			// content lists instead.
			super(box, fitsIntoBox, requiredHeight, clipPosition, null, null);
			
			// The lists are kept as passed, not copied. Both layout paths in TableLayout create
			// them fresh.
			this.displayableContents = displayableContents;
			this.restContents = restContents;
		}

		/**
		 * returns the contents that fitted into the table cell.
		 * @return the contents that fitted into the table cell.
		 */
		public LinkedList getDisplayableContents()
		{
			return displayableContents;
		}

		/**
		 * returns the rest contents, which due to lack of space can not be displayed.
		 * @return the rest contents, which due to lack of space can not be displayed.
		 */
		public LinkedList getRestContents()
		{
			return restContents;
		}

		/**
		 * sets the contents that fitted into the table cell.
		 * @param displayableContents the contents that fitted into the table cell.
		 */
		public void setDisplayableContents(LinkedList displayableContents)
		{
			this.displayableContents = displayableContents;
		}

		/**
		 * sets the rest contents, which due to lack of space can not be displayed.
		 * @param restContents the rest contents, which due to lack of space can not be displayed.
		 */
		public void setRestContents(LinkedList restContents)
		{
			this.restContents = restContents;
		}

		protected Object clone()
		{
			return null;
		}
	}
}
