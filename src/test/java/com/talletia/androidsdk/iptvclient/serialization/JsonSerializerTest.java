package com.talletia.androidsdk.iptvclient.serialization;

import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class JsonSerializerTest {

    @Test
    public void mapIsWrittenByItsEntries() {
        Map<String, String> map = new HashMap<>();
        map.put("channel", "5");
        String json = new JsonSerializer().toJson(map);
        assertTrue(json, json.contains("\"channel\":\"5\""));
    }
}
