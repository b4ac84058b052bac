/*
 * Fetches an image by POSTing a form to an http(s) address and decoding the answer into a Bitmap,
 * and separately compresses a Bitmap into a file. Both paths check their input on the calling
 * thread, then do the network or file work on the shared EXECUTOR. download posts every listener
 * call, even its address rejection, to the main looper. writeToDisk calls its listener directly
 * for its two early rejections and through the main looper for the background result. ImageError
 * carries a message and one of the ERROR_ codes, and for a failed download also the exception that
 * caused it.
 */
package com.pelnonix.pelnonix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Downloads an image off the UI thread and writes bitmaps to disk; callbacks run on the UI thread.
 */
public class BasicImageDownloader {

    // daemon threads, so that idle workers never keep the process alive
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        // Every worker gets the same name. The cached pool creates threads on demand and reuses
        // idle ones, so simultaneous downloads and writes each run on their own thread.
        Thread thread = new Thread(runnable, "BasicImageDownloader");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Receives the callbacks of every download made through this instance.
     */
    private final OnImageLoaderListener mImageLoaderListener;

    public BasicImageDownloader(@NonNull OnImageLoaderListener listener) {
        this.mImageLoaderListener = listener;
    }

    /**
     * Calls for one download are posted in order to the same main-looper handler, so any
     * onProgressChange calls arrive before the closing onError or onComplete.
     */
    public interface OnImageLoaderListener {
        void onError(ImageError error);

        void onProgressChange(int percent);

        void onComplete(Bitmap result);
    }

    /**
     * The directory and existing-file rejections of writeToDisk arrive on the caller's thread;
     * results of the background write arrive on the UI thread.
     */
    public interface OnBitmapSaveListener {
        void onBitmapSaved();

        void onBitmapSaveError(ImageError error);
    }

    /** POSTs the form (form-encoded) to the address and decodes the image that it answers. */
    public void download(@NonNull final String imageUrl, @NonNull final byte[] form, final boolean displayProgress) {
        // One handler per call, bound to the main looper; it is the only route by which this call
        // reaches the listener.
        final Handler main = new Handler(Looper.getMainLooper());
        final URL url;
        try {
            url = new URL(imageUrl);
            boolean web = url.getProtocol().equals("http") || url.getProtocol().equals("https");
            if (!web || url.getHost().isEmpty()) {
                throw new MalformedURLException("not an http(s) address");
            }
        } catch (MalformedURLException e) {
            ImageError error = new ImageError("Invalid image address " + imageUrl + ": " + e.getMessage(), ImageError.ERROR_INVALID_FILE);
            // Posted rather than called directly, so the listener runs on the UI thread and only
            // after download has returned.
            main.post(() -> mImageLoaderListener.onError(error));
            return;
        }

        EXECUTOR.execute(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) url.openConnection();
                // 15 seconds to connect, then up to 30 seconds of waiting for each read.
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                // sendForm makes the request a POST and writes the form body; getResponseCode then
                // reads the answer's status.
                SidUtils.sendForm(conn, form);
                int status = conn.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    // Any status other than 200 goes to the catch below and is reported as
                    // ERROR_GENERAL_EXCEPTION.
                    throw new IOException("the server answered HTTP " + status);
                }
                // getContentLength gives -1 when the server states no length; the buffer then
                // starts at 8192 bytes and grows as needed.
                int length = conn.getContentLength();
                ByteArrayOutputStream data = new ByteArrayOutputStream(length > 0 ? length : 8192);
                try (InputStream in = conn.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    int read;
                    long total = 0;
                    int lastPercent = -1;
                    while ((read = in.read(buffer)) != -1) {
                        data.write(buffer, 0, read);
                        total += read;
                        // Progress needs a known length. total is a long, so total * 100 cannot
                        // overflow: with length 200000, the first 8192 bytes give 819200 / 200000
                        // = 4 percent. A call is posted only when the whole percent changes.
                        if (displayProgress && length > 0) {
                            final int percent = (int) (total * 100 / length);
                            if (percent != lastPercent) {
                                lastPercent = percent;
                                main.post(() -> mImageLoaderListener.onProgressChange(percent));
                            }
                        }
                    }
                }
                byte[] bytes = data.toByteArray();
                // decodeByteArray returns null for data that is no decodable image, an empty body
                // included.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap == null) {
                    ImageError error = new ImageError("The data of " + imageUrl + " is no image", ImageError.ERROR_DECODE_FAILED);
                    main.post(() -> mImageLoaderListener.onError(error));
                } else {
                    main.post(() -> mImageLoaderListener.onComplete(bitmap));
                }
            } catch (IOException | RuntimeException e) {
                ImageError error = new ImageError("Download of " + imageUrl + " failed: " + e.getMessage(), ImageError.ERROR_GENERAL_EXCEPTION);
                // Keeps the original exception reachable through getCause.
                error.initCause(e);
                main.post(() -> mImageLoaderListener.onError(error));
            } finally {
                if (conn != null) {
                    // Runs on every path, success or failure, releasing the connection.
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * Rejects a directory, or an existing file when shouldOverwrite is false, at once on the
     * caller's thread. Otherwise it creates missing parent folders and compresses at quality 100
     * on a pool thread, then reports on the UI thread.
     */
    public static void writeToDisk(@NonNull final File imageFile, @NonNull final Bitmap image,
                                   @NonNull final OnBitmapSaveListener listener,
                                   @NonNull final Bitmap.CompressFormat format, boolean shouldOverwrite) {
        if (imageFile.isDirectory()) {
            listener.onBitmapSaveError(new ImageError("The path " + imageFile + " is a directory, not a file",
                    ImageError.ERROR_IS_DIRECTORY));
            return;
        }
        if (imageFile.exists() && !shouldOverwrite) {
            listener.onBitmapSaveError(new ImageError("The file " + imageFile + " exists and is not to be overwritten",
                    ImageError.ERROR_FILE_EXISTS));
            return;
        }

        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            ImageError error = null;
            File parent = imageFile.getParentFile();
            if (parent != null && !parent.exists()) {
                // The result of mkdirs is not checked; if the folders are still missing,
                // FileOutputStream throws FileNotFoundException, which is reported as
                // ERROR_GENERAL_EXCEPTION.
                parent.mkdirs();
            }
            // With shouldOverwrite true, an existing file is truncated when it is opened here.
            try (FileOutputStream out = new FileOutputStream(imageFile)) {
                // compress returns false when it cannot encode in the given format.
                if (!image.compress(format, 100, out)) {
                    error = new ImageError("The bitmap could not be compressed as " + format, ImageError.ERROR_GENERAL_EXCEPTION);
                }
            } catch (SecurityException e) {
                error = new ImageError("No permission to write " + imageFile, ImageError.ERROR_PERMISSION_DENIED);
            } catch (IOException e) {
                error = new ImageError("Writing " + imageFile + " failed: " + e.getMessage(), ImageError.ERROR_GENERAL_EXCEPTION);
            }
            // A final copy, because the lambda below cannot capture the reassigned error.
            final ImageError result = error;
            main.post(() -> {
                if (result == null) {
                    listener.onBitmapSaved();
                } else {
                    listener.onBitmapSaveError(result);
                }
            });
        });
    }

    /**
     * Carried as a value in callbacks rather than thrown; getErrorCode lets a listener branch on
     * the kind of failure.
     */
    public static final class ImageError extends Throwable {

        /**
         * -1 for any other failure, 0 to 4 for the cases the checks above detect.
         */
        public static final int ERROR_GENERAL_EXCEPTION = -1;
        public static final int ERROR_INVALID_FILE = 0;
        public static final int ERROR_DECODE_FAILED = 1;
        public static final int ERROR_FILE_EXISTS = 2;
        public static final int ERROR_PERMISSION_DENIED = 3;
        public static final int ERROR_IS_DIRECTORY = 4;

        private final int errorCode;

        public ImageError(@NonNull String message, int errorCode) {
            super(message);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
