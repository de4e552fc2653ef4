/*
 * Kotlin no-argument callback whose invoke does nothing and returns null; it holds the
 * PhotoEditorActivity it was built with.
 */
package g3.editor.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

class NoOpUnitCallback implements Function0<Unit> {
    final PhotoEditorActivity activity;

    NoOpUnitCallback(PhotoEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        return null;
    }
}
