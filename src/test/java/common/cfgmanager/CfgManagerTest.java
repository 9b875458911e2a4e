package common.cfgmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import common.mcspevtmanager.McspCompCommun;

/** CfgManager against the jnieventmanager stand-in (stubs/jni), which init empties. */
@RunWith(RobolectricTestRunner.class)
public class CfgManagerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * JUnit makes a new instance for each test, so every test has its own CfgManager.
     */
    private final CfgManager cfg = new CfgManager();

    @Before
    public void setUp() {
        cfg.setComm(new McspCompCommun("test"));
        // init empties the store, so each test starts with no keys.
        assertEquals(0, cfg.init());
    }

    @Test
    public void stringRoundTrip() {
        // The value holds ':' and '/' and has to come back unchanged.
        assertEquals(0, cfg.putString("net", "epg", "http://127.0.0.1:8080/epg"));
        assertEquals("http://127.0.0.1:8080/epg", cfg.getString("net", "epg", "def"));
    }

    @Test
    public void writesReportAFailingService() {
        // the bus answers the first call with a failure code, the next ones with a failure status
        final int[] calls = {0};
        cfg.setComm(new McspCompCommun("test") {
            @Override
            public int MCSP_InvokeService(String service, int cmd, byte[] in, int inSize, byte[] out, int[] outSize) {
                if (0 == calls[0]++) {
                    return -2;
                }
                out[0] = out[1] = out[2] = out[3] = (byte) 0xff;
                return 0;
            }
        });
        // putString passes the bus's -2 on and gives -3 for the failure status.
        assertEquals(-2, cfg.putString("net", "epg", "host"));
        assertEquals(-3, cfg.putString("net", "epg", "host"));
        // The reset makes the first putInteger call get -2 from the bus again.
        calls[0] = 0;
        // For the same two answers putInteger is expected to give -1 and then -2.
        assertEquals(-1, cfg.putInteger("net", "port", 8080));
        assertEquals(-2, cfg.putInteger("net", "port", 8080));
    }

    @Test
    public void integerRoundTrip() {
        // A negative value spanning more than one byte checks sign and byte order.
        assertEquals(0, cfg.putInteger("net", "port", -258));
        assertEquals(-258, cfg.getInteger("net", "port", 7));
    }

    @Test
    public void floatRoundTrip() {
        assertEquals(0, cfg.putFloat("av", "ratio", 1.75f));
        assertEquals(1.75f, cfg.getFloat("av", "ratio", 0f), 0f);
    }

    @Test
    public void booleanRoundTrip() {
        assertEquals(0, cfg.putBoolean("av", "mute", false));
        assertFalse(cfg.getBoolean("av", "mute", true));
        assertEquals(0, cfg.putBoolean("av", "mute", true));
        assertTrue(cfg.getBoolean("av", "mute", false));
    }

    @Test
    public void containsBeforeAndAfterPut() {
        assertFalse(cfg.contains("net", "proxy"));
        cfg.putString("net", "proxy", "on");
        assertTrue(cfg.contains("net", "proxy"));
    }

    @Test
    public void removeKeyDropsOnlyThatKey() {
        cfg.putString("net", "a", "1");
        cfg.putString("net", "b", "2");
        assertEquals(0, cfg.removeKey("net", "a"));
        assertFalse(cfg.contains("net", "a"));
        assertEquals("2", cfg.getString("net", "b", "def"));
    }

    @Test
    public void missingKeyGivesDefault() {
        assertEquals("def", cfg.getString("net", "none", "def"));
        assertEquals(7, cfg.getInteger("net", "none", 7));
        assertEquals(0.5f, cfg.getFloat("net", "none", 0.5f), 0f);
        assertTrue(cfg.getBoolean("net", "none", true));
        // Removing a key that is not there gives a nonzero result.
        assertTrue(cfg.removeKey("net", "none") != 0);
    }

    @Test
    public void nullSectionOrKeyIsRejected() {
        // With a null section or key, getters give the default, contains gives false and writes
        // give -1.
        assertFalse(cfg.contains(null, "k"));
        assertEquals("def", cfg.getString("s", null, "def"));
        assertEquals(7, cfg.getInteger(null, "k", 7));
        assertTrue(cfg.getBoolean(null, "k", true));
        assertEquals(-1, cfg.putString("s", null, "v"));
        assertEquals(-1, cfg.removeKey(null, "k"));
        assertEquals(-1, cfg.updateFromFs(null));
    }

    @Test
    public void downloadToFsThenUpdateFromFs() {
        String path = new File(tmp.getRoot(), "cfg.ini").getPath();
        cfg.putString("net", "epg", "host");
        cfg.putInteger("net", "port", 8080);
        assertEquals(0, cfg.downloadToFs(path));
        // init empties the store here, so the values read below can only have come from the file.
        cfg.init();
        assertFalse(cfg.contains("net", "epg"));
        assertEquals(0, cfg.updateFromFs(path));
        assertEquals("host", cfg.getString("net", "epg", "def"));
        assertEquals(8080, cfg.getInteger("net", "port", 0));
        // A file that does not exist gives -1.
        assertEquals(-1, cfg.updateFromFs(new File(tmp.getRoot(), "none.ini").getPath()));
    }
}
