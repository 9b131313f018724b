package com.misarel.bean;

/**
 * One report: its type (e.g. "monitor") and its data (a JSON array string).
 */
public class Message2 {
    private final String type;
    private final String data;

    public Message2(String type, String data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
