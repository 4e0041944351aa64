package de.bo.print.jpf;

/**
* class encapsulating a geometry of a frame border
 */
public class FrameBorder {
    /**
     * Fields are package-visible and are read directly by PageLayout. Only width, height and the
     * four margins are checked when constructing, so x and y may be null; PageLayout passes a null
     * y for header and footer borders.
     */
    Value x;
    Value y;
    Value width;
    Value height;
    Value marginLeft;
    Value marginRight;
    Value marginTop;
    Value marginBottom;

    /**
     * constructs a <code>FrameBorder</code> instance
     * with:<br>
     * x=<code>0</code>, y=<code>0</code>,
     * width=<code>0</code>, height=<code>0</code>
     *
     * and with no margins! means that all margins are 0.
     *
     */
    public FrameBorder() {
        // Delegates to the full constructor, so the same checks apply to the zero defaults.
        this(new Value(0.0f), new Value(0.0f), new Value(0.0f), new Value(0.0f));
    }

    /**
     * constructs a <code>FrameBorder</code> instance
     *
     * without margins! means that all margins are initialized with <code>0</code>
     *
     * @param x left starting point (x-axis) of border
     * @param y top starting point (y-axis) of border
     * @param width width of border
     * @param height height of border
     * @throws IllegalArgumentException if <code>width</code> or <code>height</code> is < 0
     */
    public FrameBorder(Value x, Value y, Value width, Value height) throws IllegalArgumentException {

        this(x, y, width, height, new Value(0.0f), new Value(0.0f), new Value(0.0f), new Value(0.0f));
    }

    /**
     * constructs a <code>FrameBorder</code> instance
     *
     * with margins
     *
     * @param x left starting point (x-axis) of border
     * @param y top starting point (y-axis) of border
     * @param width width of border
     * @param height height of border
     * @throws IllegalArgumentException if a margin is <code>null</code> or if
     * <code>width, height</code> or a margin is < 0
     */
    public FrameBorder(Value x, Value y, Value width, Value height,
            Value marginLeft, Value marginRight, Value marginTop, Value marginBottom)
            throws IllegalArgumentException {
        // width and height must be non-null, because getValue is called on them without a check.
        // Signs are tested on values resolved with getValue(1).
        if (marginLeft == null || marginRight == null || marginTop == null || marginBottom == null) {
            throw new IllegalArgumentException("margins must not be null");
        } else if (width.getValue(1) < 0 || height.getValue(1) < 0) {
            throw new IllegalArgumentException("width and height of FrameBorder must be >= 0");
        } else if (marginLeft.getValue(1) < 0 ||
                marginRight.getValue(1) < 0 ||
                marginTop.getValue(1) < 0 ||
                marginBottom.getValue(1) < 0) {
            throw new IllegalArgumentException("margins of FrameBorder must be >= 0");
        }
        // The Values are stored as given and are not copied; clone() produces independent copies.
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
     * dumps <code>FrameBorder</code>
     *
     * @return dump string
     */
    public String toString() {
        return new StringBuffer("[x: ").
                append(x).
                append(", y: ").
                append(y).
                append(", width: ").
                append(width).
                append(", height: ").
                append(height).
                append(", marginLeft: ").
                append(marginLeft).
                append(", marginRight: ").
                append(marginRight).
                append(", marginTop: ").
                append(marginTop).
                append(", marginBottom: ").
                append(marginBottom).
                append("]").toString();
    }

    /**
     * returns a copy of this border with cloned values
     *
     */
    protected Object clone() {
        // The null checks carry a null x or y over into the copy. The copy passes through the same
        // constructor checks as the original.
        return new FrameBorder(
                x == null ? null : (Value) x.clone(),
                y == null ? null : (Value) y.clone(),
                width == null ? null : (Value) width.clone(),
                height == null ? null : (Value) height.clone(),
                marginLeft == null ? null : (Value) marginLeft.clone(),
                marginRight == null ? null : (Value) marginRight.clone(),
                marginTop == null ? null : (Value) marginTop.clone(),
                marginBottom == null ? null : (Value) marginBottom.clone());

    }
}
