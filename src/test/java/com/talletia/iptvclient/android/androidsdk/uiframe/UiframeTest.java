package com.talletia.iptvclient.android.androidsdk.uiframe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.talletia.androidsdk.ImageLoader;
import com.talletia.androidsdk.iptvclient.parser.ConfigManager;
import com.talletia.iptvclient.android.androidsdk.common.CrashHandler;
import com.talletia.iptvclient.android.androidsdk.common.DisplayUtils;
import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;
import com.talletia.iptvclient.android.androidsdk.operation.response.HttpResponse2;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInHttpServer;

/**
 * The uiframe jobs through initSDK, a screen and the stand-in EPG server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class UiframeTest {
    /**
     * One server serves every test of the class; it starts once before them and stops once after.
     */
    private static HttpServer server;
    private static File out;

    /** What the worker tasks handed to recorder were given; the field keeps the weakly held recorder. */
    private final List<Message> processed = Collections.synchronizedList(new ArrayList<Message>());
    private final WorkerThread.MessageProcessor recorder = msg -> {
        processed.add(msg);
        return null;
    };

    /** The screen the loaders hand their results to. */
    public static class Screen extends BaseActivity {
        TextView text;
        boolean backKey;

        @Override
        protected void onInitView(android.os.Bundle bundle) {
            text = new TextView(this);
            setContentView(text);
        }

        @Override
        protected boolean handleBackKey() {
            backKey = true;
            return true;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        out = Files.createTempDirectory("uiframe").toFile();
        // Files are served from the test resources; uploads are stored under out, where the crash
        // test reads them.
        server = StandInHttpServer.start(0, new File(UiframeTest.class.getResource("/uiframe/data").toURI()), out);
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void initSdk() throws Exception {
        // The request config is loaded before initSDK in every test.
        ConfigManager.getInstance().load(getClass().getResourceAsStream("/uiframe/requestconfig.xml"));
        AndroidSDKMgr.setUseQCSDLNAOnly(false);
        // Robolectric's WallpaperManager can't load on SDK 35; a set size skips it.
        ImageLoader.getInstance().setDesiredSize(1280, 720);
        AndroidSDKMgr.initSDK(RuntimeEnvironment.getApplication());
    }

    private static String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The 9001 set here comes back in the expected error codes of the timeout tests; a timeout of
     * 0 sets none of its own, so the default applies.
     */
    private static BaseResponse request(String url, int timeoutMs) {
        BaseResponse request = new BaseResponse();
        request.setMsgCode(9001);
        request.getRequestParamsMap().put("ServerUrl", url);
        request.setTimeoutInterval(timeoutMs);
        return request;
    }

    /** Runs the main looper until done says so, for up to 8 s. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Results are posted to the main looper, so it is idled each round; the sleep lets the
        // worker threads run. The last check after the loop reports "timed out".
        long end = System.currentTimeMillis() + 8000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", done.call());
    }

    private static Screen screen() {
        // setup() takes the screen through creation, so onInitView has already set text.
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    @Test
    public void dataLoaderHandsTheServerAnswerToTheScreen() throws Exception {
        final Screen screen = screen();
        CommonDataLoader loader = new CommonDataLoader(Arrays.asList("name")) {
            public BaseResponse createRequest() {
                return request(url("/epg/channels.json"), 0);
            }

            public void onQueryResult(BaseResponse request, HttpResponse2 response) {
                // Record 1 is the second record of the channels answer.
                screen.text.setText(response.getResultCode() + " "
                        + ((Map) response.getResponseDataList().get(1)).get("name"));
            }

            public void onClearData() {
            }
        };
        // loadData is expected to return 0 once the request is sent; the answer comes later.
        assertEquals(0, loader.loadData());
        await(() -> screen.text.length() > 0);
        assertEquals("0 Sports", screen.text.getText().toString());
    }

    @Test
    public void listLoaderLoadsAPage() throws Exception {
        final List<Integer> results = new ArrayList<>();
        CommonListDataLoader loader = new CommonListDataLoader(new ArrayList(Arrays.asList("name"))) {
            public BaseResponse createRequest() {
                return request(url("/epg/channels.json"), 0);
            }

            public void onRequestResult(int code, String msg) {
                results.add(code);
            }

            public void prepareViewHolder(StatusInfo holder) {
            }

            public void bindViewHolder(StatusInfo holder, Map item) {
            }
        };
        loader.loadFirstPage();
        await(() -> !results.isEmpty());
        assertEquals(Arrays.asList(0), results);
        // The channels answer holds three records; index 2 is the last.
        assertEquals(3, loader.getCount());
        assertEquals("Movies", loader.getItemAndBind(2, new StatusInfo()).get("name"));
    }

    @Test
    public void listLoaderGoesOnAfterAPageCallbackThrows() throws Exception {
        final List<Integer> results = new ArrayList<>();
        // Starting at 1, only the first onPageLoaded throws; afterwards the counter is 0, which
        // the await below waits for.
        final AtomicInteger failures = new AtomicInteger(1);
        CommonListDataLoader loader = new CommonListDataLoader(new ArrayList(Arrays.asList("name"))) {
            public BaseResponse createRequest() {
                return request(url("/epg/channels.json"), 0);
            }

            public void onRequestResult(int code, String msg) {
                results.add(code);
            }

            public void prepareViewHolder(StatusInfo holder) {
            }

            public void bindViewHolder(StatusInfo holder, Map item) {
            }

            public void onPageLoaded(int page) {
                if (failures.getAndDecrement() > 0) {
                    throw new IllegalStateException("boom");
                }
            }
        };
        loader.loadFirstPage();
        await(() -> failures.get() == 0);
        // The second load has to give a result even though the first one's page callback threw.
        loader.loadFirstPage();
        await(() -> !results.isEmpty());
        assertEquals(Arrays.asList(0), results);
    }

    /**
     * How many of the sub-list loader's next requests are none, and how many of its next pages
     * or item codes throw.
     */
    private final AtomicInteger noRequests = new AtomicInteger();
    private final AtomicInteger pageFailures = new AtomicInteger();
    private final AtomicInteger codeFailures = new AtomicInteger();

    /** The positions of the holders the sub-list loader told that their item did not come. */
    private final List<Integer> missed = Collections.synchronizedList(new ArrayList<Integer>());

    /** A sub-list loader over the channels answer; records what it binds and which pages it loads. */
    private SubListDataLoader subListLoader(final List<List> bound, final List<Integer> pages) {
        return new SubListDataLoader(new ArrayList(Arrays.asList("name", "code"))) {
            public BaseResponse createRequest(int start, int end) {
                // getAndDecrement goes below 0 on later calls; only the > 0 test counts, so set(n)
                // makes exactly the next n calls none or throw.
                return noRequests.getAndDecrement() > 0 ? null : request(url("/epg/channels.json"), 0);
            }

            public String getRecordCode(Map record) {
                return (String) record.get("code");
            }

            public void onItemsLoaded(List items) {
            }

            public String getItemCode(int pos) {
                if (codeFailures.getAndDecrement() > 0) {
                    throw new IllegalStateException("boom");
                }
                // Position 0 gives c1 and position 4 gives c5; the channels answer only holds c1
                // to c3.
                return "c" + (pos + 1);
            }

            public void bindViewHolder(StatusInfo holder, List data) {
                // bound at once with null, again when the page has come
                bound.add(data);
            }

            public void onItemDataLoaded(StatusInfo holder, BaseResponse request, HttpResponse2 response) {
                if (null == response) {
                    // holder.code is expected to hold the item's position; the test for item 4
                    // waits for 4 here.
                    missed.add(holder.code);
                }
            }

            public void onPageLoaded(int page) {
                if (pageFailures.getAndDecrement() > 0) {
                    throw new IllegalStateException("boom");
                }
                pages.add(page);
            }
        };
    }

    @Test
    public void subListLoaderBindsAnItem() throws Exception {
        final List<List> bound = new ArrayList<>();
        SubListDataLoader loader = subListLoader(bound, new ArrayList<Integer>());
        StatusInfo holder = new StatusInfo();
        // An item not cached yet gives null while its page is loaded; bindViewHolder then runs
        // twice.
        assertEquals(null, loader.loadItemData(1, holder));
        await(() -> bound.size() == 2);
        assertEquals("Sports", ((Map) bound.get(1).get(0)).get("name"));
        // Once the page has come, a null holder still gets the cached list.
        assertEquals(bound.get(1), loader.loadItemData(1, null));
        // by item, the loaded page of item 1 is 2
        assertTrue(loader.isPageLoaded(1));
    }

    @Test
    public void subListLoaderTellsAHolderWhoseItemDidNotCome() throws Exception {
        SubListDataLoader loader = subListLoader(new ArrayList<List>(), new ArrayList<Integer>());
        StatusInfo holder = new StatusInfo();
        // the answer for item 4 (page 5) holds c1 to c3, not c5
        loader.loadItemData(4, holder);
        await(() -> missed.contains(4));
    }

    @Test
    public void subListLoaderDeletesTheCachedItemsFromTheItemsPageOn() throws Exception {
        SubListDataLoader loader = subListLoader(new ArrayList<List>(), new ArrayList<Integer>());
        // Items 20 and 21 are cached without a request; deleting from 20 on is expected to remove
        // 21 too.
        loader.setItemData(20, Collections.singletonMap("name", "Twenty"));
        loader.setItemData(21, Collections.singletonMap("name", "Twenty-one"));
        loader.deleteItemData(20);
        assertEquals(null, loader.loadItemData(21, null));
    }

    @Test
    public void subListLoaderLoadsTheRangesPages() throws Exception {
        final List<Integer> pages = new ArrayList<>();
        SubListDataLoader loader = subListLoader(new ArrayList<List>(), pages);
        // With a page size of 2, loadRange is expected to return 0 and load pages 1 and 2 in that
        // order.
        loader.setPageSize(2);
        assertEquals(0, loader.loadRange(1, 2));
        await(() -> pages.size() == 2);
        assertEquals(Arrays.asList(1, 2), pages);
    }

    @Test
    public void subListLoaderGoesOnAfterAPageCallbackThrows() throws Exception {
        final List<Integer> pages = new ArrayList<>();
        SubListDataLoader loader = subListLoader(new ArrayList<List>(), pages);
        // The throwing onPageLoaded returns before adding to pages, so pages only holds the page
        // loaded after it.
        pageFailures.set(1);
        loader.loadItemData(1, null);
        await(() -> pageFailures.get() == 0);
        // c1 to c3 came with the first answer; c5 is asked for.
        loader.loadItemData(4, null);
        await(() -> pages.size() == 1);
    }

    @Test
    public void subListLoaderGoesOnAfterDeleteItemDataThrows() throws Exception {
        final List<Integer> pages = new ArrayList<>();
        SubListDataLoader loader = subListLoader(new ArrayList<List>(), pages);
        codeFailures.set(1);
        // getItemCode throws inside deleteItemData and the exception reaches the caller; the
        // loader must still load afterwards.
        assertThrows(IllegalStateException.class, () -> loader.deleteItemData(0));
        loader.loadItemData(4, null);
        await(() -> pages.size() == 1);
    }

    @Test
    public void subListLoaderQueriesAPageAgainAfterItHadNoRequest() throws Exception {
        final List<Integer> pages = new ArrayList<>();
        SubListDataLoader loader = subListLoader(new ArrayList<List>(), pages);
        // The first createRequest gives null; the same page has to be asked for again on the next
        // call.
        noRequests.set(1);
        loader.loadItemData(1, null);
        await(() -> noRequests.get() == 0);
        loader.loadItemData(1, null);
        await(() -> pages.size() == 1);
    }

    @Test
    public void crashFileIsWrittenAndUploaded() throws Exception {
        File dir = CrashHandler.getInstance(null).getDir();
        CrashHandler.getInstance(null).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        final File[] crashes = dir.listFiles();
        // The handler is expected to write exactly one crash file for this exception.
        assertEquals(1, crashes.length);

        DeviceUtils.setProperty("UploadUrl", url("/crash/upload"));
        Robolectric.buildService(UploadCrashService.class).create().startCommand(0, 1);
        final File uploaded = new File(out, "crash/upload");
        // A crash file is deleted once uploaded; the server stores the upload body under
        // out/crash/upload.
        await(() -> !crashes[0].exists());
        String body = new String(Files.readAllBytes(uploaded.toPath()), "UTF-8");
        assertTrue(body.contains("java.lang.IllegalStateException: boom"));
        // The body is a form upload carrying a terminalType field next to the stack trace.
        assertTrue(body.contains("name=\"terminalType\""));
    }

    @Test
    public void crashUploadKeepsOneTimerThatOutlivesAMissingFolder() throws Exception {
        File dir = CrashHandler.getInstance(null).getDir();
        for (File crash : dir.listFiles()) {
            crash.delete();
        }
        // The crash folder is removed so the timer's first pass finds none; the end of the test
        // creates it again.
        assertTrue(dir.delete());
        DeviceUtils.setProperty("UploadUrl", url("/crash/upload"));
        ServiceController<UploadCrashService> service = Robolectric.buildService(UploadCrashService.class).create()
                .startCommand(0, 1);
        Timer first = service.get().refreshTimer;
        // A second start is expected to cancel the first timer; a cancelled java.util.Timer throws
        // IllegalStateException on schedule.
        service.startCommand(0, 2);
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() {
            public void run() {
            }
        }, 1));

        // The timer's first pass, at 3 s, finds no folder; a task after it must still run.
        final AtomicBoolean ranAfter = new AtomicBoolean();
        // A java.util.Timer stops for good when one of its tasks throws, so this task only runs if
        // the pass without a folder did not throw.
        service.get().refreshTimer.schedule(new TimerTask() {
            public void run() {
                ranAfter.set(true);
            }
        }, 3500);
        await(ranAfter::get);
        service.destroy();
        dir.mkdirs();
    }

    @Test
    public void requestWithNoAnswerTimesOut() throws Exception {
        // A backlog of 1 and no accept: the connection is made but never answered, so only the
        // timeout can end the request.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            final List<Integer> codes = new ArrayList<>();
            final String url = "http://127.0.0.1:" + silent.getLocalPort() + "/epg/channels.json";
            CommonDataLoader loader = new CommonDataLoader(Arrays.asList("name")) {
                public BaseResponse createRequest() {
                    // A 300 ms timeout of its own ends the request well within the await.
                    return request(url, 300);
                }

                public void onQueryResult(BaseResponse request, HttpResponse2 response) {
                    codes.add(response.getResultCode());
                }

                public void onClearData() {
                }
            };
            loader.loadData();
            await(() -> !codes.isEmpty());
            assertEquals(Arrays.asList(ErrorCodes.composeCode(9001, 3)), codes);
        }
    }

    @Test
    public void requestWithNoTimeoutOfItsOwnTimesOutAfterTheDefault() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            final List<Integer> codes = new ArrayList<>();
            final String url = "http://127.0.0.1:" + silent.getLocalPort() + "/epg/channels.json";
            CommonListDataLoader loader = new CommonListDataLoader(new ArrayList(Arrays.asList("name"))) {
                public BaseResponse createRequest() {
                    return request(url, 0);
                }

                public void onRequestResult(int code, String msg) {
                    codes.add(code);
                }

                public void prepareViewHolder(StatusInfo holder) {
                }

                public void bindViewHolder(StatusInfo holder, Map item) {
                }
            };
            // The request sets no timeout of its own, so this 400 ms default ends it; finally sets
            // it back to 0 so later tests keep no default.
            AndroidSDKMgr.setDefaultRequestTimeoutInterval(400);
            try {
                loader.loadFirstPage();
                await(() -> !codes.isEmpty());
            } finally {
                AndroidSDKMgr.setDefaultRequestTimeoutInterval(0);
            }
            assertEquals(Arrays.asList(ErrorCodes.composeCode(9001, 3)), codes);
        }
    }

    @Test
    public void dialogAndToastAreShown() {
        Screen screen = screen();
        new MessageDialog(screen).showTitleMessage("Title", "Loading");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        MessageDialog.showMessage(screen, "Saved");
        // The toast's view is expected to be a group whose first child holds the text.
        TextView toastText = (TextView) ((android.view.ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals("Saved", toastText.getText().toString());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }

    @Test
    public void dialogsShowWithoutATitleOrMessageOfResourceIdZero() {
        Screen screen = screen();
        MessageDialog spinner = new MessageDialog(screen);
        // Resource id 0 stands for no title or message here; the dialog has to show anyway.
        spinner.showResTitleMessage(0, "Loading");
        spinner.showResTitleResMessage(0, 0);
        spinner.showTitleMessageRes("Title", 0);
        spinner.showDialogRes(0, 0, 0);
        assertTrue(spinner.isShowing());

        MessageDialog custom = new MessageDialog(screen, 0, null);
        custom.showDialogRes(0, android.R.layout.simple_list_item_1, 0);
        assertTrue(custom.isShowing());
    }

    @Test
    public void backKeyReachesTheHook() {
        Screen screen = screen();
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(screen.backKey);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void logoutCleansUpTheGroups() {
        BaseActivityGroup group = Robolectric.buildActivity(BaseActivityGroup.class).setup().get();
        AppGroupManager.getInstance().logout();
        // The group finishes through the main looper, so it is idled before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(group.isFinishing());
    }

    @Test
    public void logoutBroadcastWithoutItsParameterIsIgnored() {
        BaseActivityGroup group = Robolectric.buildActivity(BaseActivityGroup.class).setup().get();
        // A logout broadcast without its parameter must not finish the group.
        group.sendBroadcast(new Intent("com.talletia.iptvclient.android.broadcast.action.logout"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(group.isFinishing());
    }

    @Test
    public void displayMetricsFollowARotationThatGetDisplaySawFirst() {
        Context app = RuntimeEnvironment.getApplication();
        // This first call is made before the rotation; the metrics afterwards have to follow the
        // rotation that getDisplay saw.
        DisplayUtils.getDisplayMetrics(app);
        RuntimeEnvironment.setQualifiers("+land");
        DisplayUtils.getDisplay(app);
        DisplayMetrics metrics = DisplayUtils.getDisplayMetrics(app);
        assertTrue(metrics.widthPixels > metrics.heightPixels);
    }

    @Test
    public void workerThreadGoesOnAfterATaskThatThrows() throws Exception {
        WorkerThread.getInstance().enqueue(new WorkerTask(new Message(), msg -> {
            throw new IllegalStateException("boom");
        }, null));
        // The task before this one throws; this one still has to reach the recorder.
        WorkerThread.getInstance().enqueue(new WorkerTask(new Message(), recorder, null));
        await(() -> processed.size() == 1);
    }

    @Test
    public void tasksWithoutAMessageAreQueued() throws Exception {
        // A MessageHolder with no message goes to the pool first; a task with a null message must
        // still be run and hand null to the processor.
        WorkerThreadPool.getInstance().submit(new MessageHolder());
        WorkerThread.getInstance().enqueue(new WorkerTask(null, recorder, null));
        await(() -> processed.size() == 1);
        assertEquals(null, processed.get(0));
    }
}
