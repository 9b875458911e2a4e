package com.talletia.androidsdk.iptvclient.protocol.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.talletia.androidsdk.xml.XmlParser;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;

import org.junit.Test;

/**
 * Push and query answers, whose length covers the whole message, keep the payload that follows
 * their fixed fields. parse starts after the type code, which the caller reads. Requests fit
 * non-ASCII text to each field's byte size. XML answers fill a field from its own child tag.
 */
public class AnswerParseTest {

    /**
     * This builds a zero-padded fixed field. The copy length is the char count, so values must be
     * single-byte text.
     */
    private static byte[] field(String value, int size) {
        byte[] out = new byte[size];
        System.arraycopy(value.getBytes(), 0, out, 0, value.length());
        return out;
    }

    @Test
    public void pushAndQueryAnswersKeepTheirPayload() {
        // Layout: type code, a length covering the whole message, session 40 bytes, device 8,
        // payload 256.
        ByteBuffer push = ByteBuffer.allocate(PushResponse.getTotalSize());
        push.putShort(PushResponse.typeCode).putShort((short) PushResponse.getTotalSize());
        push.put(field("S1", 40)).put(field("DEV1", 8)).put(field("notice=1", 256)).flip();
        // The type code is consumed here, as the caller would do.
        push.getShort();
        PushResponse pushed = PushResponse.parse(push);
        assertEquals("S1 DEV1 notice=1", pushed.getSessionId() + " " + pushed.getDeviceId() + " " + pushed.getPayload());

        ByteBuffer query = ByteBuffer.allocate(QueryResponse.getTotalSize());
        query.putShort(QueryResponse.typeCode).putShort((short) QueryResponse.getTotalSize());
        // Query answers add status and error code shorts before the payload.
        query.put(field("S1", 40)).put(field("DEV1", 8)).putShort((short) 1).putShort((short) 7)
                .put(field("balance=9", 256)).flip();
        query.getShort();
        QueryResponse answer = QueryResponse.parse(query);
        assertEquals("S1 1 7 balance=9", answer.getSessionId() + " " + answer.getStatus() + " "
                + answer.getErrorCode() + " " + answer.getPayload());
    }

    @Test
    public void nonAsciiFieldsArePaddedByBytes() {
        LoginRequest login = new LoginRequest();
        login.setUserName("张伟");
        login.setPassword("pw");
        byte[] bytes = login.toBytes();
        // The name field spans bytes 4 to 44 and is padded by byte count, so the password still
        // starts at 44; trim strips the zero padding.
        assertEquals("张伟 pw",
                new String(bytes, 4, 40).trim() + " " + new String(bytes, 44, 2));
        ServiceRequest service = new ServiceRequest();
        service.setTitle("张伟");
        assertNotNull(service.toBytes());
        HeartbeatRequest heartbeat = new HeartbeatRequest();
        heartbeat.setUserName("张伟");
        // A multi-byte name still leaves the heartbeat at its fixed 192 bytes.
        assertEquals(192, heartbeat.toBytes().length);
    }

    public static class Episode {
        String name;

        public void setName(String name) {
            this.name = name;
        }
    }

    /** A show has a name, as its episode has. */
    public static class Show extends Episode {
        Episode Episode;

        public void setEpisode(Episode episode) {
            Episode = episode;
        }
    }

    @Test
    public void xmlFieldIsReadFromItsOwnChildOnly() {
        Show show = (Show) XmlParser.parse(new ByteArrayInputStream(
                "<Show><name>News</name><Episode><name>Pilot</name></Episode></Show>".getBytes()), Show.class);
        // show.name must be News, from Show's own name tag, not Pilot from the nested Episode.
        assertEquals("News Pilot", show.name + " " + show.Episode.name);
    }
}
