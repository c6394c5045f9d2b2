/*
 * Stand-in for com.a.a.b_2, the settings of the obfuscated download manager
 * com.a.a.e (set up in MyApplication.initSdk). Written for this project; it
 * is not the real library. a(int) keeps the thread count, b(int) the retry
 * count. e uses only the retry count (see e.java).
 */
package com.a.a;

public class b_2 {

    int threadCount = 1;
    int retryCount = 0;

    public void a(int threadCount) {
        this.threadCount = threadCount;
    }

    public void b(int retryCount) {
        this.retryCount = retryCount;
    }
}
