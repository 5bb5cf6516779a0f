/*
 * Stand-in for the maker's voice assistant library (com.brirevan.assistantapi): keeps one module per
 * namespace and dispatches a directive JSON {"header":{"namespace":..,"name":..},"payload":{..}} to
 * the module whose supportPayload() names namespace + name, with the payload parsed into that class.
 */
package com.brirevan.assistantapi;

import android.util.Log;

import com.brirevan.assistantapi.client.BaseDeviceModule;
import com.brirevan.assistantapi.core.IMessageSender;
import com.brirevan.assistantapi.exception.HandleDirectiveException;
import com.brirevan.assistantapi.message.Directive;
import com.brirevan.assistantapi.message.Payload;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

public class DeviceModuleManager {

    public static final int CODE_HANDLED = 0;
    public static final int CODE_BAD_DIRECTIVE = 1;
    public static final int CODE_NO_MODULE = 2;
    public static final int CODE_HANDLE_FAILED = 3;

    private static final String TAG = LogTag.a("DeviceModuleManager");
    private static final DeviceModuleManager INSTANCE = new DeviceModuleManager();

    private final Map<String, BaseDeviceModule> modules = new HashMap<>();
    private final IMessageSender messageSender = new IMessageSender();
    private final Gson gson = new Gson();

    public static DeviceModuleManager c() {
        return INSTANCE;
    }

    /** The sender of replies to the assistant. */
    public IMessageSender a() {
        return messageSender;
    }

    /** Registers a module; it replaces the one registered for its namespace. */
    public synchronized void a(BaseDeviceModule module) {
        BaseDeviceModule old = modules.put(module.getNameSpace(), module);
        if (old != null && old != module) {
            old.release();
        }
    }

    /** Parses and dispatches a directive; returns CODE_HANDLED or the failure's code. */
    public synchronized int a(String directiveJson) {
        String namespace;
        String name;
        JsonElement payloadJson;
        try {
            JsonObject root = JsonParser.parseString(directiveJson).getAsJsonObject();
            JsonObject header = root.getAsJsonObject("header");
            namespace = header.get("namespace").getAsString();
            name = header.get("name").getAsString();
            payloadJson = root.get("payload");
        } catch (RuntimeException e) {
            Log.w(TAG, "bad directive " + directiveJson, e);
            return CODE_BAD_DIRECTIVE;
        }
        BaseDeviceModule module = modules.get(namespace);
        Class<?> payloadClass = module == null ? null : module.supportPayload().get(namespace + name);
        if (payloadClass == null || !Payload.class.isAssignableFrom(payloadClass)) {
            Log.w(TAG, "no module for " + namespace + name);
            return CODE_NO_MODULE;
        }
        try {
            Payload payload = payloadJson == null ? null : (Payload) gson.fromJson(payloadJson, payloadClass);
            module.handleDirective(new Directive(name, payload));
            return CODE_HANDLED;
        } catch (HandleDirectiveException e) {
            Log.w(TAG, "handle " + name, e);
            return CODE_HANDLE_FAILED;
        } catch (RuntimeException e) {
            Log.w(TAG, "bad payload for " + name, e);
            return CODE_BAD_DIRECTIVE;
        }
    }
}
