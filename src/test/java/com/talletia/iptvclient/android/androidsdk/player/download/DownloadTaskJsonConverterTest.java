package com.talletia.iptvclient.android.androidsdk.player.download;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskJsonConverterTest {

    @Test
    public void taskGoesToJsonAndBack() {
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
        assertEquals("", back.getContentCode());
    }
}
