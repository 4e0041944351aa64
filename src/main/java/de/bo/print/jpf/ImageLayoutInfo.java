package de.bo.print.jpf;

import java.awt.image.BufferedImage;

/**
* class for transferring information about a positioned image
*/
class ImageLayoutInfo
        extends LayoutInfo {

    private BufferedImage displayableImage;
    private BufferedImage restImage;
    private float requiredBlockHeight;

    /**
     * constructs an <code>ImageLayoutInfo</code> instance
     *
     * @param box box which was used for positioning the image
     * @param fitsIntoBox whether the whole image fitted into the box
     * @param requiredHeight height required by the displayable part
     * @param clipPosition source image row where the image is clipped
     * @param displayableImage part of the image that fits into the box
     * @param restImage part of the image that does not fit, or null
     * @param requiredBlockHeight height of the image block
     */
    public ImageLayoutInfo(GeoBox box, boolean fitsIntoBox, float requiredHeight, float clipPosition,
            BufferedImage displayableImage, BufferedImage restImage, float requiredBlockHeight,
            ImageLayout displayableLayout, ImageLayout restLayout) {
        super(box, fitsIntoBox, requiredHeight, clipPosition, displayableLayout, restLayout);
        this.displayableImage = displayableImage;
        this.restImage = restImage;
        this.requiredBlockHeight = requiredBlockHeight;
    }

    /**
     * returns info about image layout
     *
     * @return info
     */
    public String toString() {
        return new StringBuffer("[ImageLayoutInfo: ").
                append(super.toString()).
                append(", requiredBlockHeight=").
                append(requiredBlockHeight).
                append("]").toString();
    }

    /**
     * returns a copy with cloned box; the images and layouts are shared
     *
     */
    protected Object clone() {
        return new ImageLayoutInfo(
                (GeoBox) getBox().clone(),
                fitsIntoBox(),
                getRequiredHeight(),
                getClipPosition(),
                displayableImage,
                restImage,
                requiredBlockHeight,
                (ImageLayout) getDisplayableLayout(),
                (ImageLayout) getRestLayout());
    }
}
