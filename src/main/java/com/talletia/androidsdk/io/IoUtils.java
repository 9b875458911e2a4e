package com.talletia.androidsdk.io;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utilities and constants for Input/Output streams.
 */
public final class IoUtils {

    /**
     * 32 KiB per read.
     */
    public static final int BUFFER_SIZE = 32768;

    public static final int MIN_PERCENT = 75;

    /**
     * Utility class; don't instantiate.
     */
    private IoUtils() {
    }

    /**
     * @param in       InputStream
     * @param out      OutputStream
     * @param progress ProgressEvents
     * @return true if successful
     * @throws IOException
     */
    public static boolean copy(InputStream in, OutputStream out, ProgressListener progress) throws IOException {
        return copy(in, out, progress, BUFFER_SIZE);
    }

    /**
     * @param in         InputStream
     * @param out        OutputStream
     * @param progress   ProgressEvents
     * @param bufferSize cache size
     * @return true if successful
     * @throws IOException
     */
    public static boolean copy(InputStream in, OutputStream out, ProgressListener progress, int bufferSize) throws IOException {
        int copiedBytes = 0;
        // The total is what available() reports once, before any byte is read.
        int totalSize = in.available();
        byte[] buf = new byte[bufferSize];

        // The listener is asked before the first read, so it can cancel with nothing copied.
        if (shouldAbort(progress, copiedBytes, totalSize)) {
            return false;
        }

        int len;
        while ((len = in.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, len);
            copiedBytes += len;

            if (shouldAbort(progress, copiedBytes, totalSize)) {
                return false;
            }
        }

        // Reached only at end of stream; false means the listener cancelled.
        return true;
    }

    /**
     * Determines if the copy should be aborted: the listener asked to stop
     * and less than MIN_PERCENT of the data has been copied, or the total is unknown.
     *
     * @param progress       listener, may be null
     * @param copiedBytes    bytes copied so far
     * @param totalSize      total bytes to copy
     * @return true if the copy should stop
     */
    private static boolean shouldAbort(ProgressListener progress, int copiedBytes, int totalSize) {
        if (progress != null && !progress.shouldContinue(copiedBytes, totalSize)) {
            // With a total of 1000, a stop at 700 bytes gives 70 and aborts, while a stop at 800
            // gives 80 and the copy goes on. An unknown total (0) counts as nothing copied.
            long percent = 0 < totalSize ? (100L * copiedBytes) / totalSize : 0;
            if (percent < MIN_PERCENT) {
                return true;
            }
        }

        return false;
    }

    /**
     * Reads the stream to its end and closes it.
     *
     * @param in InputStream
     */
    public static void drain(InputStream in) {
        byte[] buf = new byte[BUFFER_SIZE];
        try {
            // Data is read and discarded until the stream reports -1.
            while (in.read(buf, 0, buf.length) != -1) {
            }
        } catch (IOException e) {
            // eat it
        } finally {
            // Runs even when a read throws, so the stream is always closed.
            closeQuietly(in);
        }
    }

    /**
     * Closes the specified resource ignoring any exceptions that occur.
     *
     * @param closeable The resource to close.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            closeable.close();
        } catch (Exception ignore) {
        }
    }

    /**
     * Interface for getting progress callbacks from IoUtils methods.
     */
    public interface ProgressListener {

        /**
         * Reports progress to the listener and asks if the operation should
         * continue.
         *
         * @param currentProgress   the bytes copied so far
         * @param totalAmountToCopy the total bytes to copy
         * @return true if the copy should continue, false otherwise. A false
         * result only stops the copy while less than MIN_PERCENT of the
         * data has been copied.
         */
        boolean shouldContinue(int currentProgress, int totalAmountToCopy);

    }
}
