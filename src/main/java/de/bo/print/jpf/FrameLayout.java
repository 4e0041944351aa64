package de.bo.print.jpf;

import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.LinkedList;

/**
* represents a list of Layout objects
*/
class FrameLayout
        extends Layout {

    /**
     * Every element must be a Layout, because layout() and clone() cast each one.
     */
    private LinkedList contents;

    /**
     * constructs a FrameLayout
     *
     * @param contents set of layout objects
     * @param style    style
     */
    public FrameLayout(LinkedList contents, Style style) {
        this.style = style;
        this.contents = contents;
    }

    /**
     * returns the list of all contained layout objects
     *
     * @return list of layout objects
     */
    public LinkedList getContents() {
        return contents;
    }

    /**
     * Stacks the contents top to bottom inside b minus its margins. It splits them into a
     * displayable part and a rest part, and returns each as a new FrameLayout with the same style.
     * With null contents or a null box, both parts are empty and the result reports a fit.
     */
    public LayoutInfo layout(Graphics2D g, GeoBox b) {

        // clip height will be updated if a sub layout has a clip
        float summedClip = 0.f;
        float summedHeight = 0.f;
        boolean fitsIntoBox = true;

        LinkedList displayableContents = new LinkedList();
        LinkedList restContents = new LinkedList();

        LayoutInfo layoutInfo;
        Iterator iter;
        if (contents != null && b != null) {
            // GeoBox throws if the margin sums exceed the box width or height.
            GeoBox wrap = new GeoBox(b.x + b.marginLeft, b.y + b.marginTop,
                    b.width - b.marginLeft - b.marginRight,
                    b.height - b.marginTop - b.marginBottom);
            // d is the vertical offset of the next element, measured from the top of wrap.
            float d = 0.f;
            iter = contents.iterator();
            while (iter.hasNext()) {
                Object o = iter.next();

                // the rest layout objects must be added as reference
                if (d >= wrap.height) {
                    // Once d has reached the inner height, the remaining elements go into the rest
                    // unchanged. They are neither laid out nor copied.
                    fitsIntoBox = false;
                    restContents.add(o);
                } else {
                    GeoBox available = new GeoBox(wrap.x, wrap.y + d,
                            wrap.width,
                            wrap.height - d);
                    Layout layout = (Layout) o;

                    // printFlag chooses print() over layout(), so sub layouts run in the same mode
                    // as this frame.
                    layoutInfo = printFlag ? layout.print(g, available) : layout.layout(g, available);
                    float clipPos = layoutInfo.getClipPosition();
                    // Makes an element-relative clip position relative to the frame. Example:
                    // elements of height 30 and 20 followed by one with clip 12 give summedClip
                    // 62. Only the last nonzero clip position is kept.
                    if (clipPos != 0) {
                        summedClip = summedHeight + clipPos;
                    }

                    // This includes the height of an element that only partly fits.
                    summedHeight += layoutInfo.getRequiredHeight();

                    // if single element  fits into frame
                    // then this element is the new frame content
                    if (layoutInfo.fitsIntoBox()) {
                        d += layoutInfo.getRequiredHeight();
                        displayableContents.add(o);
                    } else {
                        // all following elements go to the rest
                        d = wrap.height + 1;
                        displayableContents.add(layoutInfo.getDisplayableLayout());
                        Layout restLayout = layoutInfo.getRestLayout();
                        // An element whose rest is null adds nothing to the rest list.
                        if (restLayout != null) {
                            restContents.add(restLayout);
                        }
                        fitsIntoBox = false;
                    }
                }
            }
        }
        return new FrameLayoutInfo(
                b,
                fitsIntoBox,
                summedHeight,
                summedClip,
                new FrameLayout(displayableContents, style),
                new FrameLayout(restContents, style));
    }

    /**
     * returns a dump string
     *
     * @return string
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(10);
        sb.append("[contents: \n");
        Iterator iter = contents.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next().toString()).append("\n");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * returns a copy with cloned contents and style
     *
     */
    protected Object clone() {
        // Deep copy: each element is cloned through its own clone(). style must be non-null.
        LinkedList contentsClone = new LinkedList();
        Iterator iter = contents.iterator();
        while (iter.hasNext()) {
            contentsClone.add(((Layout) iter.next()).clone());
        }
        return new FrameLayout(
                contentsClone,
                (Style) style.clone());
    }
}
