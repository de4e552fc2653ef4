/*
 * Paired hooks for loading resources and later releasing them.
 */
package g3.editor.interfaces;

public interface ILoadUnLoadResource {
    void loadResource();

    void unLoadResource();
}
