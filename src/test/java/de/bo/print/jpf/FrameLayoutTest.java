package de.bo.print.jpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.LinkedList;

import org.junit.Test;

public class FrameLayoutTest {

    private final BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
    private final Graphics2D g = image.createGraphics();
    private final Style style = new Style("body");

    static LinkedList list(Object[] elements) {
        return new LinkedList(Arrays.asList(elements));
    }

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
        assertEquals(text, shown + rest);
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
            assertEquals(0, countInk(0, 0, 300, 300));
            frame.print(g, box);
        } finally {
            PageLayout.pages = -1;
        }
        // the ink lies inside the box, and it is red (antialiased text blends it with white)
        int ink = countInk(0, 0, 300, 300);
        assertTrue(ink > 20);
        assertEquals(ink, countInk(50, 50, 150, 100));
        for (int x = 50; x < 150; x++) {
            for (int y = 50; y < 100; y++) {
                Color c = new Color(image.getRGB(x, y));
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
        BufferedImage picture = new BufferedImage(40, 300, BufferedImage.TYPE_INT_RGB);
        LayoutInfo info = new FrameLayout(list(new Object[] {new ImageLayout(picture, style)}), style)
                .layout(g, new GeoBox(0, 0, 200, 100));

        assertFalse(info.fitsIntoBox());
        assertEquals(100, ((ImageLayout) first(info.getDisplayableLayout())).getImage().getHeight());
        assertEquals(200, ((ImageLayout) first(info.getRestLayout())).getImage().getHeight());
    }

    @Test
    public void pagebreakSendsTheFollowingElementsToTheRest() {
        StyledTextLayout before = new StyledTextLayout("before", style);
        PageControlLayout pagebreak = new PageControlLayout(true);
        StyledTextLayout after = new StyledTextLayout("after", style);
        LayoutInfo info = new FrameLayout(list(new Object[] {before, pagebreak, after}), style)
                .layout(g, new GeoBox(0, 0, 200, 300));

        assertEquals(list(new Object[] {before, pagebreak}), ((FrameLayout) info.getDisplayableLayout()).getContents());
        LinkedList rest = ((FrameLayout) info.getRestLayout()).getContents();
        assertEquals(1, rest.size());
        assertSame(after, rest.getFirst());
    }
}
