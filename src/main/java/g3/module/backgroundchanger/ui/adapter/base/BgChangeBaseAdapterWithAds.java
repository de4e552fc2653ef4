package g3.module.backgroundchanger.ui.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Base of the background changer's two-column lists: the items, and once the list is scrolled one ad row across both
 * columns, placed after the items seen at once. The row shows the ad layout, or the loading layout until the ad
 * comes; with no loading layout no row is added.
 */
public abstract class BgChangeBaseAdapterWithAds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ADS = 1;

    private View adsLayout;
    private View loadingAds;
    private int adsPosition = -1;

    /** Number of items, the ad row not counted. */
    protected abstract int getItemNumber();

    protected abstract RecyclerView.ViewHolder onCreateItemHolder(@NonNull ViewGroup parent);

    /** Binds the item at index (the ad row not counted). */
    protected abstract void onBindItem(@NonNull RecyclerView.ViewHolder holder, int index);

    public int getTotalItemNumber() {
        return getItemNumber();
    }

    public boolean hasAddAds() {
        return adsPosition >= 0;
    }

    public void setAdsLayout(Context context, View layout) {
        adsLayout = layout;
        // a row already bound with the loading layout shows the ad now
        if (hasAddAds()) notifyItemChanged(adsPosition());
    }

    public void setLoadingAds(Context context, View layout) {
        loadingAds = layout;
    }

    /** Adds the ad row after the numberItemLoad + 1 items seen at once (at the end of a shorter list). */
    public void addAdsTodAdapter(int totalItemNumber, int numberItemLoad) {
        if (hasAddAds() || loadingAds == null) return;
        adsPosition = Math.max(0, Math.min(numberItemLoad + 1, totalItemNumber));
        notifyItemInserted(adsPosition);
    }

    /** The ad row spans both columns; an item takes one. */
    public int getSpanSize(int position) {
        return position == adsPosition() ? 2 : 1;
    }

    /** The ad row's position: after a shorter list has come in (updateData), the row stands at its end. */
    private int adsPosition() {
        return Math.min(adsPosition, getItemNumber());
    }

    /** The item index shown at an adapter position. */
    protected int toItemIndex(int position) {
        return adsPosition >= 0 && position > adsPosition() ? position - 1 : position;
    }

    /** The adapter position of an item index. */
    protected int toPosition(int index) {
        return adsPosition >= 0 && index >= adsPosition() ? index + 1 : index;
    }

    @Override
    public final int getItemCount() {
        return getItemNumber() + (hasAddAds() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == adsPosition() ? TYPE_ADS : TYPE_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADS) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(frame) { };
        }
        return onCreateItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADS) {
            FrameLayout frame = (FrameLayout) holder.itemView;
            frame.removeAllViews();
            View layout = adsLayout != null ? adsLayout : loadingAds;
            if (layout != null) {
                if (layout.getParent() instanceof ViewGroup) ((ViewGroup) layout.getParent()).removeView(layout);
                frame.addView(layout);
            }
            return;
        }
        onBindItem(holder, toItemIndex(position));
    }
}
