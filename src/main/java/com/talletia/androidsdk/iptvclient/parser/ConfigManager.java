package com.talletia.androidsdk.iptvclient.parser;

import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the request definitions of the request config XML (requestconfig.xml), by request id.
 * Each ClientRequest element gives one definition: its requestID attribute is the id, and the
 * attributes of the element and of its request and response children name ClientRequest fields,
 * e.g. &lt;ClientRequest requestID="1050"&gt;&lt;request url="..." method="Get"/&gt;
 * &lt;response responseType="epg"/&gt;&lt;/ClientRequest&gt;. The XML is read from a stream, such
 * as the one a RequestConfigGenerator's getXMLStream() gives.
 */
public class ConfigManager
{
    private static final String TAG = ConfigManager.class.getSimpleName();

    private static ConfigManager instance = null;

    /** Attributes of each definition; a later load with the same id replaces it. */
    private Map<String, Map<String, String>> definitions = new HashMap<String, Map<String, String>>();

    public static synchronized ConfigManager getInstance()
    {
        if (null == instance)
        {
            instance = new ConfigManager();
        }
        return instance;
    }

    /**
     * Adds to earlier loads; an XML that fails to parse is only logged and changes nothing. The
     * stream is not closed here.
     */
    public synchronized void load(InputStream inputStream)
    {
        try
        {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream)
                .getDocumentElement();
            // Matches ClientRequest elements at any depth below the root, in document order.
            NodeList nodes = root.getElementsByTagName("ClientRequest");
            for (int i = 0; i < nodes.getLength(); i++)
            {
                Element el = (Element) nodes.item(i);
                Map<String, String> attributes = new HashMap<String, String>();
                // Element attributes come first, then those of request and response children in
                // document order; a repeated name keeps the last value.
                putAttributes(el, attributes);
                NodeList children = el.getChildNodes();
                for (int j = 0; j < children.getLength(); j++)
                {
                    Node child = children.item(j);
                    // Only direct children named exactly request or response count.
                    if (Node.ELEMENT_NODE == child.getNodeType()
                        && ("request".equals(child.getNodeName()) || "response".equals(child.getNodeName())))
                    {
                        putAttributes((Element) child, attributes);
                    }
                }
                // A repeated requestID keeps the later definition.
                definitions.put(el.getAttribute("requestID"), attributes);
            }
        }
        catch (Exception e)
        {
            LogEx.w(TAG, "request config not loaded: " + e.getMessage());
        }
    }

    /**
     * Returns a new ClientRequest for the id, so a caller may change it for one request, or null
     * if the id is not configured.
     */
    public synchronized ClientRequest getClientRequest(String requestId)
    {
        Map<String, String> attributes = definitions.get(requestId);
        if (null == attributes)
        {
            return null;
        }
        ClientRequest request = new ClientRequest();
        for (Map.Entry<String, String> entry : attributes.entrySet())
        {
            // The attribute requestID fills the field requestId; every other name must equal a
            // field name exactly.
            String name = "requestID".equals(entry.getKey()) ? "requestId" : entry.getKey();
            try
            {
                Field field = ClientRequest.class.getDeclaredField(name);
                field.setAccessible(true);
                // Trimmed for int and boolean fields; strings are stored as written.
                String value = entry.getValue().trim();
                if (int.class == field.getType())
                {
                    // A non-numeric value is caught below and leaves the field at 0.
                    field.setInt(request, Integer.parseInt(value));
                }
                else if (boolean.class == field.getType())
                {
                    // Anything but "true", in any case, gives false.
                    field.setBoolean(request, Boolean.parseBoolean(value));
                }
                else
                {
                    field.set(request, entry.getValue());
                }
            }
            catch (Exception e)
            {
                // Unknown attribute names land here too; the other attributes are still applied.
                LogEx.w(TAG, "request " + requestId + ": attribute " + entry.getKey() + " ignored");
            }
        }
        return request;
    }

    private static void putAttributes(Element el, Map<String, String> attributes)
    {
        NamedNodeMap map = el.getAttributes();
        for (int i = 0; i < map.getLength(); i++)
        {
            attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
        }
    }
}
