/*
 * Serializes a map of data into a string for a client request, in the request's data format and
 * shaped by the class it names. XML goes through XmlSerializer and JSON through JsonSerializer,
 * and any other format gives no result.
 */
package com.talletia.iptvclient.android.androidsdk.operation.response;

import com.talletia.androidsdk.iptvclient.parser.model.ClientRequest;
import com.talletia.iptvclient.android.androidsdk.common.LogEx;

import java.util.Map;

public class ResponseParser
{

    private static final String TAG = ResponseParser.class.getSimpleName();

    private static final String XML_FORMAT = "XML";

    private static final String JSON_FORMAT = "JSON";

    /**
     * Returns null for a null request, a format other than XML or JSON, a blank entry class name,
     * or a class that cannot be loaded.
     */
    @SuppressWarnings("rawtypes")
    public static String parse(ClientRequest request, Map data)
    {
        if (null == request)
        {
            return null;
        }
        String sDataFormat = request.getDataFormat();

        // The format name is matched ignoring case, so "xml" and "Json" are both accepted.
        if ((XML_FORMAT).equalsIgnoreCase(sDataFormat)
                || (JSON_FORMAT).equalsIgnoreCase(sDataFormat))
        {
            String entryClassName = request.getEntryClassName();
            if (null == entryClassName
                    || ("").equals(entryClassName.trim()))
            {
                return null;
            }
            Class entryClass = null;
            try
            {
                // The entry class name must be fully qualified for Class.forName to find it.
                entryClass = Class.forName(entryClassName);
            }
            catch (ClassNotFoundException e)
            {
                LogEx.e(TAG, "Class for " + entryClassName + " not found!");
                return null;
            }

            if ((XML_FORMAT).equalsIgnoreCase(sDataFormat))
            {
                com.talletia.androidsdk.iptvclient.xml.XmlSerializer parser = new com.talletia.androidsdk.iptvclient.xml.XmlSerializer();
                return parser.serialize(entryClass, data);
            }
            if ((JSON_FORMAT).equalsIgnoreCase(sDataFormat))
            {
                com.talletia.androidsdk.iptvclient.serialization.JsonSerializer parser = new com.talletia.androidsdk.iptvclient.serialization.JsonSerializer();
                return parser.toJson(entryClass, data);
            }
        }

        return null;
    }

}
