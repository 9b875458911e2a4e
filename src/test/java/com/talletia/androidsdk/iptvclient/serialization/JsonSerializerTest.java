package com.talletia.androidsdk.iptvclient.serialization;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A field without a getter is logged through android.util.Log, hence Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
public class JsonSerializerTest {

    /**
     * size has no getter, so it stays out of the JSON (the map test expects only tags) and is the
     * field that gets logged.
     */
    public static class Show {
        int size;
        Map<String, String> tags = new LinkedHashMap<>();

        public Map<String, String> getTags() {
            return tags;
        }
    }

    public static class Note {
        String text;

        public String getText() {
            return text;
        }
    }

    @Test
    public void quotesBackslashesAndLineBreaksInAStringAreEscaped() throws Exception {
        Note note = new Note();
        note.text = "say \"hi\" \\ bye\n";
        JsonSerializer serializer = new JsonSerializer();
        // Reading the output back through Gson shows the escaping gives valid JSON that decodes to
        // the same text.
        assertEquals(note.text, new Gson().getAdapter(JsonObject.class).fromJson(serializer.toJson(note))
                .get("text").getAsString());
        // the request body's form: the bean's layout with the given values
        assertEquals(note.text, new Gson().getAdapter(JsonObject.class)
                .fromJson(serializer.toJson(Note.class, Collections.singletonMap("text", note.text)))
                .get("text").getAsString());
    }

    @Test
    public void beanWithAMapIsWrittenAsJson() throws Exception {
        Show show = new Show();
        show.tags.put("channel", "5");
        JsonSerializer serializer = new JsonSerializer();
        String json = serializer.toJson(show);
        // The map comes out wrapped under its class's simple name. Comparing Gson's reprint makes
        // the check ignore whitespace.
        assertEquals("{\"tags\":{\"LinkedHashMap\":{\"channel\":\"5\"}}}",
                new Gson().getAdapter(JsonObject.class).fromJson(json).toString());
        // the same serializer again
        assertEquals(json, serializer.toJson(show));
    }
}
