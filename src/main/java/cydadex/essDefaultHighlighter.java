package cydadex;

import javax.swing.text.DefaultHighlighter;

/**
 * Highlighter of the formatted text pane; the text views paint the selection in layers.
 */
class essDefaultHighlighter extends DefaultHighlighter {
}
