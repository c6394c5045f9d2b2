/*
 * Stand-in for com.b.a.a_2, the obfuscated crash reporter kit instance that
 * MyApplication.onCreate hands to a.a.a.a.c.a(...) (it looks like the
 * Crashlytics kit). Written for this project; it is not the real library.
 * A plain class that does nothing.
 */
package com.b.a;

public class a_2 {
}
