/*
 * Stand-in for com.a.a.b_2, the settings of the obfuscated download manager
 * com.a.a.e (set up in MyApplication.initSdk). Written for this project; it
 * is not the real library. a(int) takes the thread count, b(int) the retry
 * count; this stand-in downloads on one thread with one attempt, so it keeps neither.
 */
package com.a.a;

public class b_2 {

    public void a(int threadCount) {
    }

    public void b(int retryCount) {
    }
}
