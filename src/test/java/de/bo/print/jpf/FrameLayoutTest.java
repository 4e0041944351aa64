/*
 * Checks how FrameLayout, StyledTextLayout, ImageLayout and PageLayout split their contents when
 * laid out in a GeoBox, and what they draw when printed. Each test lays out or prints into one
 * shared 300 by 300 RGB image, so pixel counts read back exactly what was drawn. layout(g, box)
 * returns a LayoutInfo: its displayable layout holds what fits in the box, and its rest layout
 * holds what moves on. Tests that print set the static PageLayout.pages first and put it back to
 * -1 in a finally block, because every test sees that field.
 */
package de.bo.print.jpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

public class FrameLayoutTest {

    /**
     * The canvas every test draws on. countInk reads it back, so a test that counts ink first
     * paints it white.
     */
    private final BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
    private final Graphics2D g = image.createGraphics();
    private final Style style = new Style("body");

    /**
     * Wraps the array in a new LinkedList, the raw list type that the layout constructors take.
     */
    static LinkedList list(Object[] elements) {
        return new LinkedList(Arrays.asList(elements));
    }

    /**
     * Assumes the layout is a FrameLayout and returns the first of its contents, which is the
     * single child the calling tests put in.
     */
    private static Object first(Layout frame) {
        return ((FrameLayout) frame).getContents().getFirst();
    }

    private static String text(Layout frame) {
        return ((StyledTextLayout) first(frame)).getText();
    }

    @Test
    public void longTextSplitsWhereTheBoxIsFull() {
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i <= 30; i++) {
            sb.append("line ").append(i).append(i < 30 ? "\n" : "");
        }
        String text = sb.toString();
        GeoBox box = new GeoBox(0, 0, 200, 100);
        LayoutInfo info = new FrameLayout(list(new Object[] {new StyledTextLayout(text, style)}), style).layout(g, box);

        assertFalse(info.fitsIntoBox());
        String shown = text(info.getDisplayableLayout());
        String rest = text(info.getRestLayout());
        // No character is lost or doubled at the split: the shown part and the rest together give
        // back the whole text.
        assertEquals(text, shown + rest);
        // The split falls at a line start. The shown text is the failure message, so a failure
        // shows where the split fell.
        assertTrue(shown, shown.length() > 0 && rest.startsWith("line "));
        // what is shown fits, and one line more does not
        assertTrue(new StyledTextLayout(shown, style).layout(g, box).fitsIntoBox());
        String oneMore = text.substring(0, shown.length() + rest.indexOf('\n'));
        assertFalse(new StyledTextLayout(oneMore, style).layout(g, box).fitsIntoBox());
    }

    @Test
    public void printingDrawsInTheStyleColourAndLayoutDrawsNothing() {
        Style red = new Style("red", false, Color.red, style);
        FrameLayout frame = new FrameLayout(list(new Object[] {new StyledTextLayout("Ink", red)}), red);
        GeoBox box = new GeoBox(50, 50, 100, 50);
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 300);
        PageLayout.pages = 1;
        try {
            frame.layout(g, box);
            // Layout only measures, so the white canvas still has no ink afterwards.
            assertEquals(0, countInk(0, 0, 300, 300));
            frame.print(g, box);
        } finally {
            PageLayout.pages = -1;
        }
        // the ink lies inside the box, and it is red (antialiased text blends it with white)
        int ink = countInk(0, 0, 300, 300);
        assertTrue(ink > 20);
        // Every non-white pixel lies between (50,50) and (150,100), the GeoBox at x 50, y 50,
        // width 100, height 50. countInk's end bounds are exclusive.
        assertEquals(ink, countInk(50, 50, 150, 100));
        for (int x = 50; x < 150; x++) {
            for (int y = 50; y < 100; y++) {
                Color c = new Color(image.getRGB(x, y));
                // Red blended with white gives pixels whose red is at least their green and whose
                // green equals their blue. Pure white pixels pass too.
                assertTrue(c.toString(), c.getRed() >= c.getGreen() && c.getGreen() == c.getBlue());
            }
        }
    }

    /**
     * counts the pixels in the rectangle that are not white
     */
    private int countInk(int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int x = x0; x < x1; x++) {
            for (int y = y0; y < y1; y++) {
                if (image.getRGB(x, y) != Color.white.getRGB()) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void tallImageSplitsIntoDisplayablePartAndRest() {
        // A 40 by 300 image at its natural size in a 100-point box: the test expects 100 rows
        // shown and 200 rows left.
        BufferedImage picture = new BufferedImage(40, 300, BufferedImage.TYPE_INT_RGB);
        LayoutInfo info = new FrameLayout(list(new Object[] {new ImageLayout(picture, style)}), style)
                .layout(g, new GeoBox(0, 0, 200, 100));

        assertFalse(info.fitsIntoBox());
        assertEquals(100, ((ImageLayout) first(info.getDisplayableLayout())).getImage().getHeight());
        assertEquals(200, ((ImageLayout) first(info.getRestLayout())).getImage().getHeight());
    }

    @Test
    public void scaledImageKeepsItsScaleWhenSplitCopiedOrMoved() {
        BufferedImage picture = new BufferedImage(40, 300, BufferedImage.TYPE_INT_RGB);
        GeoBox box = new GeoBox(0, 0, 200, 100);
        // 300 rows scaled to 150 points: 200 rows are shown, and they fit the box again as they are
        LayoutInfo info = new ImageLayout(picture, style, null, new Value(150)).layout(g, box);
        assertFalse(info.fitsIntoBox());
        assertEquals(200, ((ImageLayout) info.getDisplayableLayout()).getImage().getHeight());
        LayoutInfo shown = info.getDisplayableLayout().layout(g, box);
        assertTrue(shown.fitsIntoBox());
        // 200 rows at half a point each give 100 points, exactly the box height.
        assertEquals(100, shown.getRequiredHeight(), 0.01f);
        // a copy keeps the scale
        Layout copy = (Layout) new ImageLayout(picture, style, null, new Value(150)).clone();
        // Without the scale the copy would need 300 points, so 150 proves the height value was
        // carried over.
        assertEquals(150, copy.layout(g, new GeoBox(0, 0, 200, 400)).getRequiredHeight(), 0.01f);
        // with less than one scaled row of room the whole image moves on
        info = new FrameLayout(list(new Object[] {new ImageLayout(picture, style, null, new Value(600))}), style)
                .layout(g, new GeoBox(0, 0, 200, 1));
        assertFalse(info.fitsIntoBox());
        // At 600 points for 300 rows, each row needs 2 points, more than the 1-point box. No row
        // is shown and all 300 rows are in the rest.
        assertEquals(300, ((ImageLayout) first(info.getRestLayout())).getImage().getHeight());
    }

    @Test
    public void printedPageNumbersDoNotShiftTheSplitOfTheText() {
        // line is the height of one text line, so a box 1.5 lines high holds the first line but
        // not the second.
        float line = new StyledTextLayout("Page", style).layout(g, new GeoBox(0, 0, 200, 100)).getRequiredHeight();
        String text = "Page $PAGE$ of $PAGES$\nnext";
        // The print run sees page 0 of 3. The shown text still holds the $PAGE$ and $PAGES$
        // placeholders, so the split is made on the template text.
        PageLayout.pageIndex = 0;
        PageLayout.pages = 3;
        LayoutInfo info;
        try {
            info = new StyledTextLayout(text, style).print(g, new GeoBox(0, 0, 200, line * 1.5f));
        } finally {
            PageLayout.pages = -1;
        }
        assertFalse(info.fitsIntoBox());
        assertEquals("Page $PAGE$ of $PAGES$\n", ((StyledTextLayout) info.getDisplayableLayout()).getText());
        assertEquals("next", ((StyledTextLayout) info.getRestLayout()).getText());
    }

    @Test
    public void pageResultsAndCopiesKeepOrientationFramesAndHeader() {
        // Zero offset and full size, so the single frame covers the whole page body.
        Value zero = new Value("0");
        Value full = new Value("100%");
        // The header list is drawn in the top 50 points, as the ink check on that band below
        // expects.
        PageLayout page = new PageLayout(list(new Object[] {new StyledTextLayout("body", style)}), style,
                new Value(50), list(new Object[] {new StyledTextLayout("head", style)}), null, null,
                new FrameBorder[] {new FrameBorder(zero, zero, full, full)}, "landscape");
        GeoBox box = new GeoBox(0, 0, 300, 300);
        LayoutInfo info = page.layout(g, box);
        // Both the shown page and the rest page keep landscape.
        assertEquals(PageFormat.LANDSCAPE, ((PageLayout) info.getDisplayableLayout()).getOrientation());
        assertEquals(PageFormat.LANDSCAPE, ((PageLayout) info.getRestLayout()).getOrientation());

        // a copy, here without a footer height, prints the header and the contents
        PageLayout copy = (PageLayout) page.clone();
        assertEquals(PageFormat.LANDSCAPE, copy.getOrientation());
        g.setColor(Color.white);
        g.fillRect(0, 0, 300, 300);
        PageLayout.pages = 1;
        try {
            copy.print(g, box);
        } finally {
            PageLayout.pages = -1;
        }
        // The header band and the body below it must each get ink.
        assertTrue(countInk(0, 0, 300, 50) > 20);
        assertTrue(countInk(0, 50, 300, 300) > 20);
    }

    @Test
    public void pagebreakSendsTheFollowingElementsToTheRest() {
        StyledTextLayout before = new StyledTextLayout("before", style);
        // PageControlLayout(true) acts as a page break in this frame.
        PageControlLayout pagebreak = new PageControlLayout(true);
        StyledTextLayout after = new StyledTextLayout("after", style);
        LayoutInfo info = new FrameLayout(list(new Object[] {before, pagebreak, after}), style)
                .layout(g, new GeoBox(0, 0, 200, 300));

        // The 300-point box has room for all three elements, yet the break keeps only itself and
        // what comes before it on the shown side.
        assertEquals(list(new Object[] {before, pagebreak}), ((FrameLayout) info.getDisplayableLayout()).getContents());
        LinkedList rest = ((FrameLayout) info.getRestLayout()).getContents();
        assertEquals(1, rest.size());
        // The rest holds the very same object, not a copy.
        assertSame(after, rest.getFirst());
    }
}
