package com.talletia.iptvclient.android.androidsdk.operation.http;

import static com.talletia.iptvclient.android.androidsdk.operation.http.StandIn.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.talletia.iptvclient.android.androidsdk.operation.response.BaseResponse;
import com.talletia.iptvclient.android.androidsdk.operation.response.ErrorCodes;
import com.talletia.iptvclient.android.androidsdk.operation.response.HttpResponse2;
import com.talletia.iptvclient.android.androidsdk.operation.response.RequestEntry;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Requests through OperationProxy to the stand-in server and back to the caller as RequestEntry.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestPipelineTest
{
    /**
     * A new server and a freshly loaded request config for every test, stopped in tearDown.
     */
    private StandIn standIn;

    /**
     * Answers are delivered through this main-looper handler; Results gathers them on a queue that
     * the test thread polls.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Before
    public void setUp() throws Exception
    {
        standIn = new StandIn();
    }

    @After
    public void tearDown()
    {
        standIn.stop();
    }

    /**
     * Uses a new OperationProxy for each call, so nothing set on an earlier proxy of the same id
     * carries over.
     */
    private HttpResponse2 query(int operationId, BaseResponse request, List fields) throws Exception
    {
        return query(new OperationProxy(handler, operationId), request, fields);
    }

    /**
     * The listener must be set before query. A return of 0 means the request was accepted, and
     * then exactly one RequestEntry is awaited, for up to 10 seconds.
     */
    private HttpResponse2 query(OperationProxy operation, BaseResponse request, List fields) throws Exception
    {
        StandIn.Results results = new StandIn.Results();
        operation.setListener(results);
        assertEquals(0, operation.query(request, fields));
        RequestEntry entry = (RequestEntry) results.next();
        // keeps the operation reachable until its answer is in: the worker pool holds it weakly
        operation.release();
        // Checks identity, not equality: the entry must hand back the very request object that was
        // sent.
        assertTrue(request == entry.getRequest());
        return entry.getResponse();
    }

    @Test
    public void configuredRequestJsonAnswerBecomesRows() throws Exception
    {
        HttpResponse2 response = query(2001, request(2001, "pageno", "0"), Arrays.asList("name", "url"));

        assertEquals(0, response.getResultCode());
        assertEquals("ok", response.getErrorMsg());
        List<Map<String, Object>> rows = response.getResponseDataList();
        assertEquals(3, rows.size());
        assertEquals("CCTV-2", rows.get(1).get("name"));
        assertEquals("igmp://239.1.1.2", rows.get(1).get("url"));
        // totalcount from the answer is copied into every row as an Integer, not a string.
        assertEquals(3, rows.get(1).get("totalcount"));
        // the url array is one short: the last row has no url
        assertNull(rows.get(2).get("url"));
        // The answer's HTTP headers are kept beside the rows.
        assertTrue(response.getResponseHeadData().containsKey("Date"));
        // page 0 is sent as the first page
        assertTrue(standIn.body("requests.log").contains("channellist.jsp?pageno=1"));
    }

    @Test
    public void rawModeAndErrorCodeKeySetOnTheOperationReachTheParser() throws Exception
    {
        // The -1002 answer used by errorAnswersBecomeTheirCodes is expected here to arrive as
        // result 0.
        OperationProxy operation = new OperationProxy(handler, 2005);
        // With this flag set, the body is not parsed: row 0 holds it whole under RawData, error
        // code included.
        operation.setEnabled(true);
        HttpResponse2 response = query(operation, request(2005), Arrays.asList("name"));
        assertEquals(0, response.getResultCode());
        assertTrue(((String) ((Map) response.getResponseDataList().get(0)).get("RawData")).contains("-1002"));

        operation = new OperationProxy(handler, 2001);
        // Per the test name, setUrl here sets the key that is read as the error code. totalcount
        // is 3 in this answer, so the result code is 3.
        operation.setUrl("totalcount");
        assertEquals(3, query(operation, request(2001), Arrays.asList("name")).getResultCode());
        // the next request of the id has the configured key again
        assertEquals(0, query(2001, request(2001), Arrays.asList("name")).getResultCode());
    }

    @Test
    public void configuredRequestXmlAnswerBecomesRows() throws Exception
    {
        // "Channel_$$_id" is passed through as a field name exactly as written.
        HttpResponse2 response = query(2002, request(2002), Arrays.asList("name", "Channel_$$_id"));

        assertEquals(0, response.getResultCode());
        assertEquals("ok", response.getErrorMsg());
        List<Map<String, Object>> rows = response.getResponseDataList();
        assertEquals(2, rows.size());
        assertEquals("CCTV-1", rows.get(0).get("name"));
        assertEquals("12", rows.get(1).get("Channel_$$_id"));
        assertNull(rows.get(1).get("url"));
    }

    @Test
    public void rawRequestGivesTheBodyAndSendsOtherParamsAsFormFields() throws Exception
    {
        // Message code 0 with HttpURL makes this a raw request. HttpURL and Method pick the
        // target, and the remaining params become the form body.
        BaseResponse request = request(0, "HttpURL", standIn.url("/iptvepg/datasource/raw.txt"), "Method", "HTTP_POST",
            "channel", "5");
        // A null field list is accepted. Raw answers come back as a single RawData row.
        HttpResponse2 response = query(9999, request, null);

        assertEquals(0, response.getResultCode());
        // The body comes back unchanged, trailing newline included.
        assertEquals("channel=5&quality=hd\n", ((Map) response.getResponseDataList().get(0)).get("RawData"));
        // Only channel is sent; HttpURL and Method stay out of the form body.
        assertEquals("channel=5", standIn.body("/iptvepg/datasource/raw.txt"));

        // the same request sent again
        assertEquals(0, query(9999, request, null).getResultCode());
        // Splitting on the marker gives one more piece than there are matches: two POSTs in the
        // log give 3 pieces, so 3 - 1 = 2. This proves the second send really reached the server.
        assertEquals(2, standIn.body("requests.log").split("POST /iptvepg/datasource/raw.txt").length - 1);
    }

    @Test
    public void requestBodyIsBuiltInXmlAndInJson() throws Exception
    {
        // Id 2003 is configured to send its params as an XML body by POST.
        assertEquals(0, query(2003, request(2003, "contentId", "c1", "position", "30"), null).getResultCode());
        assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Bookmark><contentId>c1</contentId>"
            + "<position>30</position></Bookmark>", standIn.body("/iptvepg/datasource/bookmark.jsp"));

        // Id 2004 sends the same params as JSON by PUT. The "&" is not escaped in JSON.
        assertEquals(0, query(2004, request(2004, "contentId", "c&2", "position", "31"), null).getResultCode());
        assertEquals("{\"contentId\":\"c&2\",\"position\":\"31\"}", standIn.body("/iptvepg/datasource/bookmarkjson.jsp"));
        String log = standIn.body("requests.log");
        assertTrue(log, log.contains("POST /iptvepg/datasource/bookmark.jsp"));
        assertTrue(log, log.contains("PUT /iptvepg/datasource/bookmarkjson.jsp"));
    }

    @Test
    public void errorAnswersBecomeTheirCodes() throws Exception
    {
        // Both the code and the message are taken from the answer body.
        HttpResponse2 response = query(2005, request(2005, "userId", "u1"), Arrays.asList("name"));
        assertEquals(-1002, response.getResultCode());
        assertEquals("user not found", response.getErrorMsg());

        // ServerUrl replaces the configured address. An HTTP 404 becomes the result code itself.
        response = query(2005, request(2005, "ServerUrl", standIn.url("/iptvepg/datasource/missing.jsp")), null);
        assertEquals(404, response.getResultCode());

        // not JSON: code 202 of the request's module 5
        response = query(2005, request(2005, "ServerUrl", standIn.url("/iptvepg/datasource/raw.txt")), null);
        assertEquals(ErrorCodes.composeCode(5, 202), response.getResultCode());
    }

    @Test
    public void requestThatTimesOutIsAnsweredWithoutResponse() throws Exception
    {
        // A backlog of 1 lets the connection complete, but accept is never called and nothing is
        // ever written back, so the read can only time out.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            long start = System.currentTimeMillis();
            HttpResponse2 response = query(2006,
                request(2006, "ServerUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/slow"), null);
            // Code 4 with this message means no response was received.
            assertEquals(4, response.getResultCode());
            assertEquals("HttpResponse is null", response.getErrorMsg());
            // The request timeout has to be well under 8 seconds for this to hold.
            assertTrue(System.currentTimeMillis() - start < 8000);

            // over https the timeout is thrown rather than returned as no response
            response = query(2006, request(2006, "ServerUrl", "https://127.0.0.1:" + silent.getLocalPort() + "/slow"), null);
            assertEquals(4, response.getResultCode());
        }
    }

    @Test
    public void rawRequestThatFailsIsAnsweredWithoutResponse() throws Exception
    {
        int port;
        // The port is bound and then freed, so nothing listens on it and the connect is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress()))
        {
            port = closed.getLocalPort();
        }
        // refused over https, which the executor throws
        HttpResponse2 response = query(9999, request(0, "HttpURL", "https://127.0.0.1:" + port + "/raw"), null);
        // Raw requests report under module 0, with code 99 for the failure.
        assertEquals(ErrorCodes.composeCode(0, 99), response.getResultCode());
    }
}
