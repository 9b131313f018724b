/*
 * Wraps one text string set at construction, and no getter exposes it.
 */
package com.hihonor.gamecenter.fallback.core.net.xhttp.bean;

public class TextBean {
    private String text;

    public TextBean(String text) {
        this.text = text;
    }
}
