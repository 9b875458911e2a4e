package com.talletia.androidsdk.io;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

import org.junit.Test;

/**
 * IoUtils.copy with a listener that asks to stop: it stops while under 75% is copied or the total
 * is unknown, and goes on past 75%.
 */
public class IoUtilsTest {

    @Test
    public void stopWithUnknownTotalCancelsTheCopy() throws Exception {
        // A network stream tells nothing of its size.
        ByteArrayInputStream in = new ByteArrayInputStream(new byte[100]) {
            @Override
            public synchronized int available() {
                // An available() of 0 leaves the total unknown.
                return 0;
            }
        };
        assertFalse(IoUtils.copy(in, new ByteArrayOutputStream(), (done, total) -> false));
    }

    @Test
    public void stopAtTheEndOfALargeCopyLetsItFinish() throws Exception {
        // 22 MiB is 23068672 bytes. The listener asks to stop only when done equals total, which
        // is past 75%, so the copy still returns true.
        int size = 22 * 1024 * 1024;
        assertTrue(IoUtils.copy(new ByteArrayInputStream(new byte[size]), OutputStream.nullOutputStream(),
                (done, total) -> done < total));
    }
}
