package de.bo.print.jpf;

/**
* class for transferring information about identified (positioned) layout objects
*/
abstract class LayoutInfo {

    /**
     * Set only in the constructor. The getters return the stored objects themselves.
     */
    private GeoBox box;
    private float requiredHeight;
    private boolean fitsIntoBox;

    /**
     * position where the layout may be clipped, 0 if there is none
     */
    private float clipPosition;
    /**
     * restLayout may be null; PageControlLayout never has a rest.
     */
    private Layout displayableLayout;
    private Layout restLayout;

    LayoutInfo(GeoBox box, boolean fitsIntoBox, float requiredHeight, float clipPosition,
            Layout displayableLayout, Layout restLayout) {
        this.box = box;
        this.fitsIntoBox = fitsIntoBox;
        this.requiredHeight = requiredHeight;
        this.clipPosition = clipPosition;
        this.displayableLayout = displayableLayout;
        this.restLayout = restLayout;
    }

    /**
     * returns the required height (if width is constant for each layouting process
     * this value is context independent.
     *
     * @return requiredHeight required height
     */
    public float getRequiredHeight() {
        return requiredHeight;
    }

    /**
     * returns box where the related layout object was positioned
     *
     * @return box
     */
    public GeoBox getBox() {
        return box;
    }

    /**
     * detects if the related layout object was totally fitted into
     * box
     *
     * @return totallyDisplayed
     */
    public boolean fitsIntoBox() {
        return fitsIntoBox;
    }

    /**
     * returns the position where the page can be break
     *
     * @return position
     */
    public float getClipPosition() {
        // FrameLayout treats 0 as no clip position. Units follow the producer: ImageLayout reports
        // source image rows.
        return clipPosition;
    }

    /**
     * returns the layout part which fits into the box
     *
     * @return layout
     */
    public Layout getDisplayableLayout() {
        return displayableLayout;
    }

    /**
     * returns the layout which is the rest, not displayed by <code>getDisplayableLayout()</code>
     *
     * @return layout
     */
    public Layout getRestLayout() {
        return restLayout;
    }

    /**
     * returns info about layout object
     *
     * @return info
     */
    public String toString() {
        // box must be non-null here.
        return new StringBuffer(box.toString()).
                append(", requiredHeight=").
                append(requiredHeight).
                append(", fitsIntoBox=").
                append(fitsIntoBox).
                append(", clipPosition=").
                append(clipPosition).toString();
    }

    /**
     * returns a copy of this info
     *
     */
    protected abstract Object clone();
}
