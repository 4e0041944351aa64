package de.bo.print.jpf;

/**
* class representing the geometry of a box area
*/
class GeoBox {

    // plain values which are absolute and ready
    // for dump or for transfer to a value object
    float x;
    float y;
    float width;
    float height;
    // margins
    float marginLeft;
    /**
     * The constructor requires marginLeft + marginRight <= width and marginTop + marginBottom <=
     * height. The fields are package-visible, so PageLayout overwrites margins later without that
     * check.
     */
    float marginRight;
    float marginTop;
    float marginBottom;
    /**
     * constructs a <code>GeoBox</code> instance
     * with <code>width</code> and <code>height</code> set to <code>0</code>.
     */
    GeoBox() {
        this(0, 0, 0, 0);
    }

    /**
     * constructs a <code>GeoBox</code> instance
     * with absolute values for width and height.
     * all margins are set to zero!
     */
    GeoBox(float x, float y, float width, float height)
            throws IllegalArgumentException {
        this(x, y, width, height, 0, 0, 0, 0);
    }

    /**
     * constructs a <code>GeoBox</code> instance
     * with absolute values for width and height.
     * and with margins
     *
     * @param marginLeft absolute left margin
     * @param marginRight absolute right margin
     * @param marginTop absolute top margin
     * @param marginBottom absolute bottom margin
     */
    GeoBox(float x, float y, float width, float height,
            float marginLeft, float marginRight, float marginTop, float marginBottom)
            throws IllegalArgumentException {
        // Only the sizes and the margin sums are validated. x and y may be negative, and single
        // margins are not checked for sign.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("width and height of GeoBox must be >= 0 " +
                    "(width=" + width + ", height=" + height);
        } // check width and height
        float marginSumX = marginLeft + marginRight;
        float marginSumY = marginTop + marginBottom;

        // Example: width 100 with margins 60 and 50 sums to 110 and is rejected. Margins 60 and 40
        // are accepted and leave an inner width of 0.
        if (width < marginSumX || height < marginSumY) {
            throw new IllegalArgumentException("incorrect borders and margins for GeoBox.");
        }
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.marginTop = marginTop;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
    }

    /**
     * dumps the <code>GeoBox</code> instance
     *
     * @return dump string
     */
    public String toString() {
        return new StringBuffer("[GeoBox: x=").
                append(x).
                append(", y=").
                append(y).
                append(", width=").
                append(width).
                append(", height=").
                append(height).
                append(", marginLeft=").
                append(marginLeft).
                append(", marginRight=").
                append(marginRight).
                append(", marginTop=").
                append(marginTop).
                append(", marginBottom=").
                append(marginBottom).
                append("]").toString();
    }

    /**
     * returns a copy of this box
     *
     */
    protected Object clone() {
        // Goes through the checking constructor, so it throws if the fields were changed into an
        // inconsistent state after construction.
        return new GeoBox(x, y, width, height, marginLeft, marginRight, marginTop, marginBottom);
    }

    /**
     * calculates the potential rectangle area which is available for dissemination of
     * leaf elements. It is later used for calculating the location of leaf layouts
     * (for example texts, pictures .. ).
     *
     * @return inner area of the box
     */
    GeoBox getInnerBox() {
        // The inner box has zero margins. Example: box (10, 20, 100, 50) with margins left 5,
        // right 5, top 10, bottom 0 gives (15, 30, 90, 40).
        return new GeoBox(x + marginLeft, y + marginTop,
                width - marginLeft - marginRight,
                height - marginTop - marginBottom);
    }
}
