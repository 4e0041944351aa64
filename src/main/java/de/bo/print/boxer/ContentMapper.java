package de.bo.print.boxer;

import de.bo.print.jpf.ImageLayout;
import de.bo.print.jpf.PageControlLayout;
import de.bo.print.jpf.Style;
import de.bo.print.jpf.StyledTextLayout;
import de.bo.print.jpf.Table;
import de.bo.print.jpf.TableData;
import de.bo.print.jpf.TableHeader;
import de.bo.print.jpf.TableLayout;
import de.bo.print.jpf.TableRow;
import de.bo.print.jpf.Value;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.imageio.ImageIO;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Reads a contents file (header, contents or footer): <code>&lt;contents&gt;</code>
 * holding <code>&lt;text&gt;</code>, <code>&lt;image&gt;</code>, <code>&lt;pagebreak/&gt;</code>
 * and <code>&lt;table&gt;</code> elements, and makes a Layout of each.
 */
public class ContentMapper {

    private StyleMapper styleMapper;
    private LinkedList content;

    /**
     * reads the contents
     *
     * @param in the XML text of the contents file
     * @param styleMapper the styles the contents name
     * @throws JDOMException if the text is not well-formed, breaks the vocabulary
     * or names a style that is not defined
     */
    public ContentMapper(InputStream in, StyleMapper styleMapper) throws JDOMException {
        this.styleMapper = styleMapper;
        content = getContents(XMLMapper.readRoot(in, "contents"));
    }

    /**
     * returns the contents
     *
     * @return a list of Layout objects in document order
     */
    public LinkedList getContent() {
        return content;
    }

    /**
     * makes a Layout of each child element
     */
    private LinkedList getContents(Element parent) throws JDOMException {
        LinkedList contents = new LinkedList();
        Iterator iter = parent.getChildren().iterator();
        while (iter.hasNext()) {
            Element e = (Element) iter.next();
            if (e.getName().equals("text")) {
                contents.add(new StyledTextLayout(e.getText().trim(), getStyle(e)));
            } else if (e.getName().equals("image")) {
                contents.add(new ImageLayout(readImage(e), getStyle(e),
                        XMLMapper.getValue(e, "width"), XMLMapper.getValue(e, "height")));
            } else if (e.getName().equals("pagebreak")) {
                contents.add(new PageControlLayout(true));
            } else if (e.getName().equals("table")) {
                contents.add(getTable(e));
            } else {
                throw new JDOMException("unknown element <" + e.getName() + "> in <" + parent.getName() + ">");
            }
        }
        return contents;
    }

    /**
     * returns the style the element names, or the default style
     */
    private Style getStyle(Element e) throws JDOMException {
        String name = e.getAttributeValue("style");
        return name == null ? Style.DEFAULT_STYLE : styleMapper.getStyle(name);
    }

    /**
     * reads the image file that <code>src</code> names
     */
    private BufferedImage readImage(Element e) throws JDOMException {
        String src = e.getAttributeValue("src");
        if (src == null) {
            throw new JDOMException("<image> without src");
        }
        BufferedImage image;
        try {
            image = ImageIO.read(new File(src));
        } catch (IOException ex) {
            throw new JDOMException("could not read image " + src, ex);
        }
        if (image == null) {
            throw new JDOMException("no image format known for " + src);
        }
        return image;
    }

    /**
     * makes a TableLayout of a <code>&lt;table&gt;</code> with its <code>&lt;tr&gt;</code> rows
     * of <code>&lt;th&gt;</code> and <code>&lt;td&gt;</code> cells
     */
    private TableLayout getTable(Element e) throws JDOMException {
        float border = XMLMapper.getFloat(e, "border", 0);
        List trs = e.getChildren("tr");
        TableRow[] rows = new TableRow[trs.size()];
        for (int i = 0; i < rows.length; i++) {
            Element tr = (Element) trs.get(i);
            List tds = tr.getChildren();
            TableData[] cells = new TableData[tds.size()];
            for (int j = 0; j < cells.length; j++) {
                Element td = (Element) tds.get(j);
                int rowSpan = (int) XMLMapper.getFloat(td, "rowspan", 1);
                int colSpan = (int) XMLMapper.getFloat(td, "colspan", 1);
                boolean split = Boolean.valueOf(td.getAttributeValue("split")).booleanValue();
                boolean borderFlag = XMLMapper.getFloat(td, "border", border) > 0;
                if (td.getName().equals("th")) {
                    cells[j] = new TableHeader(rowSpan, colSpan, getContents(td),
                            XMLMapper.getValue(td, "width"), null, split, borderFlag);
                } else if (td.getName().equals("td")) {
                    cells[j] = new TableData(rowSpan, colSpan, getContents(td),
                            XMLMapper.getValue(td, "width"), null, split, borderFlag);
                } else {
                    throw new JDOMException("unknown element <" + td.getName() + "> in <tr>");
                }
            }
            rows[i] = new TableRow(XMLMapper.getValue(tr, "height"), cells);
        }
        Value width = XMLMapper.getValue(e, "width");
        Table table = new Table(width == null ? new Value("100%") : width, null, border,
                XMLMapper.getFloat(e, "cellpadding", 0), XMLMapper.getFloat(e, "cellspacing", 0), rows);
        return new TableLayout(table, getStyle(e));
    }
}
