/*
 * Stand-in for a.a.a.a.c, the obfuscated setup entry point of the crash
 * reporting SDK that MyApplication.onCreate calls (it looks like
 * Fabric.with(Context, Kit...)). Written for this project; it is not the
 * real library. a(...) does nothing: nothing is reported or sent anywhere.
 */
package a.a.a.a;

import android.content.Context;

public class c {

    public static void a(Context context, com.b.a.a_2... kits) {
    }
}
