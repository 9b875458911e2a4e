package com.homecloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the home-cloud device's native bridge (a JNI library on the device), which no
 * registry serves. It keeps the callback and answers each SendMessage on its own thread through
 * onMessage, under the same message id, with the reply text set for that id through setReply
 * (else a plain success reply), carrying the request's "seq".
 */
public class HomeCloudInterface {

    public interface MessageCallback {
        void onMessage(int msgId, String json);
    }

    private static final String SUCCESS = "{\"returncode\":\"0\",\"errormsg\":\"\"}";
    private static final Map<Integer, String> REPLIES = new ConcurrentHashMap<>();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "HomeCloudInterface");
        t.setDaemon(true);
        return t;
    });

    private volatile MessageCallback callback;

    /** Sets the reply text the device gives for msgId; null goes back to the success reply. */
    public static void setReply(int msgId, String json) {
        if (json == null) {
            REPLIES.remove(msgId);
        } else {
            REPLIES.put(msgId, json);
        }
    }

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    /** The device starts its callback thread here; the worker above is already running. */
    public void CallBackInit() {
    }

    public int LocalLogin(int port) {
        return 0;
    }

    public int LoginByAddr(String ip, int port) {
        return 0;
    }

    public void SendMessage(int msgId, String json) {
        String reply = reply(msgId, json);
        WORKER.execute(() -> {
            MessageCallback cb = callback;
            if (cb != null) {
                cb.onMessage(msgId, reply);
            }
        });
    }

    /** The set reply with the request's seq put in; a reply that is no JSON object goes as it is. */
    private static String reply(int msgId, String request) {
        String text = REPLIES.getOrDefault(msgId, SUCCESS);
        try {
            JsonObject reply = JsonParser.parseString(text).getAsJsonObject();
            JsonElement seq = JsonParser.parseString(request).getAsJsonObject().get("seq");
            if (seq != null) {
                reply.add("seq", seq);
            }
            return reply.toString();
        } catch (RuntimeException e) {
            return text;
        }
    }
}
