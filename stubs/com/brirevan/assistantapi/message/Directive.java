/*
 * Stand-in for the maker's voice assistant library (com.brirevan.assistantapi): a directive's name
 * and its parsed payload.
 */
package com.brirevan.assistantapi.message;

public class Directive {

    private final String name;
    private final Payload payload;

    public Directive(String name, Payload payload) {
        this.name = name;
        this.payload = payload;
    }

    public String getName() {
        return name;
    }

    public Payload getPayload() {
        return payload;
    }
}
