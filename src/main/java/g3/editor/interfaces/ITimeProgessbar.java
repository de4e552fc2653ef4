/*
 * Single no-argument callback for the end of a timed progress bar.
 */
package g3.editor.interfaces;

public interface ITimeProgessbar {
    void endTimeAttach();
}
