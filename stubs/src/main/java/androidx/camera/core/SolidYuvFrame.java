/* Part of the CameraX stand-in (not served by any registry): a plain frame for ImageAnalysis, an ImageProxy over a
   solid mid-grey planar YUV_420_888 buffer (Y, U, V planes, pixel stride 1), with a matching android.media.Image. */
package androidx.camera.core;

import android.graphics.ImageFormat;
import android.media.Image;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

/**
 * Fills the three planes with 0x80 when the frame is built, so its pixel data never changes.
 * Closing only sets a flag, after which getPlanes and getBuffer throw IllegalStateException; in
 * CameraX, closing an ImageProxy also hands the underlying camera image back to its reader.
 */
final class SolidYuvFrame implements ImageProxy, ImageInfo {

    private static final byte GREY = (byte) 0x80;

    private final int width;
    private final int height;
    private final int rotationDegrees;
    private final long timestamp = System.nanoTime();
    private final ByteBuffer[] buffers = new ByteBuffer[3];
    private final int[] rowStrides = new int[3];
    private final PlaneProxy[] planeProxies = new PlaneProxy[3];
    private final FrameImage image = new FrameImage();
    private volatile boolean closed;

    SolidYuvFrame(int width, int height, int rotationDegrees) {
        // Camera sizes are even; round down so the 2x2-subsampled chroma planes line up.
        this.width = Math.max(2, width & ~1);
        this.height = Math.max(2, height & ~1);
        this.rotationDegrees = rotationDegrees;
        rowStrides[0] = this.width;
        rowStrides[1] = this.width / 2;
        rowStrides[2] = this.width / 2;
        int[] rows = {this.height, this.height / 2, this.height / 2};
        for (int i = 0; i < 3; i++) {
            byte[] fill = new byte[rowStrides[i] * rows[i]];
            java.util.Arrays.fill(fill, GREY);
            ByteBuffer b = ByteBuffer.allocateDirect(fill.length);
            b.put(fill);
            b.rewind();
            buffers[i] = b;
            final int index = i;
            planeProxies[i] = new PlaneProxy() {
                @Override
                public int getRowStride() {
                    return rowStrides[index];
                }

                @Override
                public int getPixelStride() {
                    return 1;
                }

                @NonNull
                @Override
                public ByteBuffer getBuffer() {
                    checkOpen();
                    return buffers[index];
                }
            };
        }
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("Image is already closed");
        }
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public int getFormat() {
        return ImageFormat.YUV_420_888;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @NonNull
    @Override
    public PlaneProxy[] getPlanes() {
        checkOpen();
        return planeProxies.clone();
    }

    @NonNull
    @Override
    public ImageInfo getImageInfo() {
        return this;
    }

    @Override
    public int getRotationDegrees() {
        return rotationDegrees;
    }

    @NonNull
    @Override
    public Image getImage() {
        return image;
    }

    /** The same frame seen as an android.media.Image; closing either closes both. */
    private final class FrameImage extends Image {

        FrameImage() {
            mIsImageValid = true;
        }

        @Override
        public int getFormat() {
            return ImageFormat.YUV_420_888;
        }

        /**
         * In this stub, getWidth, getHeight and getTimestamp still return values after close,
         * while Android's camera images throw IllegalStateException once they are closed.
         */
        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        @Override
        public int getTransform() {
            return 0;
        }

        @Override
        public int getScalingMode() {
            return 0;
        }

        @Override
        public Image.Plane[] getPlanes() {
            checkOpen();
            Image.Plane[] planes = new Image.Plane[3];
            for (int i = 0; i < 3; i++) {
                final PlaneProxy p = planeProxies[i];
                planes[i] = new Image.Plane() {
                    @Override
                    public int getRowStride() {
                        return p.getRowStride();
                    }

                    @Override
                    public int getPixelStride() {
                        return p.getPixelStride();
                    }

                    @Override
                    public ByteBuffer getBuffer() {
                        return p.getBuffer();
                    }
                };
            }
            return planes;
        }

        @Override
        public void close() {
            mIsImageValid = false;
            SolidYuvFrame.this.close();
        }
    }
}
