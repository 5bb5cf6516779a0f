/*
 * Stand-in for the maker's voice assistant library (com.brirevan.assistantapi): the reply to the
 * assistant. The assistant app is not rebuilt: the reply is logged and the last one kept.
 */
package com.brirevan.assistantapi.core;

import android.content.Context;
import android.util.Log;

public class IMessageSender {

    private String lastText;
    private String lastCode;

    public void a(Context context, String text, String code) {
        Log.i("IMessageSender", "reply " + code + ": " + text);
        lastText = text;
        lastCode = code;
    }

    public String getLastText() {
        return lastText;
    }

    public String getLastCode() {
        return lastCode;
    }
}
