/* Part of the CameraView 1.x stand-in (not served by any registry), also used by the com.linj camera stand-in: writes a real baseline JPEG of one solid grey
   level (8-bit greyscale, DC-only blocks), so pictures are valid without a camera or Bitmap.compress. */
package com.otaliastudios.cameraview;

import java.io.ByteArrayOutputStream;

public final class SolidJpeg {

    private static final int[] DC_COUNTS = {0, 1, 5, 1, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] DC_VALUES = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    /** The only AC symbol ever written is end-of-block (0x00). */
    private static final int[] AC_COUNTS = {1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private static final int[] AC_VALUES = {0x00};

    private SolidJpeg() {
    }

    /** A width x height JPEG filled with the given grey level (0..255). */
    public static byte[] encode(int width, int height, int grey) {
        if (width < 1 || height < 1 || width > 65535 || height > 65535) {
            throw new IllegalArgumentException("Bad JPEG size " + width + "x" + height);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        marker(out, 0xD8);
        // APP0 / JFIF 1.01, no density, no thumbnail
        segment(out, 0xE0, new byte[]{'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1, 0, 0});
        byte[] dqt = new byte[65];
        for (int i = 1; i < 65; i++) {
            dqt[i] = 1;
        }
        segment(out, 0xDB, dqt);
        segment(out, 0xC0, new byte[]{8, (byte) (height >> 8), (byte) height, (byte) (width >> 8), (byte) width,
                1, 1, 0x11, 0});
        segment(out, 0xC4, table(0x00, DC_COUNTS, DC_VALUES));
        segment(out, 0xC4, table(0x10, AC_COUNTS, AC_VALUES));
        segment(out, 0xDA, new byte[]{1, 1, 0x00, 0, 63, 0});

        int[][] dcCodes = codes(DC_COUNTS, DC_VALUES);
        int[][] acCodes = codes(AC_COUNTS, AC_VALUES);
        BitWriter bits = new BitWriter(out);
        int blocks = ((width + 7) / 8) * ((height + 7) / 8);
        int dc = 8 * (Math.max(0, Math.min(255, grey)) - 128); // level-shifted FDCT DC, quantiser 1
        for (int b = 0; b < blocks; b++) {
            int diff = b == 0 ? dc : 0;
            int magnitude = Math.abs(diff);
            int size = 0;
            while (magnitude > 0) {
                size++;
                magnitude >>= 1;
            }
            bits.write(dcCodes[size][0], dcCodes[size][1]);
            if (size > 0) {
                bits.write(diff >= 0 ? diff : diff - 1 + (1 << size), size);
            }
            bits.write(acCodes[0][0], acCodes[0][1]);
        }
        bits.flush();
        marker(out, 0xD9);
        return out.toByteArray();
    }

    private static void marker(ByteArrayOutputStream out, int code) {
        out.write(0xFF);
        out.write(code);
    }

    private static void segment(ByteArrayOutputStream out, int code, byte[] body) {
        marker(out, code);
        int len = body.length + 2;
        out.write(len >> 8);
        out.write(len);
        out.write(body, 0, body.length);
    }

    private static byte[] table(int classAndId, int[] counts, int[] values) {
        byte[] t = new byte[1 + 16 + values.length];
        t[0] = (byte) classAndId;
        for (int i = 0; i < 16; i++) {
            t[1 + i] = (byte) counts[i];
        }
        for (int i = 0; i < values.length; i++) {
            t[17 + i] = (byte) values[i];
        }
        return t;
    }

    /** Canonical Huffman codes: result[symbol] = {code, length}. */
    private static int[][] codes(int[] counts, int[] values) {
        int[][] result = new int[256][];
        int code = 0;
        int k = 0;
        for (int len = 1; len <= 16; len++) {
            for (int i = 0; i < counts[len - 1]; i++) {
                result[values[k++]] = new int[]{code, len};
                code++;
            }
            code <<= 1;
        }
        return result;
    }

    /** Entropy-coded segment writer: MSB first, 0xFF bytes stuffed, final byte padded with 1-bits. */
    private static final class BitWriter {
        private final ByteArrayOutputStream out;
        private int buffer;
        private int count;

        BitWriter(ByteArrayOutputStream out) {
            this.out = out;
        }

        void write(int value, int length) {
            for (int i = length - 1; i >= 0; i--) {
                buffer = (buffer << 1) | ((value >> i) & 1);
                if (++count == 8) {
                    emit();
                }
            }
        }

        void flush() {
            while (count != 0) {
                buffer = (buffer << 1) | 1;
                if (++count == 8) {
                    emit();
                }
            }
        }

        private void emit() {
            out.write(buffer & 0xFF);
            if ((buffer & 0xFF) == 0xFF) {
                out.write(0);
            }
            buffer = 0;
            count = 0;
        }
    }
}
