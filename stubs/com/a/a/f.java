/*
 * Stand-in for com.a.a.f, a download request of the obfuscated download
 * manager com.a.a.e, and its builder f.a_2. Written for this project; it is
 * not the real library. The builder takes the file name (a(CharSequence)),
 * the URL (a(String), which e.a takes again and uses) and the folder (a(File));
 * a() builds the request.
 */
package com.a.a;

import java.io.File;

public class f {

    final String name;
    final File folder;

    private f(String name, File folder) {
        this.name = name;
        this.folder = folder;
    }

    public static class a_2 {

        private String name;
        private File folder;

        public a_2 a(CharSequence name) {
            this.name = name.toString();
            return this;
        }

        public a_2 a(String url) {
            return this;
        }

        public a_2 a(File folder) {
            this.folder = folder;
            return this;
        }

        public f a() {
            return new f(name, folder);
        }
    }
}
