package de.bo.print.jpf;

/**
* class for transferring information about a positioned text
*/
class StyledTextLayoutInfo
        extends LayoutInfo {

    /**
     * index in the text where it is split into displayable part and rest
     */
    private int textClipIndex;

    /**
     * constructs a <code>StyledTextLayoutInfo</code> instance
     *
     * @param box box which was used for positioning the text
     * @param fitsIntoBox whether the whole text fitted into the box
     * @param requiredHeight height required by the whole text
     * @param clipPosition y where the text is clipped
     * @param textClipIndex index in the text where the rest starts
     */
    public StyledTextLayoutInfo(GeoBox box, boolean fitsIntoBox, float requiredHeight, float clipPosition,
            StyledTextLayout displayableLayout, StyledTextLayout restLayout, int textClipIndex) {
        super(box, fitsIntoBox, requiredHeight, clipPosition, displayableLayout, restLayout);
        this.textClipIndex = textClipIndex;
    }

    /**
     * returns info about text layout
     *
     * @return info
     */
    public String toString() {
        return new StringBuffer("[StyledTextLayoutInfo: ").
                append(super.toString()).
                append(", textClipIndex=").
                append(textClipIndex).
                append("]").toString();
    }

    /**
     * returns a copy with cloned box and layouts
     *
     */
    protected Object clone() {
        return new StyledTextLayoutInfo(
                (GeoBox) getBox().clone(),
                fitsIntoBox(),
                getRequiredHeight(),
                getClipPosition(),
                (StyledTextLayout) getDisplayableLayout().clone(),
                (StyledTextLayout) getRestLayout().clone(),
                textClipIndex);
    }

    /**
     * state handed from one text line to the next while a text is laid out
     */
    static class StyledLineLayoutInfo {

        private int clipIndex;
        private float clipPosition;
        private float y;
        private float requiredHeight;
        private boolean fitsIntoBox;

        /**
         * constructs a <code>StyledLineLayoutInfo</code> instance
         *
         * @param clipIndex index in the text up to which the lines fitted
         * @param clipPosition y where the first line that did not fit starts
         * @param y y where the next line starts
         * @param requiredHeight height required by the lines so far
         * @param fitsIntoBox whether all lines so far fitted into the box
         */
        StyledLineLayoutInfo(int clipIndex, float clipPosition, float y,
                float requiredHeight, boolean fitsIntoBox) {
            this.clipIndex = clipIndex;
            this.clipPosition = clipPosition;
            this.y = y;
            this.requiredHeight = requiredHeight;
            this.fitsIntoBox = fitsIntoBox;
        }

        int getClipIndex() {
            return clipIndex;
        }

        float getClipPosition() {
            return clipPosition;
        }

        float getY() {
            return y;
        }

        float getRequiredHeight() {
            return requiredHeight;
        }

        boolean fitsIntoBox() {
            return fitsIntoBox;
        }
    }
}
