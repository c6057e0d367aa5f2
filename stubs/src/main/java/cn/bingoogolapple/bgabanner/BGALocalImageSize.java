/* Stand-in for BGABanner's BGALocalImageSize (not served by any registry): the largest and smallest
 * size a local banner image is decoded at. */
package cn.bingoogolapple.bgabanner;

public class BGALocalImageSize {

    private final int maxWidth;
    private final int maxHeight;
    private final float minWidth;
    private final float minHeight;

    public BGALocalImageSize(int maxWidth, int maxHeight, float minWidth, float minHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.minWidth = minWidth;
        this.minHeight = minHeight;
    }

    /**
     * Power-of-two sample size that brings an image of the given size within the maximum, without
     * going below the minimum.
     */
    int sampleSizeFor(int width, int height) {
        int sample = 1;
        while ((width / (sample * 2) >= minWidth && height / (sample * 2) >= minHeight)
                && (width / sample > maxWidth || height / sample > maxHeight)) {
            sample *= 2;
        }
        return sample;
    }
}
