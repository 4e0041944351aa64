package de.bo.print.jpf;

import java.awt.Graphics2D;

/**
* layout controlling the page, e.g. forcing a pagebreak
*/
public class PageControlLayout
        extends Layout {

    /**
     * When set, this layout takes the full height of its box and so ends the frame it is placed
     * in.
     */
    protected boolean pagebreak;

    /**
     * constructs a <code>PageControlLayout</code>
     *
     */
    public PageControlLayout() {
        this(false);
    }

    /**
     * constructs a <code>PageControlLayout</code>
     *
     */
    public PageControlLayout(boolean pagebreak) {
        this.pagebreak = pagebreak;
    }

    /**
     * returns a string containing some infos, e.g. pagebreak
     *
     * @return info string
     */
    public String toString() {
        return new StringBuffer("[PageControlLayout pagebreak=").
                append(pagebreak).
                append("]").toString();
    }

    /**
     * returns a copy of this layout
     *
     */
    protected Object clone() {
        return new PageControlLayout(pagebreak);
    }

    /**
     * The result always reports a fit and has no rest. In a FrameLayout, the full box height moves
     * the offset to the bottom, so later elements go to the rest. Without a pagebreak it takes no
     * space. b.height is read only when pagebreak is set.
     */
    LayoutInfo layout(Graphics2D g, GeoBox b) {
        // a pagebreak occupies the whole height of the box
        return new PageControlLayoutInfo(
                b,
                true,
                pagebreak ? b.height : 0,
                pagebreak ? b.height : 0,
                this,
                null);
    }
}
