/*
 * Runs a scan loop between the main thread and a background decode thread. Each one-shot preview
 * frame goes to the decode thread, which answers with success or failure, and each failure asks
 * the camera for the next frame. After a success no frame is requested until
 * restartPreviewAndDecode is called, and auto focus re-arms itself only while the state is
 * PREVIEW. quitSynchronously moves to DONE, which turns restart into a no-op and drops late
 * results. CameraManager.init must have run before construction, since the constructor calls
 * CameraManager.get() without a null check.
 */
package com.daltevia.ailinggong.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.daltevia.ailinggong.ui.activity.CaptureGuideActivity;
import com.daltevia.ailinggong.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

/**
 * 扫码引导页（CaptureGuideActivity）的解码调度：在后台线程逐帧解码相机预览，
 * 识别成功后回到主线程交给页面的 handleDecode，失败则继续取下一帧。
 */
public final class CaptureGuideActivityHandler extends Handler {

    private static final String TAG = CaptureGuideActivityHandler.class.getSimpleName();

    /**
     * MSG_DECODE and MSG_QUIT go to the decode thread's handler; the other three come back to this
     * handler.
     */
    private static final int MSG_DECODE = 1;
    private static final int MSG_QUIT = 2;
    private static final int MSG_DECODE_SUCCEEDED = 3;
    private static final int MSG_DECODE_FAILED = 4;
    private static final int MSG_AUTO_FOCUS = 5;

    /**
     * PREVIEW means frames are being decoded; SUCCESS means a result was delivered and the loop is
     * paused; DONE means quit and everything is ignored.
     */
    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureGuideActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    /**
     * Starts the decode thread and the camera preview and begins decoding.
     *
     * @param decodeFormats formats to look for; null or empty means QR codes and the common
     *                      product and logistics barcodes
     * @param characterSet  text encoding of the codes; null lets the reader guess
     */
    public CaptureGuideActivityHandler(CaptureGuideActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        // Bound to the main looper, so handleDecode and drawViewfinder run on the UI thread
        // whichever thread creates this handler.
        super(Looper.getMainLooper());
        this.activity = activity;
        decodeThread = new DecodeThread(this, decodeFormats, characterSet);
        decodeThread.start();
        // Any state but DONE lets the restart below go ahead; it switches to PREVIEW at once.
        state = State.SUCCESS;
        // restartPreviewAndDecode starts the preview too; CameraManager ignores the second call
        // while already previewing.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            // Arrives one focus interval after each auto-focus pass; not re-arming outside PREVIEW
            // ends the cycle after a success, and restartPreviewAndDecode starts it again.
            case MSG_AUTO_FOCUS:
                // Keep focusing only while frames are being decoded.
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
                }
                break;
            case MSG_DECODE_SUCCEEDED:
                // The decode thread may still post a result after quit, because the join can time
                // out; DONE drops it.
                if (state == State.DONE) {
                    break;
                }
                // No new frame is requested here, so decoding stays paused until
                // restartPreviewAndDecode.
                state = State.SUCCESS;
                DecodeResult decoded = (DecodeResult) message.obj;
                activity.handleDecode(decoded.result, decoded.bitmap);
                break;
            case MSG_DECODE_FAILED:
                if (state == State.DONE) {
                    break;
                }
                state = State.PREVIEW;
                // Asking only after the previous frame failed keeps at most one frame in flight;
                // getHandler blocks until the decode thread's handler exists.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * Stops decoding and the preview and waits briefly for the decode thread to end. The handler
     * can't be used afterwards.
     */
    public void quitSynchronously() {
        // Set first so any result that still arrives is ignored.
        state = State.DONE;
        CameraManager.get().stopPreview();
        Message.obtain(decodeThread.getHandler(), MSG_QUIT).sendToTarget();
        try {
            // Waits at most 500 ms; a decode still running may then post afterwards, which DONE
            // filters out.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        // Drops results already queued so the activity gets no decode or focus callback after
        // quitting.
        removeMessages(MSG_DECODE_SUCCEEDED);
        removeMessages(MSG_DECODE_FAILED);
        removeMessages(MSG_AUTO_FOCUS);
    }

    /**
     * Starts decoding preview frames again, e.g. after a result was shown or a scan timed out.
     */
    public void restartPreviewAndDecode() {
        // Once quit, the decode thread's looper has ended, so restarting would send frames
        // nowhere.
        if (state == State.DONE) {
            return;
        }
        state = State.PREVIEW;
        CameraManager.get().startPreview();
        CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), MSG_DECODE);
        // Does nothing when the camera has no auto focus, and then the MSG_AUTO_FOCUS cycle never
        // starts.
        CameraManager.get().requestAutoFocus(this, MSG_AUTO_FOCUS);
        activity.drawViewfinder();
    }

    /**
     * A decoded code and a greyscale picture of the scanned area.
     */
    private static final class DecodeResult {
        final Result result;
        final Bitmap bitmap;

        DecodeResult(Result result, Bitmap bitmap) {
            this.result = result;
            this.bitmap = bitmap;
        }
    }

    /**
     * The thread frames are decoded on; it owns its looper and reader.
     */
    private static final class DecodeThread extends Thread {

        private final Handler resultHandler;
        private final MultiFormatReader reader = new MultiFormatReader();
        /**
         * Released in run() once the handler exists, so getHandler, called right after start(),
         * never returns the unset field; the latch also makes the handler written on this thread
         * visible to the caller.
         */
        private final CountDownLatch handlerReady = new CountDownLatch(1);
        private Handler handler;

        DecodeThread(Handler resultHandler, Collection<BarcodeFormat> formats, String characterSet) {
            super("CaptureGuideDecode");
            this.resultHandler = resultHandler;
            Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
            if (formats == null || formats.isEmpty()) {
                formats = EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                        BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                        BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                        BarcodeFormat.ITF, BarcodeFormat.CODABAR);
            }
            hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
            if (characterSet != null) {
                hints.put(DecodeHintType.CHARACTER_SET, characterSet);
            }
            reader.setHints(hints);
        }

        Handler getHandler() {
            try {
                // Blocks the calling thread until run() has begun; if interrupted it may return
                // null.
                handlerReady.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return handler;
        }

        @Override
        public void run() {
            // Must come before creating the Handler, which needs this thread's looper.
            Looper.prepare();
            handler = new Handler(Looper.myLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == MSG_DECODE) {
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    } else if (message.what == MSG_QUIT) {
                        Looper looper = Looper.myLooper();
                        if (looper != null) {
                            looper.quit();
                        }
                    }
                }
            };
            handlerReady.countDown();
            // Blocks until MSG_QUIT quits the looper; run then returns, which lets
            // quitSynchronously's join finish.
            Looper.loop();
        }

        private void decode(byte[] data, int width, int height) {
            CameraManager manager = CameraManager.get();
            // A failure is still sent so the main thread asks for another frame instead of the
            // loop stalling.
            if (data == null || manager == null) {
                Message.obtain(resultHandler, MSG_DECODE_FAILED).sendToTarget();
                return;
            }
            if (manager.isRotated()) {
                // Frames come in sensor orientation; turn the luminance plane a quarter so it
                // matches the portrait screen the scan frame is drawn on.
                byte[] rotated = new byte[width * height];
                // Rotates the Y plane a quarter turn clockwise and drops the chroma bytes; for a
                // 4x2 frame, (x=0,y=0) goes to index 0*2+2-0-1 = 1 and (x=3,y=1) to 3*2+2-1-1 = 6
                // of a 2x4 result.
                for (int y = 0; y < height; y++) {
                    for (int x = 0; x < width; x++) {
                        rotated[x * height + height - y - 1] = data[x + y * width];
                    }
                }
                // The dimensions are swapped so the scan frame is mapped onto a frame shaped like
                // the screen.
                data = rotated;
                int tmp = width;
                width = height;
                height = tmp;
            }
            Result result = null;
            // Null when the screen size is unknown; a failure is then reported.
            PlanarYUVLuminanceSource source = manager.buildLuminanceSource(data, width, height);
            if (source != null) {
                try {
                    // decodeWithState reuses the hints set in the constructor instead of taking
                    // them again for each frame.
                    result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
                } catch (ReaderException e) {
                    // nothing found in this frame
                } catch (RuntimeException e) {
                    Log.w(TAG, "decode failed", e);
                } finally {
                    // Clears the reader's per-frame state so one frame's partial work doesn't leak
                    // into the next.
                    reader.reset();
                }
            }
            if (result != null) {
                // The picture is built only from the cropped scan area, not the whole frame.
                Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                        source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
                Message.obtain(resultHandler, MSG_DECODE_SUCCEEDED, new DecodeResult(result, bitmap)).sendToTarget();
            } else {
                Message.obtain(resultHandler, MSG_DECODE_FAILED).sendToTarget();
            }
        }
    }
}
