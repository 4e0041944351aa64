package de.bo.print.jpf;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.util.Iterator;
import java.util.LinkedList;

/**
* is a frame scroll only! representing a set of page layout objects. The contents
* of a PageLayout are distributed over its frames. The layout algorithm is the same
* as for FrameLayout instances. However, the containers are restricted by the
* boundaries of a page. So, contained content which exceeds the page will be
* scrolled to the next page. this fact needs special corresponding methods for
* <code>printing</code>. Therefore a method <code>print</code> has been implemented,
* describing the ranges of page layout scroll objects for each page.
*/
class PageLayout
        extends Layout {

    /**
     * Only the exact string "landscape" (case-sensitive) yields PageFormat.LANDSCAPE. Anything
     * else, including null, yields PageFormat.PORTRAIT.
     */
    private static final String DEFAULT_ORIENTATION = "portrait";
    private LinkedList contents;
    private Value headerHeight;
    private Value footerHeight;
    private LinkedList headerContents;
    private LinkedList footerContents;
    /**
     * Frames are filled in array order; the contents overflow from one frame into the next.
     */
    private FrameBorder[] frames;
    private int orientation;
    private Value marginTop;
    private Value marginLeft;
    private Value marginRight;
    private Value marginBottom;
    /**
     * Static, so shared by all PageLayout instances; print(Graphics2D, GeoBox, int) sets pageIndex
     * before drawing a page.
     */
    static int pageIndex;
    static int pages = -1;


    /**
     * constructs a <code>PageLayout</code>
     *
     */
    PageLayout(LinkedList contents, Style style,
            Value headerHeight, LinkedList headerContents,
            Value footerHeight, LinkedList footerContents,
            FrameBorder[] frames) {
        // Null margins become zero Values in setMargins.
        this(contents, style, headerHeight, headerContents, footerHeight,
                footerContents, frames, DEFAULT_ORIENTATION,
                null, null, null, null);
    }

    /**
     * constructs a <code>PageLayout</code> with orientation
     *
     */
    PageLayout(LinkedList contents, Style style,
            Value headerHeight, LinkedList headerContents,
            Value footerHeight, LinkedList footerContents,
            FrameBorder[] frames,
            String orientation) {
        this(contents, style, headerHeight, headerContents, footerHeight,
                footerContents, frames, orientation,
                null, null, null, null);
    }

    /**
     * constructs a <code>PageLayout</code>
     *
     */
    PageLayout(LinkedList contents, Style style,
            Value headerHeight, LinkedList headerContents,
            Value footerHeight, LinkedList footerContents,
            FrameBorder[] frames,
            Value marginLeft, Value marginRight,
            Value marginTop, Value marginBottom) {
        this(contents, style, headerHeight, headerContents, footerHeight,
                footerContents, frames, DEFAULT_ORIENTATION,
                marginLeft, marginRight, marginTop, marginBottom);
    }

    /**
     * constructs a <code>PageLayout</code> with margins and orientation
     *
     */
    PageLayout(LinkedList contents, Style style,
            Value headerHeight, LinkedList headerContents,
            Value footerHeight, LinkedList footerContents,
            FrameBorder[] frames,
            String orientation, Value marginLeft, Value marginRight,
            Value marginTop, Value marginBottom) {

        this.style = style;
        this.contents = contents;
        this.headerHeight = headerHeight;
        this.headerContents = headerContents;
        this.footerContents = footerContents;
        this.footerHeight = footerHeight;
        this.frames = frames;
        if (orientation != null) {
            if (orientation.equals("landscape")) {
                this.orientation = PageFormat.LANDSCAPE;
            } else {

                // portrait is default (no matter if is the string maybe specified wrong)
                this.orientation = PageFormat.PORTRAIT;
            }
        } else {
            this.orientation = PageFormat.PORTRAIT;
        }
        // Afterwards all four margins are non-null, so layout() can call getValue on them without
        // checks.
        setMargins(marginLeft, marginRight, marginTop, marginBottom);
    }

    /**
     * returns the list of all contained layout objects
     *
     * @return list of layout objects
     */
    LinkedList getContents() {
        return contents;
    }

    /**
     * @return the orientation of the page: PageFormat.LANDSCAPE or PageFormat.PORTRAIT
     */
    int getOrientation() {
        return orientation;
    }

    /**
     * @return the orientation as the constructors take it, so a copy keeps it
     */
    private String getOrientationName() {
        return orientation == PageFormat.LANDSCAPE ? "landscape" : DEFAULT_ORIENTATION;
    }

    /**
     * Resolves this page's margins, header, footer and frames inside box. It flows the contents
     * through the frames in order, and returns this page's contents plus a page holding the
     * overflow.
     */
    public LayoutInfo layout(Graphics2D g, GeoBox box) {
        LinkedList displayableContents = new LinkedList();

        LinkedList restContents = new LinkedList();

        float summedHeight, summedClip;
        boolean fitsIntoBox;
        Layout frameLayout;
        LayoutInfo frameLayoutInfo;

        // prepare headers and footers
        GeoBox header;
        GeoBox footer;
        GeoBox[] squares;

        summedClip = 0.f;
        summedHeight = 0.f;

        fitsIntoBox = true;

        if (contents != null && box != null) {
            // calc inner box
            box.marginLeft = marginLeft.getValue(box.width);
            box.marginRight = marginRight.getValue(box.width);
            box.marginTop = marginTop.getValue(box.height);
            box.marginBottom = marginBottom.getValue(box.height);
            GeoBox wrap = new GeoBox(box.x + box.marginLeft, box.y + box.marginTop,
                    box.width - box.marginLeft - box.marginRight,
                    box.height - box.marginTop - box.marginBottom);
            // These stay null when absent. A FrameLayout given a null box returns an empty result.
            footer = null;
            header = null;
            squares = null;

            // Calculate HeaderBox and FooterBox
            // calc header rectangle
            if (headerHeight != null) {
                // y is left null because the header is always placed at wrap.y. The border margins
                // are zero.
                FrameBorder headerBorder = new FrameBorder(new Value("0%"), null, new Value("100%"), headerHeight);
                header = new GeoBox(
                        wrap.x + headerBorder.x.getValue(wrap.width),
                        wrap.y,
                        headerBorder.width.getValue(wrap.width),
                        headerBorder.height.getValue(wrap.height),

                        // borders
                        headerBorder.marginLeft.getValue(wrap.width),
                        headerBorder.marginRight.getValue(wrap.width),
                        headerBorder.marginTop.getValue(wrap.height),
                        headerBorder.marginBottom.getValue(wrap.height));
            }

            // calc footer rectangle
            if (footerHeight != null) {
                // The footer's bottom edge meets the bottom of wrap. Example: wrap.y 50,
                // wrap.height 700 and footer height 40 give y 710.
                FrameBorder footerBorder = new FrameBorder(new Value("0%"), null, new Value("100%"), footerHeight);
                footer = new GeoBox(
                        wrap.x + footerBorder.x.getValue(wrap.width),
                        wrap.y + wrap.height - footerBorder.height.getValue(wrap.height),
                        footerBorder.width.getValue(wrap.width),
                        footerBorder.height.getValue(wrap.height),

                        // borders
                        footerBorder.marginLeft.getValue(wrap.width),
                        footerBorder.marginRight.getValue(wrap.width),
                        footerBorder.marginTop.getValue(wrap.height),
                        footerBorder.marginBottom.getValue(wrap.height));
            }

            // Calculate the fitting frames
            if (frames != null) {
                // One box per FrameBorder, in the same order.
                squares = new GeoBox[frames.length];

                // consider header and footer if there are in the box
                // height of all frames
                float h = wrap.height - (header == null ? 0 : header.height)
                        - (footer == null ? 0 : footer.height);
                // h is the height between header and footer. Frame y, height and vertical margins
                // are resolved against it. Example: wrap height 700, header 50 and footer 40 give
                // h 610.
                for (int i = 0; i < frames.length; i++) {
                    FrameBorder fb = frames[i];
                    // With a header, frame y is measured from the header's bottom edge; a footer
                    // never shifts y.
                    squares[i] = new GeoBox(
                            wrap.x + fb.x.getValue(wrap.width),

                            // if no header: 1st variant, else 2nd variant (header offset)
                            header == null ? wrap.y + fb.y.getValue(h) : header.y + header.height + fb.y.getValue(h),
                            fb.width.getValue(wrap.width),
                            fb.height.getValue(h),

                            // borders
                            fb.marginLeft.getValue(wrap.width),
                            fb.marginRight.getValue(wrap.width),
                            fb.marginTop.getValue(h),
                            fb.marginBottom.getValue(h));
                }
            }

            // headers and footers are layouted as FrameLayout instances
            Layout headerLayout = new FrameLayout(headerContents, style);
            // Header and footer contents are laid out anew in full for every page.
            LayoutInfo headerLayoutInfo = printFlag ? headerLayout.print(g, header) :
                headerLayout.layout(g, header);

            // Iterate over all frames and print each frame
            frameLayoutInfo = null;
            frameLayout = new FrameLayout(contents, style);
            // Each frame receives the rest of the previous one, and the loop stops as soon as the
            // contents fit. Without frames, nothing is laid out and both result pages are empty.
            for (int i = 0; squares != null && i < squares.length; i++) {
                frameLayoutInfo =
                        printFlag ? frameLayout.print(g, squares[i]) : frameLayout.layout(g, squares[i]);
                summedHeight += frameLayoutInfo.getRequiredHeight();

                // The displayable parts of all frames used are merged into one list for this page.
                displayableContents.addAll(((FrameLayout) frameLayoutInfo.getDisplayableLayout()).getContents());

                // if the contents fit into the frame
                // no further frame is needed
                if (frameLayoutInfo.fitsIntoBox()) {
                    break;
                }
                // FrameLayout always returns a non-null FrameLayout as rest, possibly empty.
                frameLayout = frameLayoutInfo.getRestLayout();
            }

            Layout footerLayout = new FrameLayout(footerContents, style);
            LayoutInfo footerLayoutInfo = printFlag ? footerLayout.print(g, footer) :
                footerLayout.layout(g, footer);

            // If the last frame reported a fit, its rest list is empty. An empty rest page is what
            // print(g, b, pageIndex) uses to detect the end.
            if (frameLayoutInfo != null) {

                restContents = ((FrameLayout) frameLayoutInfo.getRestLayout()).getContents();

            // frameLayoutInfo is null if no frames exist
            }
        }

        // fitsIntoBox and summedClip are never changed here, so the result always reports a fit
        // and a clip of 0. Whether more pages follow shows only in the rest page's contents. Both
        // pages keep this page's orientation.
        return new PageLayoutInfo(
                box,
                fitsIntoBox,
                summedHeight,
                summedClip,

                new PageLayout(displayableContents,
                        style,
                        headerHeight,
                        headerContents,
                        footerHeight,
                        footerContents,
                        frames,
                        getOrientationName(),
                        marginLeft,
                        marginRight,
                        marginTop,
                        marginBottom),

                new PageLayout(restContents,
                        style,
                        headerHeight,
                        headerContents,
                        footerHeight,
                        footerContents,
                        frames,
                        getOrientationName(),
                        marginLeft,
                        marginRight,
                        marginTop,
                        marginBottom));
    }

    /**
     * Lays out all preceding pages again on every call, so page n costs n layouts. b is reused for
     * each of them, and its margins are overwritten.
     */
    public LayoutInfo print(Graphics2D g, GeoBox b, int pageIndex) {

        // lay out the preceding pages to get the rest layout
        // which starts at the requested page
        PageLayout pl = this;
        for (int i = 0; i < pageIndex; i++) {
            PageLayoutInfo plInfo = (PageLayoutInfo) pl.layout(g, b);
            pl = (PageLayout) plInfo.getRestLayout();
        }
        // A null result means there is no such page; callers can stop at the first null.
        if (pl.getContents().isEmpty()) {

            // signal for no such page
            return null;
        }
        PageLayout.pageIndex = pageIndex;
        return pl.print(g, b);
    }


    /**
     * returns a dump string
     *
     * @return string
     */
    public String toString() {
        StringBuffer sb = new StringBuffer(11);
        sb.append("[contents: \n");
        Iterator iter = contents.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next().toString()).append("\n");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * returns a copy with cloned contents, style, heights and margins; header and footer
     * contents and frames are shared
     *
     */
    protected Object clone() {
        // style must be non-null, because clone() is called on it; the margins are non-null after
        // setMargins. A missing header or footer height stays missing.
        LinkedList contentsClone = new LinkedList();
        Iterator iter = contents.iterator();
        while (iter.hasNext()) {
            contentsClone.add(((Layout) iter.next()).clone());
        }
        return new PageLayout(
                contentsClone,
                (Style) style.clone(),
                headerHeight == null ? null : (Value) headerHeight.clone(),
                headerContents,
                footerHeight == null ? null : (Value) footerHeight.clone(),
                footerContents,
                frames,
                getOrientationName(),
                (Value) marginLeft.clone(),
                (Value) marginRight.clone(),
                (Value) marginTop.clone(),
                (Value) marginBottom.clone());
    }

    private void setMargins(Value marginLeft, Value marginRight,
            Value marginTop, Value marginBottom) {
        // A missing margin defaults to Value("0").
        this.marginLeft = marginLeft == null ? new Value("0") : marginLeft;
        this.marginRight = marginRight == null ? new Value("0") : marginRight;
        this.marginTop = marginTop == null ? new Value("0") : marginTop;
        this.marginBottom = marginBottom == null ? new Value("0") : marginBottom;
    }
}
