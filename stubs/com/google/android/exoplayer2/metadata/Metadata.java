// Stand-in for ExoPlayer r2's Metadata (the value handed to MetadataRenderer.Output),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.metadata;

public final class Metadata {
}
