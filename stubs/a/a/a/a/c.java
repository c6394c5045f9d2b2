/*
 * Stand-in for a.a.a.a.c, the obfuscated setup entry point of the crash
 * reporting SDK that MyApplication.onCreate calls (it looks like
 * Fabric.with(Context, Kit...)). Written for this project; it is not the
 * real library. a(...) keeps the context and kits and does nothing else:
 * nothing is reported or sent anywhere.
 */
package a.a.a.a;

import android.content.Context;

public class c {

    private static Context context;
    private static com.b.a.a_2[] kits;

    public static void a(Context context, com.b.a.a_2... kits) {
        c.context = context;
        c.kits = kits;
    }
}
