/*
 * Hooks for showing and closing a loading-completed indicator.
 */
package g3.editor.interfaces;

public interface ILoading {
    void showLoadingCompleted();
    void closeLoadingCompleted();
}
