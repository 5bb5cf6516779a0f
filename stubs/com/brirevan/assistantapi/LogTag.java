/*
 * Stand-in for the maker's voice assistant library (com.brirevan.assistantapi): log tag prefix.
 */
package com.brirevan.assistantapi;

public class LogTag {

    public static String a(String tag) {
        return "AssistantApi_" + tag;
    }
}
