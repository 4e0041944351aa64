package de.bo.print.boxer;

import de.bo.print.jpf.Value;

import java.io.InputStream;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Reads the page file: <code>&lt;page orientation="portrait|landscape" headerHeight=".."
 * footerHeight=".." marginLeft=".." marginRight=".." marginTop=".." marginBottom=".."/&gt;</code>.
 * The getters return null where an attribute is absent.
 */
public class PageMapper {

    private String orientation;
    private Value headerHeight;
    private Value footerHeight;
    private Value marginLeft;
    private Value marginRight;
    private Value marginTop;
    private Value marginBottom;

    /**
     * reads the page
     *
     * @param in the XML text of the page file
     * @param styleMapper the styles of the document
     * @throws JDOMException if the text is not well-formed or breaks the vocabulary
     */
    public PageMapper(InputStream in, StyleMapper styleMapper) throws JDOMException {
        Element page = XMLMapper.readRoot(in, "page");
        orientation = page.getAttributeValue("orientation");
        headerHeight = XMLMapper.getValue(page, "headerHeight");
        footerHeight = XMLMapper.getValue(page, "footerHeight");
        marginLeft = XMLMapper.getValue(page, "marginLeft");
        marginRight = XMLMapper.getValue(page, "marginRight");
        marginTop = XMLMapper.getValue(page, "marginTop");
        marginBottom = XMLMapper.getValue(page, "marginBottom");
    }

    public String getOrientation() {
        return orientation;
    }

    public Value getPageHeaderHeight() {
        return headerHeight;
    }

    public Value getPageFooterHeight() {
        return footerHeight;
    }

    public Value getMarginLeft() {
        return marginLeft;
    }

    public Value getMarginRight() {
        return marginRight;
    }

    public Value getMarginTop() {
        return marginTop;
    }

    public Value getMarginBottom() {
        return marginBottom;
    }
}
