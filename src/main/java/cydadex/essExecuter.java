/*
 * Callback whose single method performs some action on the object passed in.
 */
package cydadex;

interface essExecuter {

    void run(Object obj);
}
