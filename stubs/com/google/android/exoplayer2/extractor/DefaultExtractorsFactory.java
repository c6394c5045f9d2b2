// Stand-in for ExoPlayer r2's DefaultExtractorsFactory (nothing is extracted),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.extractor;

public final class DefaultExtractorsFactory {
}
