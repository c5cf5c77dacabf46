package cydadex;

import javax.swing.text.Segment;

/**
 * The text views get their segments from Swing (GlyphView.getText), whose cache is not reachable
 * from here, so a released segment is not pooled: it is only cleared, so it no longer holds on to
 * the document's text.
 */
final class essSegmentCache {

    static void releaseSharedSegment(Segment s) {
        s.array = null;
        s.offset = 0;
        s.count = 0;
    }
}
