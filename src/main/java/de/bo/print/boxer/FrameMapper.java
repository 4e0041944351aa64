package de.bo.print.boxer;

import de.bo.print.jpf.FrameBorder;
import de.bo.print.jpf.Value;

import java.io.InputStream;

import org.jdom.Element;
import org.jdom.JDOMException;

/**
 * Reads a frame file: <code>&lt;frame x=".." y=".." width=".." height=".."
 * marginLeft=".." marginRight=".." marginTop=".." marginBottom=".."/&gt;</code>.
 * x, y and the margins are 0 where absent, width and height 100%.
 */
public class FrameMapper {

    private FrameBorder frameBorder;

    /**
     * reads the frame
     *
     * @param in the XML text of the frame file
     * @throws JDOMException if the text is not well-formed or breaks the vocabulary
     */
    public FrameMapper(InputStream in) throws JDOMException {
        Element e = XMLMapper.readRoot(in, "frame");
        try {
            frameBorder = new FrameBorder(getValue(e, "x", "0"), getValue(e, "y", "0"),
                    getValue(e, "width", "100%"), getValue(e, "height", "100%"),
                    getValue(e, "marginLeft", "0"), getValue(e, "marginRight", "0"),
                    getValue(e, "marginTop", "0"), getValue(e, "marginBottom", "0"));
        } catch (IllegalArgumentException ex) {
            throw new JDOMException(ex.getMessage(), ex);
        }
    }

    private static Value getValue(Element e, String name, String defaultValue) throws JDOMException {
        Value value = XMLMapper.getValue(e, name);
        return value == null ? new Value(defaultValue) : value;
    }

    /**
     * returns the frame
     *
     * @return the geometry of the frame
     */
    public FrameBorder getFrameBorder() {
        return frameBorder;
    }
}
