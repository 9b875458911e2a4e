package com.talletia.iptvclient.android.androidsdk.player.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.talletia.iptvclient.android.androidsdk.uiframe.DeviceUtils;

import java.lang.reflect.Constructor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadSettingsTest {

    @After
    public void tearDown() {
        // The property is process-wide, so it is reset for the other tests.
        DeviceUtils.setProperty("DownloadModuleSwith", null);
    }

    @Test
    public void settingsAreStoredAndReadBack() {
        DeviceUtils.setProperty("DownloadModuleSwith", "on");
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = context.getSharedPreferences("DownloadSettings", Context.MODE_PRIVATE);
        // The keys are spelled as the settings read them, "premit" included. commit writes before
        // initialize reads.
        prefs.edit().putInt("premitWifi", DownloadSettings.PERMIT_ALLOWED).putInt("drmPort", 8443)
                .putString("drmCompany", "acme").commit();
        DownloadSettings settings = DownloadSettings.getInstance();

        settings.initialize(context);
        // setPermitNet is written straight through to the preferences, as the last assert shows.
        settings.setPermitNet(DownloadSettings.PERMIT_DENIED);

        // Enabled follows DownloadModuleSwith being "on".
        assertTrue(settings.getEnabled());
        assertEquals(DownloadSettings.PERMIT_ALLOWED, settings.getPermitWifi());
        assertEquals(DownloadSettings.PERMIT_DENIED, settings.getPermitAuto());
        assertEquals(8443, settings.getDrmPort());
        assertEquals("acme", settings.getDrmCompany());
        assertEquals(DownloadSettings.PERMIT_DENIED, prefs.getInt("premitNet", -1));
    }

    @Test
    public void drmKeysGoToTheGivenFolderBeforeAnyStorePath() throws Exception {
        DeviceUtils.setProperty("DownloadModuleSwith", "on");
        Context context = RuntimeEnvironment.getApplication();
        // A process's first settings: no store path set yet.
        Constructor<DownloadSettings> fresh = DownloadSettings.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        DownloadSettings settings = fresh.newInstance();

        settings.initializeWithoutStorePath(context);

        // With no store path, the DRM key path is the one StorageUtil gives for the context.
        assertEquals(StorageUtil.getDrmKeyPath(context), settings.getDrmKeyPath());
    }
}
