/*
 * Stand-in for com.a.a.c_2, the error the obfuscated download manager
 * com.a.a.e hands to the failure callback a_2.a(c_2). Written for this
 * project; it is not the real library. getMessage() says what went wrong.
 */
package com.a.a;

public class c_2 extends Exception {

    c_2(String message, Throwable cause) {
        super(message, cause);
    }
}
