package com.talletia.iptvclient.android.androidsdk.operation.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talletia.androidsdk.iptvclient.parser.ConfigManager;
import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The branches of ResponseParser2 and JsonResponseParser that the requests rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParser2Test
{
    /**
     * This class is used as the objectClass of the XML and OBJECT requests.
     */
    private static final String CHANNELS = "com.talletia.iptvclient.android.androidsdk.operation.http.ChannelList";

    @BeforeClass
    public static void loadConfig()
    {
        // Each request id takes one branch: raw answer, XML type, a class that can't be loaded,
        // OBJECT mode, and JSON with its own code, message and mark keys.
        String xml = "<RequestConfig>"
            + "<ClientRequest requestID='t-raw' module='4'><response responseType='SimpleJSON' rawResponse='true'/></ClientRequest>"
            + "<ClientRequest requestID='t-xml' module='4'><response responseType='XML' objectClass='" + CHANNELS
            + "'/></ClientRequest>"
            + "<ClientRequest requestID='t-noclass' module='4'><response responseType='JSON' objectClass='no.Such'/></ClientRequest>"
            + "<ClientRequest requestID='t-object' module='4'><response responseMode='OBJECT' objectClass='" + CHANNELS
            + "' errorCodeKey='Returncode' errorMsgKey='Errormsg'/></ClientRequest>"
            + "<ClientRequest requestID='t-json' module='4'><response errorCodeKey='code' errorMsgKey='msg' markFieldKey='ids'/>"
            + "</ClientRequest></RequestConfig>";
        // This is loaded once into the shared ConfigManager for every test in the class.
        ConfigManager.getInstance().load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static HttpResponse2 parse(String id, String body, String... fields)
    {
        ClientRequest config = ConfigManager.getInstance().getClientRequest(id);
        return ResponseParser2.parseResponse(body, Arrays.asList(fields), config);
    }

    private static Map row(HttpResponse2 response, int i)
    {
        return (Map) response.getResponseDataList().get(i);
    }

    @Test
    public void missingConfigOrBodyGivesComposedCodes()
    {
        // Without a config, the code is composed without a module.
        assertEquals(1700000002, ResponseParser2.parseResponse("{}", null, null).getResultCode());
        // A blank body under module 4 gives sub code 99.
        assertEquals(ErrorCodes.composeCode(4, 99), parse("t-raw", "  ").getResultCode());
    }

    @Test
    public void unparsedAnswersComeBackAsRawData()
    {
        HttpResponse2 response = parse("t-raw", "{\"returncode\":\"7\"}");
        // A raw answer reports 0 whatever return code its body holds, and keeps the body whole
        // under RawData.
        assertEquals(0, response.getResultCode());
        assertEquals("{\"returncode\":\"7\"}", row(response, 0).get("RawData"));

        // a raw-mode switch on the request wins over the configured type
        ClientRequest config = ConfigManager.getInstance().getClientRequest("t-xml");
        config.setRawResponse(true);
        assertEquals("<a/>", row(ResponseParser2.parseResponse("<a/>", null, config), 0).get("RawData"));
        // getClientRequest hands out a separate object each time, so the raw switch stays on the
        // one passed in.
        assertTrue(!ConfigManager.getInstance().getClientRequest("t-xml").isRawResponse());

        // a class that can't be loaded
        assertEquals("{}", row(parse("t-noclass", "{}"), 0).get("RawData"));
    }

    @Test
    public void unparseableTypedAnswerReadsTheErrorEnvelopeOrGivesSubCode5()
    {
        // A body that is not the configured type is still read as an error envelope, unquoted keys
        // included.
        HttpResponse2 response = parse("t-xml", "{returncode:\"-3\",errormsg:\"busy\"}");
        assertEquals(-3, response.getResultCode());
        assertEquals("busy", response.getErrorMsg());

        // An envelope with a code but no message counts as unparseable and gives sub code 5.
        assertEquals(ErrorCodes.composeCode(4, 5), parse("t-xml", "{returncode:\"-3\"}").getResultCode());
        assertEquals(ErrorCodes.composeCode(4, 5), parse("t-xml", "<html>busy</html>").getResultCode());
        assertEquals(ErrorCodes.composeCode(4, 5), parse("t-object", "<html>busy</html>").getResultCode());
    }

    @Test
    public void objectModeKeepsTheParsedObject()
    {
        // The configured keys are Returncode and Errormsg, yet the lowercase keys in the body are
        // read, so key case is not matched.
        HttpResponse2 response = parse("t-object", "{\"returncode\":\"12\",\"errormsg\":\"late\",\"Channel\":[{\"name\":\"A\"}]}");
        assertEquals(12, response.getResultCode());
        assertEquals("late", response.getErrorMsg());
        // Object mode gives one row holding the parsed object under "Object".
        Object object = row(response, 0).get("Object");
        assertEquals("A", ((com.talletia.iptvclient.android.androidsdk.operation.http.ChannelList) object).getChannel()[0].getName());
    }

    /** An answer object with wrapper fields, for the flattener. */
    public static class Flags
    {
        /**
         * The Integer held in an Object field comes back as the string "5".
         */
        private Object count = 5;
        private Boolean live = true;
        private Character grade = 'A';

        public Object getCount() { return count; }
        public Boolean getLive() { return live; }
        public Character getGrade() { return grade; }
    }

    /** Wrapper array and a wrapper field that is not asked for. */
    public static class Marks
    {
        private String name = "a";
        private Boolean live = true;
        /**
         * A two-element array gives two rows.
         */
        private Boolean[] marks = {true, false};

        public String getName() { return name; }
        public Boolean getLive() { return live; }
        public Boolean[] getMarks() { return marks; }
    }

    @Test
    public void wrapperFieldsAreFlattenedLikeOtherValues()
    {
        List<Map<String, Object>> rows = new FieldFlattener().flatten(new Flags(), Arrays.asList("count", "live", "grade"));
        assertEquals(1, rows.size());
        // a value held as a plain Object goes under the first field name
        assertEquals("5", rows.get(0).get("count"));
        assertEquals(true, rows.get(0).get("live"));
        assertEquals('A', rows.get(0).get("grade"));

        rows = new FieldFlattener().flatten(new Marks(), Arrays.asList("name", "marks"));
        assertEquals(2, rows.size());
        // A single value is repeated in every row.
        assertEquals("a", rows.get(1).get("name"));
        assertEquals(false, rows.get(1).get("marks"));
        // live is not among the asked fields, so it is left out even though it has a getter.
        assertTrue(!rows.get(0).containsKey("live"));
    }

    @Test
    public void jsonRowsFollowTheConfiguredKeysAndTheMarkField()
    {
        // ids has four entries and name three, so there are four rows: row 3 has a null name and
        // the single area value repeats.
        HttpResponse2 response = parse("t-json",
            "{\"code\":\"9\",\"msg\":\"partial\",\"ids\":[1,2,3,4],\"name\":[\"a\",\"b\",\"c\"],\"area\":\"north\"}",
            "name", "area", "absent");
        assertEquals(9, response.getResultCode());
        assertEquals("partial", response.getErrorMsg());
        List<Map<String, Object>> rows = response.getResponseDataList();
        // the mark field's length gives the row count; a single value repeats in every row
        assertEquals(4, rows.size());
        assertEquals("c", rows.get(2).get("name"));
        assertEquals(null, rows.get(3).get("name"));
        assertEquals("north", rows.get(3).get("area"));
        // An asked field missing from the body gets no key at all.
        assertTrue(!rows.get(0).containsKey("absent"));

        // a code that is not a number is ignored
        assertEquals(0, parse("t-json", "{\"code\":\"x\"}").getResultCode());
    }
}
