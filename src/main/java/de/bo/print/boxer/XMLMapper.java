package de.bo.print.boxer;

import de.bo.print.jpf.Value;

import java.io.IOException;
import java.io.InputStream;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Reads the XML text of one template file and the attributes of its elements
 * for the mappers.
 */
class XMLMapper {

    /**
     * parses an XML text and returns its root element
     *
     * @param in the XML text
     * @param rootName the name the root element must have
     * @return the root element
     * @throws JDOMException if the text is not well-formed or has another root
     */
    static Element readRoot(InputStream in, String rootName) throws JDOMException {
        Element root;
        try {
            root = new SAXBuilder().build(in).getRootElement();
        } catch (IOException e) {
            throw new JDOMException("could not read the XML text", e);
        }
        if (!root.getName().equals(rootName)) {
            throw new JDOMException("<" + rootName + "> expected, but found <" + root.getName() + ">");
        }
        return root;
    }

    /**
     * returns the value of a size attribute, e.g. <code>50%</code>, <code>10mm</code> or <code>12pt</code>
     *
     * @return the value, or null if the attribute is absent
     * @throws JDOMException if the attribute is no size
     */
    static Value getValue(Element e, String name) throws JDOMException {
        String s = e.getAttributeValue(name);
        try {
            return s == null ? null : new Value(s);
        } catch (NumberFormatException ex) {
            throw new JDOMException("attribute " + name + " of <" + e.getName() + "> is no size: " + s, ex);
        }
    }

    /**
     * returns the value of a number attribute
     *
     * @param defaultValue the value if the attribute is absent
     * @throws JDOMException if the attribute is no number
     */
    static float getFloat(Element e, String name, float defaultValue) throws JDOMException {
        String s = e.getAttributeValue(name);
        try {
            return s == null ? defaultValue : Float.parseFloat(s.trim());
        } catch (NumberFormatException ex) {
            throw new JDOMException("attribute " + name + " of <" + e.getName() + "> is no number: " + s, ex);
        }
    }
}
