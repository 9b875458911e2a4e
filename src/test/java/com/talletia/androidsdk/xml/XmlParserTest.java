package com.talletia.androidsdk.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

public class XmlParserTest {

    public static class Program {
        String title;

        public void setTitle(String title) {
            this.title = title;
        }
    }

    public static class Channel {
        String Channel_$$_id;
        String name;
        Program[] Program;

        public void setChannel_$$_id(String id) {
            Channel_$$_id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setProgram(Program[] programs) {
            Program = programs;
        }
    }

    @Test
    public void elementsAttributesAndRepeatedTagsFillTheObject() {
        String xml = "<Channel id=\"5\"><name>News</name><Program><title>A</title></Program>"
                + "<Program><title>B</title></Program></Channel>";
        Channel channel = (Channel) XmlParser.parse(new ByteArrayInputStream(xml.getBytes()), Channel.class);
        assertEquals("5 News A B", channel.Channel_$$_id + " " + channel.name + " " + channel.Program[0].title + " "
                + channel.Program[1].title);
    }
}
