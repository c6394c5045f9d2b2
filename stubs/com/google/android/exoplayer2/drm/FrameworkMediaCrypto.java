// Stand-in for ExoPlayer r2's FrameworkMediaCrypto,
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.drm;

public final class FrameworkMediaCrypto {
}
