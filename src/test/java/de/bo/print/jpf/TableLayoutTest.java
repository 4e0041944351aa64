/*
 * Tests TableLayout by building tables of TableRow and TableData cells, each holding one
 * StyledTextLayout, and laying them out on the Graphics2D of a 300 by 300 RGB image. One test
 * checks geometry through the cell matrix, several pass a table through the flow helpers page by
 * page, and one counts red pixels after printing. The flow helpers wrap the contents in a
 * PageLayout, lay out one page, then continue with getRestLayout, recording the table each page
 * starts with. The image, its graphics and the base style are fields shared by the helpers and the
 * tests.
 */
package de.bo.print.jpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

import org.junit.Test;

public class TableLayoutTest {

    private final BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
    private final Graphics2D g = image.createGraphics();
    private final Style style = new Style("body");

    /**
     * Builds a body cell with the given row span, column span and split flag; its contents list
     * holds just the text layout, and the two nulls and the final true are passed on unchanged.
     */
    private TableData cell(String text, int rowSpan, int colSpan, boolean split) {
        return new TableData(rowSpan, colSpan, FrameLayoutTest.list(new Object[] {new StyledTextLayout(text, style)}),
                null, null, split, true);
    }

    /**
     * Header cells are always 1 by 1 and never split; the paging tests recognise the repeated
     * header row by checking for TableHeader.
     */
    private TableData header(String text) {
        return new TableHeader(1, 1, FrameLayoutTest.list(new Object[] {new StyledTextLayout(text, style)}),
                null, null, false, true);
    }

    /**
     * Assumes the cell's first content is a StyledTextLayout, as cell and header build it; any
     * other content throws ClassCastException.
     */
    private static String text(TableData td) {
        return ((StyledTextLayout) td.getContents().getFirst()).getText();
    }

    /**
     * Every paging test uses this full-width table; toArray with an empty TableRow array returns a
     * correctly typed array of all rows.
     */
    private static Table table(LinkedList rows) {
        return new Table(new Value("100%"), null, 1, 2, 0, (TableRow[]) rows.toArray(new TableRow[0]));
    }

    @Test
    public void spansTileTheTable() {
        LinkedList rows = new LinkedList();
        // Builds a 4 by 3 grid: A spans rows 1 and 2 in column 0, so row 2 lists only D and E,
        // which must land in columns 1 and 2; F spans columns 0 and 1 of row 3.
        rows.add(new TableRow(new TableData[] {header("H1"), header("H2"), header("H3")}));
        TableData a = cell("A", 2, 1, false);
        rows.add(new TableRow(new TableData[] {a, cell("B\nB\nB", 1, 1, false), cell("C", 1, 1, false)}));
        TableData d = cell("D", 1, 1, false);
        rows.add(new TableRow(new TableData[] {d, cell("E", 1, 1, false)}));
        rows.add(new TableRow(new TableData[] {cell("F", 1, 2, false), cell("G\nG", 1, 1, false)}));
        // a relative width is resolved once, against the box
        Table table = new Table(new Value("50%"), null, 1, 2, 0, (TableRow[]) rows.toArray(new TableRow[0]));
        // The box is 600 wide, so the 50% table is 300 wide, which is the right edge asserted for
        // every row.
        new TableLayout(table, style).layout(g, new GeoBox(0, 0, 600, 500));

        // A spanning cell fills every matrix slot it covers, so the same object appears more than
        // once in a row or column.
        TableData[][] m = table.getTableMatrix();
        assertEquals(3, m[0].length);
        for (int r = 0; r < m.length; r++) {
            float right = 0;
            float top = -1;
            for (int c = 0; c < m[r].length; c++) {
                TableData td = m[r][c];
                // Only the first slot of each distinct cell is checked: its x must equal the right
                // edge of the cell before it, so cells tile without gaps or overlaps; for F,
                // m[3][1] is the same object as m[3][0] and is skipped.
                if (c == 0 || m[r][c - 1] != td) {
                    assertEquals("row " + r + " column " + c, right, td.x, 0.01f);
                    right = td.x + td.getWidth(g, 300);
                }
                // Cells whose matrixOffset[1] equals the row index must share one y; top starts at
                // -1 as an unset marker and takes the first such cell's y.
                if (td.matrixOffset[1] == r) {
                    top = top < 0 ? td.y : top;
                    assertEquals("top of row " + r + " column " + c, top, td.y, 0.01f);
                }
            }
            assertEquals(300, right, 0.01f);
        }
        // A covers rows 1 and 2 and D lies in row 2, so both must end at the same bottom edge.
        assertEquals(d.y + d.getHeight(g, 300, 500), a.y + a.getHeight(g, 300, 500), 0.01f);
        // A spans two rows, so it must be taller than the three-line B cell in row 1 alone.
        assertTrue(a.getHeight(g, 300, 500) > m[1][1].getHeight(g, 300, 500));
    }

    /**
     * lays out the table page by page in a PageLayout and returns the table of each page
     */
    private LinkedList flow(Table table, float pageHeight) {
        return flow(FrameLayoutTest.list(new Object[] {new TableLayout(table, style)}), pageHeight);
    }

    /**
     * lays out the contents page by page and returns the table that each page starts with
     */
    private LinkedList flow(LinkedList contents, float pageHeight) {
        Value zero = new Value("0");
        Value full = new Value("100%");
        // The page has a single frame reaching from 0 to 100% in both directions, so each page
        // lays out into the whole box.
        PageLayout page = new PageLayout(contents, style,
                null, null, null, null, new FrameBorder[] {new FrameBorder(zero, zero, full, full)});
        LinkedList tables = new LinkedList();
        // Stops once a page leaves nothing over, or after 20 pages so a layout that never finishes
        // cannot loop forever.
        for (int p = 0; !page.getContents().isEmpty() && p < 20; p++) {
            // Pages that start with other content, such as the fill text, add nothing, so the list
            // size counts only pages that begin with the table.
            if (page.getContents().getFirst() instanceof TableLayout) {
                tables.add(((TableLayout) page.getContents().getFirst()).getTable());
            }
            // Each page gets a 300 wide box of the given height; getRestLayout returns the page
            // layout of what did not fit.
            page = (PageLayout) page.layout(g, new GeoBox(0, 0, 300, pageHeight)).getRestLayout();
        }
        return tables;
    }

    /**
     * Gives n lines, the first unnumbered: lines("x", 3) is "x\nx 2\nx 3".
     */
    private static String lines(String word, int n) {
        StringBuffer sb = new StringBuffer(word);
        for (int i = 2; i <= n; i++) {
            sb.append("\n").append(word).append(" ").append(i);
        }
        return sb.toString();
    }

    @Test
    public void tableMovesOnAndRowsAreLaidOutAfresh() {
        // a table with no room left on the page moves whole, with its header row once
        LinkedList rows = new LinkedList();
        rows.add(new TableRow(new TableData[] {header("Number"), header("Name")}));
        rows.add(new TableRow(new TableData[] {cell("row 1", 1, 1, false), cell("name 1", 1, 1, false)}));
        // Seventeen lines of fill text leave too little of the 200-high page for the table, so it
        // must start on the next page.
        LinkedList tables = flow(FrameLayoutTest.list(new Object[] {new StyledTextLayout(lines("fill", 17), style),
                new TableLayout(table(rows), style)}), 200);
        // Exactly one recorded table means the table began on the second page and ended there,
        // never starting a third.
        assertEquals(1, tables.size());
        TableRow[] moved = ((Table) tables.getFirst()).getRows();
        assertEquals(2, moved.length);
        assertEquals("row 1", text(moved[1].getTableDatas()[0]));

        // a tall last row that moves fits on the next page, though it did not fit before
        rows = new LinkedList();
        rows.add(new TableRow(new TableData[] {header("Text")}));
        for (int i = 1; i <= 5; i++) {
            rows.add(new TableRow(new TableData[] {cell("row " + i, 1, 1, false)}));
        }
        rows.add(new TableRow(new TableData[] {cell(lines("tall", 14), 1, 1, false)}));
        // Two recorded tables: one page starts the table, and the next starts with the rest,
        // including the 14-line row, with none left for a third.
        assertEquals(2, flow(table(rows), 200).size());
    }

    @Test
    public void longTableContinuesWithItsHeaderOnEachPage() {
        LinkedList rows = new LinkedList();
        rows.add(new TableRow(new TableData[] {header("Number"), header("Name")}));
        for (int i = 1; i <= 60; i++) {
            rows.add(new TableRow(new TableData[] {cell("row " + i, 1, 1, false), cell("name " + i, 1, 1, false)}));
        }
        LinkedList tables = flow(table(rows), 300);

        // Sixty rows of 300-high pages need at least three pages, each starting with the table.
        assertTrue(tables.size() >= 3);
        int first = 0;
        for (int p = 0; p < tables.size(); p++) {
            TableRow[] pageRows = ((Table) tables.get(p)).getRows();
            assertTrue(pageRows[0].getTableDatas()[0] instanceof TableHeader);
            // each page's table holds the rows not yet printed, in order
            int next = Integer.parseInt(text(pageRows[1].getTableDatas()[0]).substring(4));
            assertTrue("page " + p, next > first);
            first = next;
            // Rows next to 60 remain, 61 minus next of them; for next = 25 that is 36 body rows
            // plus the header.
            assertEquals(61 - next, pageRows.length - 1);
            for (int r = 1; r < pageRows.length; r++) {
                assertEquals("row " + (next + r - 1), text(pageRows[r].getTableDatas()[0]));
                assertEquals("name " + (next + r - 1), text(pageRows[r].getTableDatas()[1]));
            }
        }
    }

    @Test
    public void tallRowMovesWholeOrSplitsItsText() {
        String tall = lines("tall", 20);
        // Runs the same table twice, first with the tall cell unsplittable, then splittable.
        boolean[] split = {false, true};
        for (int k = 0; k < split.length; k++) {
            LinkedList rows = new LinkedList();
            rows.add(new TableRow(new TableData[] {header("Number"), header("Text")}));
            for (int i = 1; i <= 5; i++) {
                rows.add(new TableRow(new TableData[] {cell("row " + i, 1, 1, false), cell("short", 1, 1, false)}));
            }
            rows.add(new TableRow(new TableData[] {cell("row 6", 1, 1, false), cell(tall, 1, 1, split[k])}));
            rows.add(new TableRow(new TableData[] {cell("row 7", 1, 1, false), cell("short", 1, 1, false)}));
            LinkedList tables = flow(table(rows), 200);

            TableRow[] second = ((Table) tables.get(1)).getRows();
            String text = text(second[1].getTableDatas()[1]);
            if (split[k]) {
                // When split, the second page's cell holds a non-empty tail of the tall text and
                // row 7 follows it; otherwise row 6 moves whole with all its text.
                assertTrue(text, text.length() > 0 && text.length() < tall.length() && tall.endsWith(text));
                assertEquals("row 7", text(second[2].getTableDatas()[0]));
            } else {
                assertEquals("row 6", text(second[1].getTableDatas()[0]));
                assertEquals(tall, text);
            }
        }
    }

    @Test
    public void printingDrawsTheCellBorders() {
        LinkedList rows = new LinkedList();
        rows.add(new TableRow(new TableData[] {cell("a", 1, 1, false), cell("b", 1, 1, false)}));
        // The table is printed with a style built from the base style and Color.red, so its drawn
        // lines show up as red pixels.
        TableLayout layout = new TableLayout(table(rows), new Style("red", false, Color.red, style));
        GeoBox box = new GeoBox(10, 10, 200, 100);
        // Painting the image white first means only pixels drawn afterwards can count as red.
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 300);

        layout.layout(g, box);
        // Layout alone must draw nothing; only print paints the borders.
        assertEquals(0, countRed(0, 300));
        layout.print(g, box);
        // the left border of the first cell, and the border between the cells
        assertTrue(countRed(9, 11) >= 10);
        // The border between the two cells is sought at x 109 and 110, halfway across the 200-wide
        // box that starts at x 10.
        assertTrue(countRed(109, 111) >= 10);
    }

    /**
     * Counts pixels in columns x0 to x1 - 1 over the full height with red above 200 and green
     * below 200, so white and black pixels never count.
     */
    private int countRed(int x0, int x1) {
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = 0; y < 300; y++) {
                Color c = new Color(image.getRGB(x, y));
                if (c.getRed() > 200 && c.getGreen() < 200) {
                    n++;
                }
            }
        }
        return n;
    }
}
