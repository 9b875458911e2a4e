package com.talletia.iptvclient.android.androidsdk.player.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskJsonConverterTest {

    @Test
    public void taskGoesToJsonAndBack() {
        // Every field gets its own value, so two fields swapped in the JSON would fail an assert.
        DownloadTaskBean bean = new DownloadTaskBean();
        bean.setTaskId("task-7");
        bean.setTaskDefinition("hd");
        bean.setTaskStatus(1);
        bean.setSizeAlreadyDownloaded(512);
        bean.setVideoSize(2048);
        bean.setVideoName("Film");
        bean.setCoverPath("/covers/7.jpg");
        bean.setDownloadURL("http://127.0.0.1/7.ts");
        bean.setIsDrm("1");
        // Date equality compares milliseconds, so the round trip has to keep full millisecond
        // precision.
        bean.setTaskAddDate(new Date(1700000000000L));
        bean.setExpiredDate(new Date(1800000000000L));
        bean.setBreakpoint("30");
        bean.setAdvertiseContent("ad-1");
        bean.setColumnCode("col");

        DownloadTaskBean back = DownloadTaskJsonConverter.fromJson(DownloadTaskJsonConverter.toJson(bean));

        assertEquals("task-7", back.getTaskId());
        assertEquals("hd", back.getTaskDefinition());
        assertEquals(1, back.getTaskStatus());
        assertEquals(512, back.getSizeAlreadyDownloaded());
        assertEquals(2048, back.getVideoSize());
        assertEquals("Film", back.getVideoName());
        assertEquals("/covers/7.jpg", back.getCoverPath());
        assertEquals("http://127.0.0.1/7.ts", back.getDownloadURL());
        assertEquals("1", back.getIsDrm());
        assertEquals(new Date(1700000000000L), back.getTaskAddDate());
        assertEquals(new Date(1800000000000L), back.getExpiredDate());
        assertEquals("30", back.getBreakpoint());
        assertEquals("ad-1", back.getAdvertiseContent());
        assertEquals("col", back.getColumnCode());
        // A content code that was never set comes back as an empty string, not null.
        assertEquals("", back.getContentCode());
    }

    @Test
    public void taskWithoutDatesComesBackWithoutDates() {
        DownloadTaskBean bean = new DownloadTaskBean();
        bean.setTaskId("task-8");

        DownloadTaskBean back = DownloadTaskJsonConverter.fromJson(DownloadTaskJsonConverter.toJson(bean));

        // Unset dates come back null, not as the epoch or the current time.
        assertNull(back.getTaskAddDate());
        assertNull(back.getExpiredDate());
    }

    @Test
    public void downloadInfoWithoutDatesGoesToJsonAndBack() {
        DownloadInfo info = new DownloadInfo();
        info.setName("task-9");
        info.setUrl("hd");
        info.setState(1);
        info.setProgress(512);
        info.setFilePath("Film");
        info.setTotalSize(2048);
        info.setLocalPath("/covers/9.jpg");
        info.setCoverUrl("http://127.0.0.1/9.jpg");
        info.setDrmKey("1");
        info.setToken("tok");
        info.setSerialNo("sn-1");
        info.setLicenseUrl("http://127.0.0.1/license");

        // DownloadInfo goes through DownloadTaskMgr's own toJson and fromJson, not through
        // DownloadTaskJsonConverter.
        DownloadInfo back = DownloadTaskMgr.fromJson(DownloadTaskMgr.toJson(info));

        // Unset start and end times come back null.
        assertNull(back.getStartTime());
        assertNull(back.getEndTime());
        assertEquals(512, back.getProgress());
        assertEquals("hd", back.getUrl());
        assertEquals(1, back.getState());
        assertEquals("Film", back.getFilePath());
        assertEquals(2048, back.getTotalSize());
        assertEquals("1", back.getDrmKey());
        assertEquals("tok", back.getToken());
        assertEquals("sn-1", back.getSerialNo());
        assertEquals("http://127.0.0.1/license", back.getLicenseUrl());
    }
}
