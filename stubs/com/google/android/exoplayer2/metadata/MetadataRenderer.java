// Stand-in for ExoPlayer r2's MetadataRenderer (only its Output interface),
// written for this project's host (Robolectric); not the real library.
package com.google.android.exoplayer2.metadata;

public final class MetadataRenderer {

    private MetadataRenderer() {
    }

    public interface Output {

        void onMetadata(Metadata metadata);
    }
}
