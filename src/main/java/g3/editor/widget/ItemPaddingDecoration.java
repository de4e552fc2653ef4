/*
 * RecyclerView decoration that insets every item by the same pixel amount on all four sides, given
 * either directly or as a dimension resource.
 */
package g3.editor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemPaddingDecoration extends RecyclerView.ItemDecoration {
    private int mItemOffset;

    public ItemPaddingDecoration(int itemOffset) {
        mItemOffset = itemOffset;
    }

    public ItemPaddingDecoration(@NonNull Context context, @DimenRes int itemOffsetId) {
        this(context.getResources().getDimensionPixelSize(itemOffsetId));
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Replaces whatever the superclass set; neighbouring items each add the offset, so with
        // 8px the gap between two items is 16px while the outer edges get 8px.
        outRect.set(mItemOffset, mItemOffset, mItemOffset, mItemOffset);
    }
}
