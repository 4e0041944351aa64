package de.bo.print.jpf;

import java.awt.Graphics2D;

/**
* base class of all layout objects: a layout positions its contents in a box and
* splits them into a displayable part and a rest
*/
public abstract class Layout {

    /**
     * style of the contents
     */
    protected Style style;

    /**
     * result of the last layout; layouts answer from it while not printing
     */
    protected LayoutInfo layoutInfo;

    /**
     * set while the layout runs for printing, so the same pass draws
     */
    protected boolean printFlag;

    /**
     * positions the contents in the box and splits them into a displayable part and a rest
     *
     * @param g graphics to measure with, and to draw on while printing
     * @param b box to position the contents in
     * @return info about the positioned contents
     */
    abstract LayoutInfo layout(Graphics2D g, GeoBox b);

    /**
     * lays out the contents and draws them in the same pass
     *
     * @param g graphics to draw on
     * @param b box to position the contents in
     * @return info about the printed contents
     */
    LayoutInfo print(Graphics2D g, GeoBox b) {
        printFlag = true;
        try {
            return layout(g, b);
        } finally {
            printFlag = false;
        }
    }

    /**
     * returns the box less its margins
     *
     * @param b box with margins
     * @return inner box
     */
    GeoBox getWrappingBox(GeoBox b) {
        return b.getInnerBox();
    }

    /**
     * drops the cached result of the last layout
     */
    void resetLayoutInfo() {
        layoutInfo = null;
    }

    /**
     * returns a copy of this layout
     *
     */
    protected abstract Object clone();
}
