package cydadex;

import javax.swing.text.DefaultHighlighter;

/**
 * Highlighter of the formatted text pane. The selection is painted in layers by the text views
 * themselves (essLabelView.paint calls paintLayeredHighlights), which DefaultHighlighter does by
 * default.
 */
class essDefaultHighlighter extends DefaultHighlighter {
}
