package com.talletia.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import server.StandInHttpServer;

/**
 * ImageLoader fetches an image from the stand-in server on loopback, keeps it on disk and serves
 * it from there once the server is gone, at the size set through setDesiredSize; a reader of its
 * disk cache goes on when the cache could not be opened, and a media mount with no external cache
 * dir or no disk cache is handled.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void imageIsFetchedKeptOnDiskThenServedFromCache() throws Exception {
        File data = tmp.newFolder("data");
        // A 400x300 source loaded at desired size 100x100 arrives as 200x150, from the network and
        // from disk alike.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", new File(data, "poster.png"));
        HttpServer server = StandInHttpServer.start(0, data, tmp.newFolder("out"));
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/poster.png";

        // Room for two results; a third would make add throw.
        final BlockingQueue<String> results = new ArrayBlockingQueue<>(2);
        ImageLoader.ImageCallback callback = new ImageLoader.ImageCallback() {
            @Override
            public void onImageLoaded(Drawable drawable, String urlorPath, String key) {
                results.add(drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight());
            }

            @Override
            public void onLoadFailed(String fileUrl) {
                results.add("failed");
            }
        };
        ImageLoader loader = ImageLoader.getInstance();
        loader.setDesiredSize(100, 100);
        loader.init(RuntimeEnvironment.getApplication());

        loader.loadImage(url, callback);
        assertEquals("200x150", results.poll(10, TimeUnit.SECONDS));
        // With the server gone and memory cleared, the second load can only come from the disk
        // cache.
        server.stop(0);

        loader.clearMemoryCache();
        loader.loadImage(url, callback);
        assertEquals("200x150", results.poll(10, TimeUnit.SECONDS));
        assertTrue(loader.getInputStream(url) != null);
    }

    @Test
    public void diskCacheReaderGoesOnAfterAFailedInit() throws Exception {
        final DiskCache cache = new DiskCache();
        assertFalse(cache.initDiskCache());
        // The read runs on a daemon thread with a timeout, so a reader that blocks fails the test
        // instead of hanging it.
        FutureTask<InputStream> read = new FutureTask<>(() -> cache.getBitmapFromDiskCache("poster"));
        Thread reader = new Thread(read);
        reader.setDaemon(true);
        reader.start();
        assertNull(read.get(10, TimeUnit.SECONDS));
    }

    @Test
    public void mediaMountWithoutExternalCacheDirOrDiskCacheIsHandled() {
        // There are no assertions: the test passes when neither onReceive call throws.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // This is a fresh loader, not the singleton, so the singleton used elsewhere keeps its
        // settings.
        ImageLoader loader = new ImageLoader();
        loader.setDesiredSize(100, 100);
        loader.init(app);
        Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///sdcard"));
        // The first receiver registered for a media mount is driven by hand below.
        BroadcastReceiver receiver = shadowOf(app).getReceiversForIntent(mounted).get(0);

        // Storage is mounted but gives no app cache dir: the cache moves under the storage root.
        receiver.onReceive(new ContextWrapper(app) {
            @Override
            public File getExternalCacheDir() {
                return null;
            }
        }, mounted);

        // Both caches off at init leaves no disk cache; external storage on again has none to move.
        loader.setExternalStorageEnabled(false);
        loader.init(app);
        loader.setExternalStorageEnabled(true);
        receiver.onReceive(app, mounted);
    }
}
