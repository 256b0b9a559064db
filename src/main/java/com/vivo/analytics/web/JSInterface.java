package com.vivo.analytics.web;

/**
 * What a page calls on the "reportCommand" object: a command name and its JSON parameters.
 */
public interface JSInterface {
    void invokeLocal(String funName, String array);
}
