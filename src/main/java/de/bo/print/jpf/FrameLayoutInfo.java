package de.bo.print.jpf;

/**
* class for transferring information about identified (positioned) layout objects
*/
class FrameLayoutInfo
        extends LayoutInfo {

    /**
     * constructs a <code>FrameLayoutInfo</code> instance
     *
     * @param box box which was used for positioning elements
     * @param fitsIntoBox whether all contents fitted into the box
     * @param requiredHeight height required by the contents
     */
    public FrameLayoutInfo(GeoBox box, boolean fitsIntoBox, float requiredHeight, float clipPosition,
            FrameLayout displayableLayout, FrameLayout restLayout) {
        // Narrows both layouts to FrameLayout, so callers such as PageLayout can cast
        // getDisplayableLayout() and getRestLayout() back.
        super(box, fitsIntoBox, requiredHeight, clipPosition, displayableLayout, restLayout);
    }

    /**
     * returns info about frame layout
     *
     * @return info
     */
    public String toString() {
        return new StringBuffer("[FrameLayoutInfo: ").
                append(super.toString()).
                append("]").toString();
    }

    /**
     * returns a copy with cloned box and layouts
     *
     */
    protected Object clone() {
        // The box and both layouts must be non-null, because clone() is called on each.
        return new FrameLayoutInfo(
                (GeoBox) getBox().clone(),
                fitsIntoBox(),
                getRequiredHeight(),
                getClipPosition(),
                (FrameLayout) getDisplayableLayout().clone(),
                (FrameLayout) getRestLayout().clone());
    }
}
