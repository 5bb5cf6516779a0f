/*
 * Stand-in for the maker's voice assistant library (com.brirevan.assistantapi): a module handles
 * the directives of one namespace.
 */
package com.brirevan.assistantapi.client;

import com.brirevan.assistantapi.exception.HandleDirectiveException;
import com.brirevan.assistantapi.message.Directive;

import java.util.HashMap;

public abstract class BaseDeviceModule {

    private final String nameSpace;

    public BaseDeviceModule(String nameSpace) {
        this.nameSpace = nameSpace;
    }

    public String getNameSpace() {
        return nameSpace;
    }

    public abstract void handleDirective(Directive directive) throws HandleDirectiveException;

    /** Directive keys (namespace + name) and their payload classes. */
    public abstract HashMap<String, Class<?>> supportPayload();

    public abstract void release();
}
