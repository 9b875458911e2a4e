/*
 * Decodes bitmaps from assets, drawable resources, raw resources, files, file descriptors and
 * streams, at full size or subsampled toward a requested width and height. It also compresses
 * bitmaps to a stream and wraps them as drawables. Each sampled decoder falls back to its
 * full-size sibling when either requested dimension is zero or negative. Otherwise it runs a
 * bounds-only decode, passes the reported size to calculateInSampleSize, then decodes again with
 * that factor. The failures each method catches become a null result instead of a thrown error,
 * and the static tempStorageLimit caps the scratch buffer used by the stream-based sampled
 * decoders.
 */
package com.talletia.androidsdk;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;
import com.talletia.iptvclient.android.androidsdk.uiframe.AppResources;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapUtils {

    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * Four bytes per pixel; set as the preferred config for every sampled decode.
     */
    private static final Bitmap.Config ARGB_CONFIG = Bitmap.Config.ARGB_8888;

    private static final Bitmap.CompressFormat DEFAULT_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Used when the quality passed to compress is zero or negative; it sits on the 0 to 100 scale
     * of Bitmap.compress.
     */
    private static final int DEFAULT_QUALITY = 70;

    /**
     * Upper bound in bytes (default 2,097,152) for the inTempStorage scratch buffer: the asset,
     * raw, file and stream sampled decoders size that buffer to the source's available() count
     * only when it is below this value, and otherwise leave inTempStorage unset.
     */
    private static int tempStorageLimit = 2 * 1024 * 1024;

    public static void setTempStorageLimit(int size) {
        // Zero or negative sizes are ignored and the previous limit stays. The field is static and
        // unsynchronized, so a change affects every later sampled decode in the process.
        if (size <= 0) {
            return;
        }
        tempStorageLimit = size;
    }

    /**
     * Bytes held by the bitmap's pixels.
     */
    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap.getByteCount();
    }

    /**
     * Null in, null out. The drawable is built with the app's Resources, so its density comes from
     * them; anti-aliasing and bitmap filtering smooth the image when it is drawn scaled.
     */
    public static Drawable toDrawable(Bitmap bm) {
        if (null == bm) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(AppResources.getResources(), bm);
        drawable.setAntiAlias(true);
        drawable.setFilterBitmap(true);
        return drawable;
    }

    public static boolean compress(Bitmap b, OutputStream outputStream) {
        // A null format and quality 0 both select the defaults in the four-argument overload, here
        // JPEG at 70.
        return compress(b, null, 0, outputStream);
    }

    public static boolean compress(Bitmap b, Bitmap.CompressFormat format, OutputStream outputStream) {
        return compress(b, format, 0, outputStream);
    }

    public static boolean compress(Bitmap b, int quality, OutputStream outputStream) {
        return compress(b, null, quality, outputStream);
    }

    /**
     * Returns false only for a null bitmap or a null stream, and true otherwise.
     */
    public static boolean compress(Bitmap b, Bitmap.CompressFormat format, int quality, OutputStream outputStream) {
        if (null == b) {
            return false;
        }
        if (null == outputStream) {
            return false;
        }

        // Example: compress(b, PNG, 0, os) keeps PNG but raises quality to 70, while compress(b,
        // null, 90, os) encodes JPEG at 90.
        if (null == format) {
            format = DEFAULT_FORMAT;
        } // end if
        if (0 >= quality) {
            quality = DEFAULT_QUALITY;
        } // end if

        b.compress(format, quality, outputStream);

        return true;
    }

    /**
     * Reads outWidth/outHeight from a bounds-only decode and keeps doubling a power-of-two factor
     * while halving once more would still leave both sides above the request. Example: 2000x1500
     * with request 400x300 gives halves 1000x750. Factor 1 passes (1000>400, 750>300), factor 2
     * passes (500>400, 375>300), and at 4 the check 187>300 fails. It returns 4, so the decode is
     * 500x375.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Without options no size is known, so no subsampling is applied.
        if (null == options) {
            return 1;
        }

        // 图片原始的宽和高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // 如果原始尺寸大于目标尺寸
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // 对于需要进行采样的图片
            while (((halfHeight / inSampleSize) > reqHeight) && ((halfWidth / inSampleSize) > reqWidth)) {
                // 按照二的指数倍缩放
                inSampleSize *= 2;
            } // end while
        } // end if
        return inSampleSize;
    }

    /**
     * Opens the asset by name and decodes it at full size; try-with-resources closes the stream. A
     * missing asset (IOException) or an out-of-memory error is logged and yields null, and a blank
     * name yields null before anything is opened.
     */
    public static Bitmap decodeAsset(String fileName) {
        if (null == fileName || "".equals(fileName.trim())) {
            return null;
        }

        try (InputStream is = AppResources.getAssets().open(fileName)) {
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            LogEx.w(TAG, fileName + " is not exist.");
        } catch (OutOfMemoryError e) {
            LogEx.w(TAG, fileName + " for bitmap is to big.Ignore.");
        } // end try
        return null;
    }

    public static Bitmap decodeSampledAsset(String fileName, int reqWidth, int reqHeight) {
        // A zero or negative request on either axis means no sampling, so the plain asset decode
        // runs; that path also performs the blank-name check.
        if (0 >= reqWidth || 0 >= reqHeight) {
            return decodeAsset(fileName);
        }

        if (null == fileName || "".equals(fileName.trim())) {
            return null;
        }

        if (null == AppResources.getAssets()) {
            return null;
        }

        // 首先不加载图片,仅获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();

        // These options serve both passes, and only inJustDecodeBounds and inSampleSize change
        // between them. With inJustDecodeBounds true the first decode returns no bitmap and only
        // fills outWidth and outHeight.
        options.inPreferredConfig = ARGB_CONFIG;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = true;

        // The bounds pass consumes the first stream, so the asset is opened twice, the second stream
        // for the real decode.
        try (InputStream bounds = AppResources.getAssets().open(fileName);
                InputStream is = AppResources.getAssets().open(fileName)) {
            BitmapFactory.decodeStream(bounds, null, options);
            // 计算缩放比
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // 完整解析图片返回
            options.inJustDecodeBounds = false;

            // available() is read on the second, still unread stream to size the scratch buffer,
            // which is allocated only when that count is below tempStorageLimit.
            int length = is.available();
            if (length < tempStorageLimit) {
                options.inTempStorage = (new byte[length]);
            } // end if

            return BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            LogEx.w(TAG, fileName + " is not exist.");
        } catch (OutOfMemoryError e) {
            LogEx.w(TAG, fileName + " for bitmap is to big.Ignore.");
        } // end try
        return null;
    }

    /**
     * Full-size decode of a drawable resource id; returns null when the app's Resources are
     * unavailable or decoding runs out of memory.
     */
    public static Bitmap decodeResource(int id) {
        if (null == AppResources.getResources()) {
            return null;
        }
        try {
            return BitmapFactory.decodeResource(AppResources.getResources(), id);
        } catch (OutOfMemoryError e) {
            LogEx.w(TAG, "Resource " + id + " for bitmap is to big.Ignore.");
        } // end try

        return null;
    }

    /**
     * Same two-pass scheme as the asset variant, but decodeResource can be called twice on the id,
     * so no second stream or scratch buffer is needed.
     */
    public static Bitmap decodeSampledResource(int id, int reqWidth, int reqHeight) {
        if (0 >= reqWidth || 0 >= reqHeight) {
            return decodeResource(id);
        }

        if (null == AppResources.getResources()) {
            return null;
        }

        // 首先不加载图片,仅获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = ARGB_CONFIG;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeResource(AppResources.getResources(), id, options);
            // 计算缩放比
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // 完整解析图片返回
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeResource(AppResources.getResources(), id, options);
        } catch (OutOfMemoryError e) {
            LogEx.w(TAG, "Resource " + id + " for bitmap is to big.Ignore.");
        } // end try
        return null;
    }

    /**
     * Full-size decode of a raw resource. A missing id is logged, an IOException is swallowed
     * without logging, and both give null.
     */
    public static Bitmap decodeRaw(int rawId) {
        try (InputStream is = AppResources.openRawResource(rawId)) {
            return BitmapFactory.decodeStream(is);
        } catch (Resources.NotFoundException e) {
            LogEx.w(TAG, "Raw " + rawId + " not found.");
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
            LogEx.w(TAG, "Raw " + rawId + " for bitmap is to big.Ignore.");
        } // end try
        return null;
    }

    public static Bitmap decodeSampledRaw(int rawId, int reqWidth, int reqHeight) {
        // A zero or negative request falls back to decodeRaw.
        if (0 >= reqWidth || 0 >= reqHeight) {
            return decodeRaw(rawId);
        }

        // 首先不加载图片,仅获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = ARGB_CONFIG;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = true;

        // The first stream is read for the bounds only. The full decode reads the raw resource
        // from a second stream.
        try (InputStream is = AppResources.openRawResource(rawId);
                InputStream full = AppResources.openRawResource(rawId)) {
            // The scratch buffer is sized from the first stream before the bounds pass reads it;
            // if available() throws, the options keep no buffer and decoding still goes on.
            try {
                int length = is.available();
                if (length < tempStorageLimit) {
                    options.inTempStorage = (new byte[length]);
                } // end if
            } catch (IOException e) {
            } // end try
            BitmapFactory.decodeStream(is, null, options);
            // 计算缩放比
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // 完整解析图片返回
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeStream(full, null, options);
        } catch (Resources.NotFoundException e) {
            LogEx.w(TAG, "Raw " + rawId + " not found.");
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
            LogEx.w(TAG, "Raw " + rawId + " for bitmap is to big.Ignore.");
        } // end try

        return null;
    }

    /**
     * Rejects blank paths, missing files and directories up front. It decodes through the file
     * descriptor first and retries by path when that yields null. The stream is closed in finally
     * on every path; an IOException gives null without logging, and out-of-memory is logged.
     */
    public static Bitmap decodeFile(String pathName) {
        if (null == pathName || "".equals(pathName.trim())) {
            return null;
        }
        File file = new File(pathName);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);

            Bitmap result = BitmapFactory.decodeFileDescriptor(fis.getFD());
            if (null == result) {
                result = BitmapFactory.decodeFile(pathName);
            } // end if
            return result;
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
            LogEx.w(TAG, "File " + pathName + " for bitmap is to big.Ignore.");
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } // end try
            } // end if
        } // end try

        return null;
    }

    /**
     * Both passes read the same descriptor from one FileInputStream, which is closed in finally
     * after the full decode. The scratch buffer is sized from available() before either pass.
     */
    public static Bitmap decodeSampledFile(String pathName, int reqWidth, int reqHeight) {
        if (0 >= reqWidth || 0 >= reqHeight) {
            return decodeFile(pathName);
        }

        if (null == pathName || "".equals(pathName.trim())) {
            return null;
        }
        File file = new File(pathName);
        if (!file.exists() || file.isDirectory()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            FileDescriptor fd = fis.getFD();

            // 首先不加载图片,仅获取图片尺寸
            BitmapFactory.Options options = new BitmapFactory.Options();

            options.inPreferredConfig = ARGB_CONFIG;
            options.inDither = false;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = true;

            int length = fis.available();
            if (length < tempStorageLimit) {
                options.inTempStorage = (new byte[length]);
            } // end if

            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // 计算缩放比
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // 完整解析图片返回
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (IOException e) {
        } catch (OutOfMemoryError e) {
            LogEx.w(TAG, "File " + pathName + " for bitmap is to big.Ignore.");
        } finally {
            if (null != fis) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return null;
    }

    /**
     * A null descriptor gives null. The descriptor is not closed here, so the caller keeps
     * ownership.
     */
    public static Bitmap decodeFileDescriptor(FileDescriptor fd) {
        if (null == fd) {
            return null;
        }
        try {
            return BitmapFactory.decodeFileDescriptor(fd);
        } catch (OutOfMemoryError e) {
            LogEx.w(TAG, "FileDescriptor for bitmap is to big.Ignore.");
        } // end try

        return null;
    }

    /**
     * Runs two passes on the same caller-owned descriptor; only an out-of-memory error is caught,
     * logged and turned into null.
     */
    public static Bitmap decodeSampledFileDescriptor(FileDescriptor fd, int reqWidth, int reqHeight) {
        if (0 >= reqWidth || 0 >= reqHeight) {
            return decodeFileDescriptor(fd);
        }

        // 首先不加载图片,仅获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = ARGB_CONFIG;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeFileDescriptor(fd, null, options);
            // 计算缩放比
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // 完整解析图片返回
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeFileDescriptor(fd, null, options);
        } catch (OutOfMemoryError e) {
            LogEx.w(TAG, "FileDescriptor for bitmap is to big.Ignore.");
        } // end try

        return null;
    }

    /**
     * Takes ownership of the stream: past the null check it is closed in finally on every path. A
     * FileInputStream is decoded through its descriptor, and any other stream through
     * decodeStream.
     */
    public static Bitmap decodeStream(InputStream is) {
        if (null == is) {
            return null;
        }
        try {
            if (is instanceof FileInputStream) {
                return BitmapFactory.decodeFileDescriptor(((FileInputStream) is).getFD());
            }
            return BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            LogEx.w(TAG, "FileInputStream " + e.getMessage());
        } catch (OutOfMemoryError e) {
            LogEx.w(TAG, "InputStream for bitmap is to big.Ignore.");
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static Bitmap decodeSampledStream(InputStream is, int reqWidth, int reqHeight) {
        // A zero or negative request delegates to decodeStream, which also closes the stream.
        if (0 >= reqWidth || 0 >= reqHeight) {
            return decodeStream(is);
        }

        if (null == is) {
            return null;
        }

        // The whole stream is copied into memory, one byte per read() call, so both the bounds
        // pass and the full pass can decode from the same byte array; an arbitrary stream cannot
        // be rewound. A read failure returns null.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int tmp = 0;
        try {
            while ((tmp = is.read()) != -1) {
                out.write(tmp);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } // end try
        byte[] bytes = out.toByteArray();

        // 首先不加载图片,仅获取图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();

        options.inPreferredConfig = ARGB_CONFIG;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = true;

        try {
            int length = is.available();
            if (length < tempStorageLimit) {
                options.inTempStorage = (new byte[length]);
            } // end if
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The input stream is closed once its bytes are copied; closing the ByteArrayOutputStream
        // does not affect the array already taken.
        try {
            is.close();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } // end try

        try {
            // Only out-of-memory errors are caught around the two decodes; the error is logged and
            // null is returned.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // 完整解析图片返回
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            LogEx.w(TAG, "InputStream for bitmap is to big.Ignore.");
        }

        return null;
    }
}
