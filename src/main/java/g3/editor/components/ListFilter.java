package g3.editor.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.xiaopo.flying.photo.ScaleImageView;

import g3.editor.R;
import g3.editor.interfaces.OnListFilter;

/**
 * The overlay filter laid over the photo: the list of overlays (each tap reported to the activity, an
 * OnListFilter, with its position), the downloaded filter picture shown in the filter view, and the
 * mask of the overlay view.
 */
public class ListFilter {
    /** Overlays on offer: filter_0.png to filter_3.png of the content store. */
    private static final int COUNT_FILTER = 4;
    private final ScaleImageView photoFilter;
    private final ImageView photoOverlay;
    private final View layoutListFilter;
    private Bitmap currentPhotoFilter;

    public ListFilter(Activity activity, ScaleImageView photoFilter, ImageView photoOverlay) {
        this.photoFilter = photoFilter;
        this.photoOverlay = photoOverlay;
        layoutListFilter = activity.findViewById(R.id.layoutListFilter);
        activity.findViewById(R.id.btnListFilterClose).setOnClickListener(v -> setVisibleLayout(View.GONE));
        RecyclerView list = activity.findViewById(R.id.rcListFilter);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new FilterAdapter((OnListFilter) activity));
    }

    public void setCurrentPhotoFilter(Bitmap bitmap) {
        currentPhotoFilter = bitmap;
    }

    public Bitmap getPhotoFilter() {
        return currentPhotoFilter;
    }

    /** The overlay view's picture, or null when it shows none. */
    public Bitmap getMaskBitmap() {
        Drawable drawable = photoOverlay.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }

    public boolean isShowFilter() {
        return currentPhotoFilter != null && photoFilter.getVisibility() == View.VISIBLE;
    }

    public void removeFilter() {
        currentPhotoFilter = null;
        photoFilter.setImageBitmap(null);
    }

    /** Shows or hides the list of overlays. */
    public void setVisibleLayout(int visibility) {
        layoutListFilter.setVisibility(visibility);
    }

    /** Closes the list when it is open, else takes the filter off when one is shown; true when either was. */
    public boolean onBackPressed() {
        if (layoutListFilter.getVisibility() == View.VISIBLE) {
            setVisibleLayout(View.GONE);
            return true;
        }
        if (isShowFilter()) {
            removeFilter();
            return true;
        }
        return false;
    }

    public void onDestroy() {
        currentPhotoFilter = null;
    }

    private static class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final OnListFilter onListFilter;

        FilterAdapter(OnListFilter onListFilter) {
            this.onListFilter = onListFilter;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView item = new TextView(parent.getContext());
            int size = (int) (64 * parent.getResources().getDisplayMetrics().density);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.setMargins(size / 16, 0, size / 16, 0);
            item.setLayoutParams(params);
            item.setGravity(Gravity.CENTER);
            item.setBackgroundResource(R.drawable.button_background_color_normal);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TextView item = (TextView) holder.itemView;
            item.setText(item.getContext().getString(R.string.overlay_item, position + 1));
            item.setOnClickListener(v -> onListFilter.OnItemFilterClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return COUNT_FILTER;
        }
    }
}
