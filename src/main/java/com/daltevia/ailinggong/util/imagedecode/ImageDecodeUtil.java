/*
 * Decodes a QR code from an Android bitmap with ZXing. The pixels are copied into an RGB luminance
 * source, and one reader first tries a locally thresholded binary image, then a globally
 * thresholded one, returning the first decoded Result or null.
 */
package com.daltevia.ailinggong.util.imagedecode;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.EnumMap;
import java.util.Map;

/**
 * 从图片中识别二维码（ZXing）。
 */
public final class ImageDecodeUtil {

    private ImageDecodeUtil() {
    }

    /**
     * Decodes a QR code from the bitmap. Tries the local-threshold binarizer first and the
     * global-histogram one second. Returns null when the bitmap is null or holds no readable QR code.
     */
    public static Result parseQRcodeBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel, row by row with a stride equal to the width; a 1000x1000 bitmap needs
        // 1,000,000 ints, about 4 MB.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        // TRY_HARDER spends more time searching the image for a code; CHARACTER_SET asks for the
        // text as UTF-8.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);

        QRCodeReader reader = new QRCodeReader();
        Result result = decode(reader, new BinaryBitmap(new HybridBinarizer(source)), hints);
        if (result == null) {
            // Resets the reader before the second attempt so nothing from the failed one carries
            // over.
            reader.reset();
            result = decode(reader, new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
        }
        return result;
    }

    private static Result decode(QRCodeReader reader, BinaryBitmap image, Map<DecodeHintType, Object> hints) {
        try {
            return reader.decode(image, hints);
        } catch (NotFoundException | ChecksumException | FormatException e) {
            // A missing, damaged or malformed code counts as no result, which lets the caller fall
            // through to the other binarizer.
            return null;
        }
    }
}
