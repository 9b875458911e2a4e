/*
 * Parses an XML request configuration into a static map from requestID to ClientRequestConfig. For
 * each ClientRequest element it reads the element children of its first request and first response
 * elements. Each child is stored as a ParamMapping of its alias and source attributes, keyed by
 * tag name. getConfig returns nothing until load has run, and later loads add to the same map.
 */
package com.talletia.iptvclient.android.androidsdk.operation.http;

import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class RequestConfigLoader
{
    /**
     * Shared by all callers and never cleared; an id loaded twice keeps the later config.
     */
    private static Map configs = new HashMap();
    
    public static void load(InputStream inputStream)
    {
        try
        {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            DocumentBuilder builder=null;
            builder = factory.newDocumentBuilder();
            Document doc = null;
            doc = builder.parse(inputStream);
            Element root = doc.getDocumentElement();
            // getElementsByTagName searches all descendants, so nested ClientRequest elements are
            // collected too.
            NodeList nodes = root.getElementsByTagName("ClientRequest");
            Element el = null;
            for (int i = 0; i < nodes.getLength(); i++)
            {
                ClientRequestConfig config = new ClientRequestConfig();
                el = (Element) nodes.item(i);
                // getAttribute returns an empty string for a missing attribute, so all elements
                // without requestID share one key.
                config.requestId = el.getAttribute("requestID");
                configs.put(config.requestId, config);
                NodeList requestNodes = el.getElementsByTagName("request");
                if(requestNodes.getLength()>0)
                {
                    // Only direct element children of the first request element count, and text
                    // and comment nodes are skipped. A repeated tag name overwrites the earlier
                    // one.
                    for(int j =0;j<requestNodes.item(0).getChildNodes().getLength();j++)
                    {
                        Node node = requestNodes.item(0).getChildNodes().item(j);
                        if(node.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element e = (Element)node;
                            config.requestParams.put(e.getTagName(), new ParamMapping(e.getAttribute("alias"), e.getAttribute("source")));
                        }
                    }
                }
                
                NodeList responseNodes = el.getElementsByTagName("response");
                if(responseNodes.getLength()>0)
                {
                    for(int j =0;j<responseNodes.item(0).getChildNodes().getLength();j++)
                    {
                        Node node = responseNodes.item(0).getChildNodes().item(j);
                        if(node.getNodeType() == Node.ELEMENT_NODE)
                        {
                            Element e = (Element)node;
                            config.responseParams.put(e.getTagName(), new ParamMapping(e.getAttribute("alias"), e.getAttribute("source")));
                        }
                    }
                }
            }
            
        }
        catch (Exception e)
        {
            // A parse or I/O failure is only logged; configs loaded before it stay in the map.
            LogEx.w("DataSourceInterfaceDefiner", e.getMessage());
        }
    }
    
    public static ClientRequestConfig getConfig(String requestId)
    {
        // Returns null for an unknown id or before any load.
        return (ClientRequestConfig)configs.get(requestId);
    }
    
    public static class ClientRequestConfig
    {
        private String requestId;
        private Map requestParams = new HashMap();
        private Map responseParams = new HashMap();
        
        public String getRequestId()
        {
            return requestId;
        }
        
        public Map getRequestParams()
        {
            return requestParams;
        }
        
        public Map getResponseParams()
        {
            return responseParams;
        }
    }
    
    public static class ParamMapping
    {
        private String alias;
        private String source;
        
        public ParamMapping(String alias, String source)
        {
            this.alias = alias;
            this.source = source;
        }
        
        public String getAlias()
        {
            return alias;
        }
        
        public String getSource()
        {
            return source;
        }
        
    }
}
