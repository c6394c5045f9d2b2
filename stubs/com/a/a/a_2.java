/*
 * Stand-in for com.a.a.a_2, the callback of the obfuscated download manager
 * com.a.a.e. Written for this project; it is not the real library.
 * What each method means in this stand-in (all are called on the download's
 * background thread, never on the main thread):
 *   a()                    download started (once, before the first byte)
 *   a(long totalBytes, long downloadedBytes, int progress)
 *                          progress: bytes so far; progress is 0..100, or -1
 *                          (and totalBytes -1) while the size is unknown
 *   b()                    download completed; the file is in place
 *   a(c_2 error)           download failed
 *   d(), e(), c(), a(long timeRemaining, boolean)
 *                          declared because the app overrides them; this
 *                          stand-in never calls them
 */
package com.a.a;

public interface a_2 {

    void d();

    void e();

    void a();

    void a(long totalBytes, long downloadedBytes, int progress);

    void a(long timeRemaining, boolean download);

    void a(c_2 error);

    void b();

    void c();
}
