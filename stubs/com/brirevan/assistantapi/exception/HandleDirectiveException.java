/*
 * Stand-in for the maker's voice assistant library (com.brirevan.assistantapi): a module could not
 * handle a directive.
 */
package com.brirevan.assistantapi.exception;

public class HandleDirectiveException extends Exception {

    public HandleDirectiveException(String message) {
        super(message);
    }
}
