package cydadex;

import javax.swing.text.Segment;

/**
 * Swing's segment cache is not reachable from here, so a released segment is only cleared.
 */
final class essSegmentCache {

    static void releaseSharedSegment(Segment s) {
        s.array = null;
        s.offset = 0;
        s.count = 0;
    }
}
