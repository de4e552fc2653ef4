package mylibsutil.myinterface;

import android.view.View;

/**
 * Item click of a RecyclerView adapter: its position, its view and the data bound to it.
 */
public interface OnRecyclerClickListener {
    void onItemClicked(int position, View view, Object data);
}
