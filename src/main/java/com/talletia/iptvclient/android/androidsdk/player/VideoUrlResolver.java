/*
 * Turns a video page URL into a media URL off the main thread: load starts a fresh ResolveTask,
 * which runs resolveVideoUrl in the background and hands the string to the callback on the main
 * thread. resolveVideoUrl reads the v query parameter, fetches and parses the XML feed for that
 * id, and picks a url attribute from its media:content elements, falling back to the input on any
 * exception.
 */
package com.talletia.iptvclient.android.androidsdk.player;

import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VideoUrlResolver {

    public interface ResolveCallback {

        void onUrlResolved(String url);

    }

    /**
     * Non-static inner class so it reaches mCallback and resolveVideoUrl; per AsyncTask,
     * doInBackground runs on a worker thread and onPostExecute on the main thread.
     */
    public class ResolveTask extends AsyncTask<String,Void,String> {

        @Override
        protected String doInBackground(String... params) {

            String url = params[0];
            return resolve(url);
        }

        protected String resolve(String... url) {
            return resolveVideoUrl(url[0]);
        }

        @Override
        protected void onPostExecute(String url) {
            deliverResult(url);
        }

        protected void deliverResult(String url) {
            mCallback.onUrlResolved(url);
        }
    };

    private ResolveCallback mCallback;

    public VideoUrlResolver(ResolveCallback callback) {
        mCallback = callback;
    }

    /**
     * A new task per call, because an AsyncTask instance may be executed only once; returns before
     * the lookup finishes.
     */
    public void load(String gdata) {

        ResolveTask task = new ResolveTask();
        task.execute(gdata);

    }

    /**
     * Each media:content element with both yt:format and url overwrites newUrl, and the scan stops
     * at the first with format "1": formats 5, 1, 6 give the url of the 1 entry, while formats 5,
     * 6 give that of 6.
     */
    private String resolveVideoUrl(String url) {
        String newUrl = url;
        try {
            String gPrefix = "http://gdata.youtube.com/feeds/api/videos/";
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            try {
                // reject DOCTYPE declarations so the feed cannot pull in external entities
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // parser does not support the feature; entity expansion is turned off below
            }
            dbFactory.setExpandEntityReferences(false);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            String videoId = extractVideoId(url);

            URL gUrl = new URL(gPrefix + videoId);
            HttpURLConnection con = (HttpURLConnection) gUrl.openConnection();

            Document doc = dBuilder.parse(con.getInputStream());
            Element rootElement = doc.getDocumentElement();

            // The factory is not namespace-aware by default, so the prefixed tag name is matched
            // literally.
            NodeList list = rootElement.getElementsByTagName("media:content");

            for (int i = 0; i < list.getLength(); i++) {
                Node n = list.item(i);
                if (n == null) {
                    continue;
                }
                NamedNodeMap nodeMap = n.getAttributes();
                Map<String, String> properties = new HashMap<String, String>();
                for (int j = 0; j < nodeMap.getLength(); j++) {
                    Attr attr = (Attr) nodeMap.item(j);
                    properties.put(attr.getName(), attr.getValue());
                }
                if (properties.containsKey("yt:format")) {
                    String format = properties.get("yt:format");
                    if (properties.containsKey("url")) {
                        newUrl = properties.get("url");
                    }

                    if (format.equals("1")) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // A failure after newUrl changed still returns the original input, not the partial
            // pick.
            return url;
        }
        return newUrl;
    }

    /**
     * For a=1&v=abc&v=def the last v wins, giving def; a URL with no query makes split run on
     * null, and "v=" leaves tmp with one element, and both exceptions reach the catch in
     * resolveVideoUrl.
     */
    private String extractVideoId(String url) throws MalformedURLException {
        URL vUrl = new URL(url);
        String query = vUrl.getQuery();
        String[] pairs = query.split("&");
        String videoId = null;
        for (String pair : pairs) {
            String[] tmp = pair.split("=");
            if (tmp[0].equals("v")) {
                videoId = tmp[1];
            }
        }

        return videoId;
    }
}
