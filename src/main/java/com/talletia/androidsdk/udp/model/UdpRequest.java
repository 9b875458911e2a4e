/*
 * Mutable holder for one UDP request: a string value with an integer kind, optional index and
 * length, and the peer's host, port and timeout. Each of the four constructors sets value and kind
 * plus a different subset of index and length. Any field a constructor skips keeps Java's default
 * (0 or null) until a setter assigns it.
 */
package com.talletia.androidsdk.udp.model;

/**
 * Carries a string value with a kind code; index and length are optional extras. Host, port
 * and timeout (ms, 0 for the default) name the peer UdpClient sends to.
 */
public class UdpRequest {
    String value;
    int kind;
    int index;
    int length;
    /**
     * No constructor sets host, port or timeout, so they stay null, 0 and 0 until their setters
     * run.
     */
    String host;
    int port;
    int timeout;

    public UdpRequest(String value, int kind) {
        this.value =value;
        this.kind =kind;
    }

    public UdpRequest(String value, int kind, int length) {
        this.value =value;
        this.kind =kind;
        this.length =length;
    }

    /**
     * Both this and the (value, kind, length) constructor take one String and two ints. Java picks
     * between them by where the String sits, so here the leading int is the index.
     */
    public UdpRequest(int index, String value, int kind) {
        this.value =value;
        this.kind =kind;
        this.index =index;
    }

    public UdpRequest(int index,String value, int kind, int length) {
        this.value =value;
        this.kind =kind;
        this.index =index;
        this.length =length;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
