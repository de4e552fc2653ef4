package g3.editor.components.blur;

import g3.editor.custom.ParallelogramView;
import g3.editor.enums.BlurLevel;

/**
 * Choices of the blur tools: blur level, border type and border size (percent).
 */
public interface OnToolsPhoto {
    void OnBlur(BlurLevel level);

    void OnBorderClick(ParallelogramView.BorderType type);

    void OnSeekBarChange(int value);
}
