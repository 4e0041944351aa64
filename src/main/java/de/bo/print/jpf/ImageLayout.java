package de.bo.print.jpf;

import java.awt.Canvas;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

/**
* class representing a layout for an image area
 */
public class ImageLayout
        extends Layout {

    /**
     * The Canvas only serves as the ImageObserver for Graphics2D.drawImage.
     */
    private ImageObserver imageObserver = new Canvas();
    private Value scaleWidth;
    private Value scaleHeight;
    private BufferedImage image;
    private float posX;

    /**
     * constructs an <code>ImageLayout</code> instance
     *
     * @param image buffered image instance
     */
    public ImageLayout(BufferedImage image, Style style) {
        this(image, style, null, null);
    }

    /**
     * constructs an <code>ImageLayout</code> instance
     *
     * @param image buffered image instance
     */
    public ImageLayout(BufferedImage image, Style style, Value scaleWidth, Value scaleHeight) {
        this.style = style;
        this.image = image;
        this.scaleWidth = scaleWidth;
        this.scaleHeight = scaleHeight;
    }

    /**
     * returns buffered image
     *
     * @return image image as buffered image instance
     */
    public BufferedImage getImage() {
        return image;
    }

    /**
     * returns scale width
     *
     * @return scaleWidth as value instance
     */
    public Value getScaleWidth() {
        return scaleWidth;
    }

    /**
     * returns scale height
     *
     * @return scaleHeight as value instance
     */
    public Value getScaleHeight() {
        return scaleHeight;
    }

    /**
     * The result is cached in layoutInfo and reused by later layout calls. In print mode it is
     * recomputed on every call, so the image is drawn each time.
     */
    public LayoutInfo layout(Graphics2D g, GeoBox b) {

        if (layoutInfo == null || printFlag) {
            BufferedImage displayableImage = null;
            BufferedImage restImage = null;
            boolean fitsIntoBox = true;
            float requiredHeight = 0;
            float requiredBlockHeight = 0;
            float clipPosition = 0;

            GeoBox wrap = getWrappingBox(b);

            float w, h;
            // Without a scale value, the image's pixel size is the target size.
            if (scaleWidth != null) {
                w = scaleWidth.getValue(wrap.width);
            } else {
                w = image.getWidth();
            }

            if (scaleHeight != null) {
                h = scaleHeight.getValue(wrap.height);
            } else {
                h = image.getHeight();
            }
            // Returns the part of the image that fits into wrap, and draws it only when printFlag
            // is set.
            displayableImage = scaleAndDrawImage(w, h, g, wrap);
            if (displayableImage != null) {
                // clipPosition is measured in source image rows, not in box units. Example: with
                // 150 of 200 rows shown, restH is 50 and the rest image starts at row 150.
                clipPosition = displayableImage.getHeight();
                int restH = (int) (image.getHeight() - clipPosition);
                if (restH > 0) {
                    restImage = image.getSubimage(0, (int) clipPosition, image.getWidth(), restH);
                    fitsIntoBox = false;
                }
            } else {
                // Not one row fits, so the whole image is the rest.
                restImage = image;
                fitsIntoBox = false;
            }
            float sy, dh, ih;

            // sy converts source rows into target height.
            if (scaleHeight != null) {
                h = scaleHeight.getValue(wrap.height);
                sy = h / image.getHeight();
            } else {
                sy = 1;
            }
            dh = displayableImage == null ? 0 : sy * displayableImage.getHeight();
            ih = sy * image.getHeight();
            // The displayable part keeps the size it has in this box, so it fits it again as it is.
            float dw = displayableImage == null ? 0 : w * displayableImage.getWidth() / image.getWidth();
            // Example: scaleHeight resolving to 100 for a 200-row image gives sy 0.5. Then 150
            // shown rows give dh 75, ih is 100 and diff is 25. The rest layout gets 25 as its
            // height, so its 50 rows keep the same 0.5 scale.
            float diff = ih - dh;

            // returned info about displayable area
            requiredHeight = dh;

            // create new image layouts, the first drawn,
            // another as rest which can be used for page break
            layoutInfo = new ImageLayoutInfo(
                    b,
                    fitsIntoBox,
                    requiredHeight,
                    clipPosition,
                    displayableImage,
                    restImage,

                    requiredBlockHeight,
                    new ImageLayout(displayableImage, style,
                    new Value(dw), new Value(dh)),
                    new ImageLayout(restImage, style,
                    scaleWidth, new Value(diff)));
        }
        return layoutInfo;
    }

    /**
     * Computes the subimage that fits into wrap, or null when not one row fits, and, in print mode,
     * draws it scaled at the aligned position.
     */
    private BufferedImage scaleAndDrawImage(float w, float h, Graphics2D g, GeoBox wrap) {
        AffineTransform xform = new AffineTransform();

        // adjust position
        double tx = getPosX(w, wrap);
        double ty = wrap.y;
        double sx, sy;

        // calculate the scaling for the graphics context which will used for scaling
        if (scaleWidth != null) {
            // Factors from image pixels to the target size, or 1 when no scale value is set.
            sx = scaleWidth.getValue(wrap.width) / image.getWidth();
        } else {
            sx = 1;
        }
        if (scaleHeight != null) {
            sy = scaleHeight.getValue(wrap.height) / image.getHeight();
        } else {
            sy = 1;
        }

        // cutting the image:
        // the real w/h will be used for "virtual" scaling for drawing
        // the fact that w,h.. are outside available real area
        // is used for paging
        float cutFactorW = w > wrap.width ? wrap.width / w : 1;
        // A target larger than wrap keeps only the fraction that fits. Example: 600 rows scaled to
        // h 300 in a wrap 200 high give a factor of 2/3 and dispH 400. The cut is always taken
        // from the top rows.
        float cutFactorH = h > wrap.height ? wrap.height / h : 1;
        int dispW = (int) (image.getWidth() * cutFactorW);
        int dispH = (int) (image.getHeight() * cutFactorH);
        // Less than one scaled row of room shows nothing.
        if (dispH == 0) {
            return null;
        }

        // get displayable subimage depending on the alignment
        int dispX;
        // RIGHT keeps the right-hand columns, CENTER the centred ones, and any other value the
        // left-hand ones, matching the offset in getPosX.
        switch (style.getAlignment()) {
            case Style.ALIGNMENT_LEFT:
                dispX = 0;
                break;

            case Style.ALIGNMENT_RIGHT:
                dispX = image.getWidth() - dispW;
                break;

            case Style.ALIGNMENT_CENTER:
                dispX = (image.getWidth() - dispW) / 2;
                break;

            case Style.ALIGNMENT_BLOCK:
                dispX = 0;
                break;

            default:
                dispX = 0;
        }
        // BufferedImage.getSubimage shares its pixel data with image.
        BufferedImage displayableImage = image.getSubimage(dispX, 0, dispW, dispH);

        // transform image to real graphics context
        xform.setTransform(sx, 0.0, 0.0, sy, tx, ty);
        // In layout mode only the subimage is computed and nothing is drawn.
        if (printFlag && displayableImage != null) {
            g.drawImage(displayableImage, xform, imageObserver);
        }
        return displayableImage;
    }

    /**
     * An offset is applied only when the target is narrower than wrap. Example: wrap.x 10,
     * wrap.width 200, w 100 and ALIGNMENT_CENTER give 60.
     */
    private float getPosX(float w, GeoBox wrap) {
        float posX = 0;
        if (w < wrap.width) {
            // horizontal offset depending on the alignment
            switch (style.getAlignment()) {
                case Style.ALIGNMENT_LEFT:
                    posX = 0;
                    break;

                case Style.ALIGNMENT_RIGHT:
                    posX = wrap.width - w;
                    break;

                case Style.ALIGNMENT_CENTER:
                    posX = (wrap.width - w) / 2.f;
                    break;

                case Style.ALIGNMENT_BLOCK:
                    posX = 0;
                    break;

                default:
                    posX = 0;
            }
        }
        return wrap.x + posX;
    }

    /**
     * returns a dump string
     *
     * @return dump
     */
    public String toString() {
        return new StringBuffer("[image=").
                append(image).
                append(", style=").
                append(style.toString()).
                append("]").toString();
    }

    /**
     * returns a copy with a copied image and the same scale
     *
     */
    protected Object clone() {
        return new ImageLayout(image.getSubimage(0, 0, image.getWidth(), image.getHeight()), style,
                scaleWidth, scaleHeight);
    }
}
