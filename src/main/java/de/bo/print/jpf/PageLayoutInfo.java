package de.bo.print.jpf;

/**
 * PageLayoutInfo is a LayoutInfo of a PageLayout
 */
class PageLayoutInfo extends LayoutInfo {

  /** constructor of PageLayoutInfo
   * @param box the GeoBox of the PLayout
   * @param fitsIntoBox true, if the layout fits into the box
   * @param requiredHeight heigt that the layout needs on the page
   * @param clipPosition y-position in the box, where to break layout
   * @param displayableLayout rest of the contents that fits into the PageLayout
   * @param restLayout the rest of the contents that doesn't fit into the PageLayout
   */
  public PageLayoutInfo(GeoBox box, boolean fitsIntoBox, 
  float requiredHeight, float clipPosition, PageLayout displayableLayout,
  PageLayout restLayout) {
    // All arguments go to LayoutInfo unchanged; this subclass adds no state of its own.
    super(box, fitsIntoBox, requiredHeight, clipPosition, displayableLayout,
      restLayout);
  } // PageLayoutInfo(..)
   
  /** return's a String, which shows the contents of a PageLayoutInfo
  * @return a string-representation of the PageLayoutInfo
  */
  public String toString() {
    return new StringBuffer("[PageLayoutInfo: ").append(super.toString())
                      .append("]").toString();
  } // toString() 
  
  /** creates a deep copy of a PageLayoutInfo
   * @return a full copy of the PageLayoutInfo
   */
  protected Object clone() {
    // Both layouts are cloned, so getDisplayableLayout() and getRestLayout() must be non-null here
    // or this throws NullPointerException. The box is cloned too, so the copy shares no mutable
    // parts with this info.
    return new PageLayoutInfo((GeoBox)getBox().clone(),
                        fitsIntoBox(),
                        getRequiredHeight(),
                        getClipPosition(),
                        (PageLayout) getDisplayableLayout().clone(),
					    (PageLayout) getRestLayout().clone());
  } // clone() 
  
}
