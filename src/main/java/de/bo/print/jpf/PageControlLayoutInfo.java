package de.bo.print.jpf;

/**
* class for transferring information about a positioned page control layout
*/
class PageControlLayoutInfo
        extends LayoutInfo {

    /**
     * constructs a <code>PageControlLayoutInfo</code> instance
     *
     * @param box box which was used for positioning
     * @param fitsIntoBox whether the layout fitted into the box
     * @param requiredHeight height required by the layout
     * @param clipPosition position where the page may be broken
     */
    public PageControlLayoutInfo(GeoBox box, boolean fitsIntoBox, float requiredHeight, float clipPosition,
            PageControlLayout displayableLayout, Layout restLayout) {
        super(box, fitsIntoBox, requiredHeight, clipPosition, displayableLayout, restLayout);
    }

    /**
     * returns info about page control layout
     *
     * @return info
     */
    public String toString() {
        return new StringBuffer("[PageControlLayoutInfo: ").
                append(super.toString()).
                append("]").toString();
    }

    /**
     * returns a copy with cloned box and layout
     *
     */
    protected Object clone() {
        return new PageControlLayoutInfo(
                (GeoBox) getBox().clone(),
                fitsIntoBox(),
                getRequiredHeight(),
                getClipPosition(),
                (PageControlLayout) getDisplayableLayout().clone(),
                getRestLayout() == null ? null : (Layout) getRestLayout().clone());
    }
}
