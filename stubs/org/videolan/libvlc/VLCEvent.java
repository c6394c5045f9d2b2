/*
 * Stand-in for org.videolan.libvlc.VLCEvent from libVLC for Android 2.x.
 * Written for this project; it is not the real library. It holds only the
 * event type the app reads.
 */
package org.videolan.libvlc;

public abstract class VLCEvent {

    public final int type;

    protected VLCEvent(int type) {
        this.type = type;
    }
}
