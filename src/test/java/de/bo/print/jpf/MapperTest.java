/*
 * Feeds small XML snippets through the boxer mappers and checks the layouts, tables, styles and
 * values they build. styles() parses a style sheet with a body style and a child style named
 * small. ContentMapper and PageMapper both take such a StyleMapper, and ContentMapper resolves
 * style names through it. Bad input surfaces as a JDOMException whose message names the value at
 * fault, and the error test checks that name for each case.
 */
package de.bo.print.jpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.bo.print.boxer.ContentMapper;
import de.bo.print.boxer.FrameMapper;
import de.bo.print.boxer.PageMapper;
import de.bo.print.boxer.StyleMapper;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedList;

import org.jdom.JDOMException;
import org.junit.Test;

/**
 * tests of the XML mappers in de.bo.print.boxer, here to see the tables they build
 */
public class MapperTest {

    private static InputStream xml(String text) {
        return new ByteArrayInputStream(text.getBytes());
    }

    private static StyleMapper styles() throws JDOMException {
        // small sets only its size, so every other attribute must come from body through the
        // parent link.
        return new StyleMapper(xml("<styles>"
                + "<style name='body' font='Serif' size='12' bold='true' underline='true' align='center' color='#102030'/>"
                + "<style name='small' parent='body' size='8'/>"
                + "</styles>"));
    }

    @Test
    public void childStyleKeepsWhatItLeavesOut() throws JDOMException {
        Style small = styles().getStyle("small");
        assertEquals(8, small.getFontSize());
        assertEquals("Serif", small.getFont().getName());
        assertEquals(Font.BOLD, small.getFontStyle());
        assertTrue(small.isFontUnderlined());
        assertEquals(Style.ALIGNMENT_CENTER, small.getAlignment());
        // color='#102030' is read as hex: red 0x10, green 0x20, blue 0x30.
        assertEquals(new Color(0x10, 0x20, 0x30), small.getColor());
    }

    @Test
    public void contentsGiveLayoutsInOrder() throws JDOMException {
        // Four elements: a text, an image, a page break, and a table of three rows. The th row
        // yields a header cell spanning both columns, and cell a spans the second and third rows.
        LinkedList content = new ContentMapper(xml("<contents>"
                + "<text style='small'>\n  two\nlines  \n</text>"
                + "<image src='example/invoice/logo.png' width='40mm'/>"
                + "<pagebreak/>"
                + "<table width='80%' border='1' cellpadding='2'>"
                + "<tr><th colspan='2'><text>Head</text></th></tr>"
                + "<tr height='20'><td rowspan='2' width='30%' split='true'><text>a</text></td><td border='0'><text>b</text></td></tr>"
                + "<tr><td><text>c</text><text>d</text></td></tr>"
                + "</table></contents>"), styles()).getContent();

        assertEquals(4, content.size());
        StyledTextLayout text = (StyledTextLayout) content.get(0);
        // Whitespace around the text is trimmed at both ends, including the spaces before the
        // closing newline, while the inner newline stays.
        assertEquals("two\nlines", text.getText());
        assertEquals(8, text.style.getFontSize());
        // 40mm becomes 40 × 2.835 = 113.4 points, independent of the reference passed to getValue.
        assertEquals(40 * 2.835f, ((ImageLayout) content.get(1)).getScaleWidth().getValue(0), 0.01f);
        assertTrue(content.get(2) instanceof PageControlLayout);

        Table table = ((TableLayout) content.get(3)).getTable();
        // A percentage width scales the reference given to getValue: 80% of 100 is 80.
        assertEquals(0.8f * 100, table.getWidth().getValue(100), 0.01f);
        assertEquals(2, table.getCellPadding(), 0);
        TableRow[] rows = table.getRows();
        assertEquals(3, rows.length);
        TableData head = rows[0].getTableDatas()[0];
        assertTrue(head instanceof TableHeader);
        assertEquals(2, head.getColSpan());
        TableData a = rows[1].getTableDatas()[0];
        TableData b = rows[1].getTableDatas()[1];
        assertEquals(2, a.getRowSpan());
        assertEquals(30, a.getWidthObject().getValue(100), 0.01f);
        // split='true' and the table's border='1' give cell a splitting and a border. Cell b's
        // border='0' overrides the table border, and without a split attribute splitting stays
        // off.
        assertTrue(a.isSplittingEnabled() && a.borderFlag);
        assertFalse(b.isSplittingEnabled() || b.borderFlag);
        // With no width attribute the width stays null rather than taking a default.
        assertNull(b.getWidthObject());
        // height='20' on the tr gives the row a height of 20.
        assertEquals(20, rows[1].getHeight(0), 0);
        assertFalse(rows[1].getTableDatas()[0] instanceof TableHeader);
        // Two text elements in one cell stay two separate contents.
        assertEquals(2, rows[2].getTableDatas()[0].getContents().size());
    }

    @Test
    public void undefinedStyleAndBadXmlAreErrors() throws JDOMException {
        // Each bad snippet pairs by index with the word its error message must contain: an
        // undefined style, an unclosed element, an unknown element, a missing image file and a
        // width that is no length.
        String[] bad = {"<contents><text style='missing'>x</text></contents>", "<contents><text>x</contents>",
                "<contents><paragraph/></contents>", "<contents><image src='missing.png'/></contents>",
                "<contents><table width='wide'/></contents>"};
        String[] named = {"missing", "", "paragraph", "missing.png", "wide"};
        for (int i = 0; i < bad.length; i++) {
            try {
                new ContentMapper(xml(bad[i]), styles());
                // fail is reached only if the mapper accepts the snippet, and the snippet is then
                // the failure message.
                fail(bad[i]);
            } catch (JDOMException e) {
                assertTrue(e.getMessage(), e.getMessage().indexOf(named[i]) >= 0);
            }
        }
        try {
            // A parent that no style defines makes StyleMapper itself fail, before any content is
            // read.
            new StyleMapper(xml("<styles><style name='x' parent='undefined'/></styles>"));
            fail();
        } catch (JDOMException e) {
            assertTrue(e.getMessage(), e.getMessage().indexOf("undefined") >= 0);
        }
    }

    @Test
    public void frameAndPageGiveTheirValues() throws JDOMException {
        FrameBorder frame = new FrameMapper(xml("<frame x='10mm' y='50%' width='2cm' height='12pt' marginLeft='3'/>"))
                .getFrameBorder();
        // 10mm gives 28.35 points and 2cm gives 56.7, while 12pt and a plain 3 stay as written.
        assertEquals(28.35f, frame.x.getValue(0), 0.01f);
        assertEquals(50, frame.y.getValue(100), 0.01f);
        assertEquals(56.7f, frame.width.getValue(0), 0.01f);
        assertEquals(12, frame.height.getValue(0), 0.01f);
        assertEquals(3, frame.marginLeft.getValue(0), 0.01f);
        // FrameMapper reads a left-out attribute such as marginBottom as zero, whatever the
        // reference.
        assertEquals(0, frame.marginBottom.getValue(100), 0.01f);

        PageMapper page = new PageMapper(xml("<page orientation='landscape' headerHeight='20mm' marginTop='5%'/>"), styles());
        assertEquals("landscape", page.getOrientation());
        assertEquals(56.7f, page.getPageHeaderHeight().getValue(0), 0.01f);
        assertEquals(5, page.getMarginTop().getValue(100), 0.01f);
        // Unlike FrameMapper, PageMapper leaves absent values null, and a page without an
        // orientation gives a null orientation.
        assertNull(page.getPageFooterHeight());
        assertNull(page.getMarginLeft());
        assertNull(page.getMarginRight());
        assertNull(page.getMarginBottom());
        assertNull(new PageMapper(xml("<page/>"), styles()).getOrientation());
    }
}
