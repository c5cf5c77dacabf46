/*
 * Column parameter objects compared by their column settings.
 */
package cydadex;

interface essColPar {
    boolean equColPars (Object o);
}
