/*
 * Cell values exposing order and sum flags and indexed string and int parameters.
 */
package cydadex;

interface essCellObj {
    boolean isdeforder();
    boolean hassum();
    /**
     * The renderer reads getipar(2) as the horizontal alignment code.
     */
    String getspar(int k);
    int getipar(int k);
}
