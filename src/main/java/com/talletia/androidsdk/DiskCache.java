/*
 * Keeps a size-bounded disk cache of byte entries by string key, built on DiskLruCache with one
 * value per entry. Callers set the directory (setCacheDir or setCachePath) and the byte limit
 * (setMaxSize), then call initDiskCache to open it; getBitmapFromDiskCache blocks until that call
 * has run. Entries are added either through a CacheWriter callback or by copying an InputStream,
 * and keys already present are left as they are. Every use of the underlying cache holds one lock,
 * which also carries the wait/notify handshake for initialization.
 */
package com.talletia.androidsdk;

import android.os.StatFs;

import com.jakewharton.disklrucache.DiskLruCache;
import com.talletia.androidsdk.io.IoUtils;
import com.talletia.androidsdk.util.PlatformUtils;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DiskCache {

    private final static String TAG = DiskCache.class.getSimpleName();

    /**
     * Set by setCacheDir or setCachePath; when it is null, initDiskCache returns false.
     */
    private File cacheDir;

    /**
     * Byte limit passed to DiskLruCache.open. It is read only in initDiskCache, so a change after
     * opening does not resize an open cache; zero or negative keeps the cache from opening.
     */
    private long maxSize;

    /**
     * Null until initDiskCache opens it and again after close(); every operation checks it for
     * null under the lock.
     */
    private DiskLruCache diskCache;

    /**
     * Guards diskCache and initializing, and is the monitor that readers wait on.
     */
    private final Object lock = new Object();

    /**
     * Starts true so early readers block in getBitmapFromDiskCache until initDiskCache has run,
     * whether it succeeded or not.
     */
    private boolean initializing = true;

    /**
     * The cache is opened with one value per entry, so index 0 is the only slot.
     */
    private static final int VALUE_INDEX = 0;

    private static final int BUFFER_SIZE = 32 * 1024;

    /**
     * Writes an entry's bytes into the editor stream; any exception it throws is caught and logged
     * by addBitmapToCache.
     */
    public interface CacheWriter {
        void write(OutputStream os);
    }

    /**
     * Returns true when the cache is open after the call, whether newly or already. It returns
     * false for a missing size or directory, a directory that cannot be created, no usable space,
     * or a failed open.
     */
    public boolean initDiskCache() {
        synchronized (lock) {
            // Wakes readers blocked in getBitmapFromDiskCache; they go on once this call releases
            // the lock, with the cache opened or, after an early return below, without it.
            initializing = false;
            lock.notifyAll();
            if (0 >= maxSize || null == cacheDir) {
                return false;
            }

            if (null == diskCache || diskCache.isClosed()) {
                if (!cacheDir.exists()) {
                    if (!cacheDir.mkdirs()) {
                        return false;
                    }
                } // end if
                // Example: with 10 MB free and maxSize 50 MB the minimum is 10 MB, still positive,
                // so opening goes on; only zero usable space, or a non-positive result, stops it.
                final long dir_size = Math.min(getAvailableSpace(cacheDir), maxSize);
                if (0 >= dir_size) {
                    LogEx.d(TAG, "Disk space not enough");
                    return false;
                } // end if

                try {
                    diskCache = DiskLruCache.open(cacheDir, 1, 1, maxSize);
                    LogEx.d(TAG, "Disk cache initialized");
                } catch (IOException e) {
                    LogEx.e(TAG, "initDiskCache - " + e.getMessage());
                    return false;
                } // end try
            } // end if
        }
        return true;
    }

    /**
     * Usable bytes on the directory's filesystem, or 0 for null. On older platforms StatFs is
     * used, and the long cast makes the product 64-bit: 4096-byte blocks times 1,000,000 blocks is
     * 4,096,000,000, beyond the int range.
     */
    public static long getAvailableSpace(File dir) {
        if (null == dir) {
            return 0;
        }
        if (PlatformUtils.hasGingerbread()) {
            return dir.getUsableSpace();
        } // end if
        StatFs stat = new StatFs(dir.getPath());
        // noinspection deprecation
        return stat.getBlockSize() * (long) stat.getAvailableBlocks();
    }

    public void flush() {
        synchronized (lock) {
            if (null == diskCache) {
                return;
            }

            try {
                diskCache.flush();
                LogEx.d(TAG, "Disk cache flushed");
            } catch (IOException e) {
                LogEx.e(TAG, "flush - " + e.getMessage());
            }
        }
    }

    /**
     * The field is nulled only after a successful close, so a later initDiskCache opens a fresh
     * instance.
     */
    public void close() {
        synchronized (lock) {
            if (null != diskCache) {
                try {
                    if (!diskCache.isClosed()) {
                        diskCache.close();
                        diskCache = null;
                        LogEx.d(TAG, "Disk cache closed");
                    }
                } catch (IOException e) {
                    LogEx.e(TAG, "close - " + e.getMessage());
                }
            }
        }
    }

    /**
     * Writes the entry only when the key is absent. If edit returns null for the key, nothing is
     * written. Exceptions, including those from the writer, are logged and swallowed, and the
     * output stream is closed in finally.
     */
    public void addBitmapToCache(String key, CacheWriter writer) {
        if (null == key || null == writer) {
            return;
        }
        synchronized (lock) {
            if (null == diskCache) {
                return;
            }

            DiskLruCache.Editor editor;
            DiskLruCache.Snapshot snapshot;
            OutputStream os = null;

            try {
                snapshot = diskCache.get(key);
                if (null == snapshot) {
                    editor = diskCache.edit(key);
                    if (null != editor) {
                        os = editor.newOutputStream(VALUE_INDEX);
                        writer.write(os);
                        editor.commit();
                    }
                } else {
                    // A present entry is not rewritten; the snapshot's stream is closed so its
                    // file handle is released.
                    snapshot.getInputStream(VALUE_INDEX).close();
                } // end if
            } catch (IOException e) {
                LogEx.e(TAG, "addBitmapToCache - " + e);
            } catch (Exception e) {
                LogEx.e(TAG, "addBitmapToCache - " + e);
            } finally {
                try {
                    if (null != os) {
                        os.close();
                    }
                } catch (IOException e) {
                }
            } // end try
        }
    }

    /**
     * Returns true when the key was present, when no editor was given, or when the copy ran: it is
     * committed on success and aborted when IoUtils.copy reports failure, so no partial entry is
     * kept. It returns false when the cache is not open or an exception is thrown. A null key or
     * stream returns true without touching the cache.
     */
    public boolean addStreamToCache(String key, InputStream is) {
        if (null == key || null == is) {
            return true;
        }
        synchronized (lock) {
            if (null == diskCache) {
                return false;
            }

            DiskLruCache.Editor editor;
            DiskLruCache.Snapshot snapshot;
            OutputStream os = null;

            try {
                snapshot = diskCache.get(key);
                if (null == snapshot) {
                    editor = diskCache.edit(key);
                    if (null != editor) {
                        // Buffered with the same 32 KiB size that the copy uses.
                        os = new BufferedOutputStream(editor.newOutputStream(VALUE_INDEX), BUFFER_SIZE);
                        if (IoUtils.copy(is, os, null, BUFFER_SIZE)) {
                            editor.commit();
                        } else {
                            editor.abort();
                        } // end if
                    } // end if
                } else {
                    snapshot.getInputStream(VALUE_INDEX).close();
                }
                return true;
            } catch (IOException e) {
                LogEx.e(TAG, "addBitmapToCache - " + e);
                return false;
            } catch (Exception e) {
                LogEx.e(TAG, "addBitmapToCache - " + e);
                return false;
            } finally {
                try {
                    if (null != os) {
                        os.close();
                    }
                } catch (IOException e) {
                } // end
            } // end try
        } // end synchronized (lock)
    }

    /**
     * Blocks until initDiskCache has run once, and ignores interrupts while waiting. The
     * caller owns the returned stream and must close it. The cast assumes the snapshot stream is
     * file-backed.
     */
    public InputStream getBitmapFromDiskCache(String key) {
        synchronized (lock) {
            // A loop instead of a single wait covers spurious wakeups; initDiskCache clears the
            // flag before notifying, so the loop ends once that call has run.
            while (initializing) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    // empty
                } // end try
            } // end while
            // A null cache here means opening failed or the cache was closed, so the result is
            // null.
            if (null != diskCache) {
                DiskLruCache.Snapshot snapshot = null;
                try {
                    snapshot = diskCache.get(key);
                    if (null == snapshot) {
                        return null;
                    } // end if
                    LogEx.d(TAG, "Disk cache hit");
                    return (FileInputStream) snapshot.getInputStream(VALUE_INDEX);
                } catch (IOException e) {
                    LogEx.e(TAG, "getBitmapFromDiskCache - " + e.getMessage());
                } // end try
            } // end if
        } // end synchronized (lock)

        return null;
    }

    public void setCacheDir(File dir) {
        // A path that exists as a file clears the directory. Otherwise the directory is created
        // ahead of initDiskCache, and if mkdirs fails, initDiskCache tries again.
        if (null != dir && dir.exists() && !dir.isDirectory()) {
            this.cacheDir = null;
        } else {
            this.cacheDir = dir;
            if (null != cacheDir && !this.cacheDir.exists()) {
                this.cacheDir.mkdirs();
            } // end if
        } // end if
    }

    public void setCachePath(String path) {
        // Null clears the directory directly; any other path goes through setCacheDir's checks.
        if (null == path) {
            cacheDir = null;
        } else {
            LogEx.d(TAG, "Disk cache path:" + path);
            setCacheDir(new File(path));
        } // end if
    }

    public void setMaxSize(long size) {
        this.maxSize = size;
    }

}
