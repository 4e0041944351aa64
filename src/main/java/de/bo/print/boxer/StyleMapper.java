package de.bo.print.boxer;

import de.bo.print.jpf.Style;

import java.awt.Color;
import java.awt.Font;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Reads the styles file: <code>&lt;styles&gt;</code> holding
 * <code>&lt;style name=".." parent=".." font=".." size=".." bold=".." italic=".."
 * underline=".." align="left|right|center|block" color="#rrggbb"/&gt;</code>.
 * What a style leaves out it takes from its parent, a style defined above it,
 * or from <code>Style.DEFAULT_STYLE</code>.
 */
public class StyleMapper {

    /**
     * the alignments in the order of the constants of <code>Style</code>
     */
    private static final List ALIGNMENTS = Arrays.asList(new String[] {"left", "right", "center", "block"});

    private Map styles = new HashMap();

    /**
     * reads the styles
     *
     * @param in the XML text of the styles file
     * @throws JDOMException if the text is not well-formed or breaks the vocabulary
     */
    public StyleMapper(InputStream in) throws JDOMException {
        Iterator iter = XMLMapper.readRoot(in, "styles").getChildren("style").iterator();
        while (iter.hasNext()) {
            Element e = (Element) iter.next();
            String name = e.getAttributeValue("name");
            if (name == null) {
                throw new JDOMException("<style> without a name");
            }
            String parent = e.getAttributeValue("parent");
            Style style = new Style(name, parent == null ? Style.DEFAULT_STYLE : getStyle(parent));
            if (e.getAttributeValue("font") != null) {
                style.setFontName(e.getAttributeValue("font"));
            }
            if (e.getAttributeValue("size") != null) {
                style.setFontSize((int) XMLMapper.getFloat(e, "size", 0));
            }
            style.setFontStyle(getFlag(e, "italic", getFlag(e, "bold", style.getFontStyle(), Font.BOLD), Font.ITALIC));
            if (e.getAttributeValue("underline") != null) {
                style.setFontUnderlined(Boolean.valueOf(e.getAttributeValue("underline")).booleanValue());
            }
            String align = e.getAttributeValue("align");
            if (align != null) {
                if (!ALIGNMENTS.contains(align)) {
                    throw new JDOMException("unknown alignment of style " + name + ": " + align);
                }
                style.setAlignment(ALIGNMENTS.indexOf(align));
            }
            if (e.getAttributeValue("color") != null) {
                try {
                    style.setColor(Color.decode(e.getAttributeValue("color")));
                } catch (NumberFormatException ex) {
                    throw new JDOMException("no colour of style " + name + ": " + e.getAttributeValue("color"), ex);
                }
            }
            styles.put(name, style);
        }
    }

    /**
     * sets or clears a flag of the font style where the attribute is given
     */
    private static int getFlag(Element e, String name, int fontStyle, int flag) {
        String s = e.getAttributeValue(name);
        if (s == null) {
            return fontStyle;
        }
        return Boolean.valueOf(s).booleanValue() ? fontStyle | flag : fontStyle & ~flag;
    }

    /**
     * returns a style defined in the styles file
     *
     * @param name the name of the style
     * @return the style
     * @throws JDOMException if the styles file does not define it
     */
    public Style getStyle(String name) throws JDOMException {
        Style style = (Style) styles.get(name);
        if (style == null) {
            throw new JDOMException("style not defined: " + name);
        }
        return style;
    }
}
