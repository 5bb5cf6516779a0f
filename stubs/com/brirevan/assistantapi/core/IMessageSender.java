/*
 * Stand-in for the maker's voice assistant library (com.brirevan.assistantapi): the reply to the
 * assistant. The assistant app is not rebuilt: the reply is logged and the last reply's code kept.
 */
package com.brirevan.assistantapi.core;

import android.content.Context;
import android.util.Log;

public class IMessageSender {

    private String lastCode;

    public void a(Context context, String text, String code) {
        Log.i("IMessageSender", "reply " + code + ": " + text);
        lastCode = code;
    }

    public String getLastCode() {
        return lastCode;
    }
}
