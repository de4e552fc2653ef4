/*
 * Shows a horizontal, scrollable strip of frame thumbnails for the photo editor and reports the
 * chosen frame back to the activity. The constructor binds views through ButterKnife, sizes the
 * strip from the screen height, attaches an adapter over a PhotoFrames set and scrolls near the
 * frame already in use. The adapter keeps the selected row as a zero-based index, while the
 * activity receives one-based frame numbers and full-size frame URLs through OnListFrame. Apply
 * and Cancel both hide the panel and bring back the editor's top toolbar, and onBackPressed does
 * the same when the panel is showing.
 */
package g3.editor.components;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import g3.editor.R;
import g3.editor.activity.PhotoEditorActivity;
import g3.editor.interfaces.OnListFrame;

import lib.mylibutils.model.PhotoFrames;

import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.SCREEN;
import mylibsutil.util.UtilLib;

public class ListFrame implements OnCustomClickListener {
    /**
     * Share of the screen height, in fortieths, given to the strip: 12 of 40 parts, which is 30
     * percent.
     */
    private float PERCENT_HEIGHT_LIST_FILTER = 12.0f;
    @BindView(R.id.layoutBottomListFrame)
    LinearLayout layoutBottomListFrame;
    @BindView(R.id.frameCancel)
    ImageView frameCancel;
    @BindView(R.id.frameApply)
    LinearLayout frameApply;
    @BindView(R.id.loadingListFrame)
    ProgressBar loadingListFrame;
    @BindView(R.id.horizontal_recycler_view)
    RecyclerView recyclerViewListFrame;
    private PhotoEditorActivity photoEditorActivity;
    private int heightListFrame;
    private int widthFrameItem;
    RelativeLayout layoutListFrame;
    private OnListFrame onListFrame;
    /**
     * The activity is assigned as the OnListFrame listener, so it must implement that interface.
     * findID has to run before the adapter is built because it fills the bound views and
     * heightListFrame.
     */
    public ListFrame(PhotoEditorActivity photoEditorActivity, View view,PhotoFrames photoFrames) {
        this.photoEditorActivity = photoEditorActivity;
        onListFrame = photoEditorActivity;
        findID(view);
        recyclerViewListFrame.setLayoutManager(new LinearLayoutManager(photoEditorActivity, LinearLayoutManager.HORIZONTAL, false));
        ListFrameAdapter listFrameAdapter = new ListFrameAdapter(photoEditorActivity, photoFrames, heightListFrame,onListFrame);
        recyclerViewListFrame.setAdapter(listFrameAdapter);

        // bring the currently selected frame into view
        if(photoFrames.getPhotoFramePosition() <photoFrames.getTotalImage()-4 && photoFrames.getPhotoFramePosition() >3 ) {
            // A frame position p above 3 and below total minus 4 scrolls to index p - 3, so a few
            // neighbours show before it. For example, with 20 frames and p = 10, index 7 is
            // brought into view while the selected row is index 9.
            recyclerViewListFrame.scrollToPosition(photoFrames.getPhotoFramePosition()-3);
        }else{
            // Near either end, the selected row index p - 1 itself is targeted: p = 2 gives index
            // 1.
            recyclerViewListFrame.scrollToPosition(photoFrames.getPhotoFramePosition()-1);
        }

    }

    private void findID(View view) {
        ButterKnife.bind(this, view);
        layoutListFrame = view.findViewById(R.id.layoutListFrame);
        // The empty listener makes the bottom bar clickable, so taps on it are consumed and do not
        // reach views underneath.
        layoutBottomListFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Cancel and Apply use UtilLib's scaling touch handler, which calls back into
        // OnCustomClick on this object.
        UtilLib.getInstance().setOnCustomTouchViewScale(frameCancel, this);

        UtilLib.getInstance().setOnCustomTouchViewScale(frameApply, this);
        // For example, a 1920-pixel screen gives 1920 / 40 * 12 = 576 pixels, and that value is
        // passed to the adapter.
        heightListFrame = (int) (SCREEN.height / 40.f * PERCENT_HEIGHT_LIST_FILTER);
    }


    /**
     * visible takes a View visibility constant. The method does nothing if the views were never
     * bound; otherwise the change runs through UtilLib's handlerDoWork.
     */
    public void setVisibleLayout(final int visible) {
        if (layoutListFrame == null) {
            return;
        }
        final int visibleOld = layoutListFrame.getVisibility();
        // Skipping equal states keeps a repeated VISIBLE from restarting the fade-in animation.
        if (visibleOld == visible) {
            return;
        }
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                layoutListFrame.setVisibility(visible);
                // Only showing is animated; hiding takes effect at once.
                if (visible == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in);
                    layoutListFrame.startAnimation(animation);
                }
            }
        });
    }



    @Override
    public void OnCustomClick(View view, MotionEvent event) {
        // Apply and Cancel share one outcome: the panel closes and the top toolbar returns. The
        // frame choice was already reported to the activity when its thumbnail was tapped.
        switch (view.getId()) {
            case R.id.frameApply:
                frameCancel();
                break;
            case R.id.frameCancel:
                frameCancel();
                break;
        }
    }

    /**
     * Swaps back from the frame strip to the editor's top toolbar, obtained from the activity.
     */
    private void frameCancel() {
        setVisibleLayout(View.GONE);
        photoEditorActivity.getToolsTop().setVisibleLayoutTopPhotoEditor(View.VISIBLE);
    }

    /**
     * Returns true when it consumed the back press by closing a visible panel, and false when the
     * caller should handle it; unbound views also give false.
     */
    public boolean onBackPressed() {
        if (layoutListFrame == null)
            return false;
        if (layoutListFrame.getVisibility() == View.VISIBLE) {
            frameCancel();
            return true;
        }
        return false;
    }

    /**
     * Binds one thumbnail per frame, with the count taken from PhotoFrames.getTotalImage(), and
     * marks the selected row with the rlFrameState overlay.
     */
    static class ListFrameAdapter extends RecyclerView.Adapter<ListFrameAdapter.MyViewHolder> {

        private int heightListFrame;
        private OnListFrame onListFrame;


        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView imageThumbFrame;
            RelativeLayout rlFrameState;

            MyViewHolder(View view) {
                super(view);
                imageThumbFrame = view.findViewById(R.id.image_thumb_frame);
                rlFrameState = view.findViewById(R.id.rlFrameState);

            }
        }

        private String mCategory;
        private PhotoEditorActivity photoEditorActivity;
        /**
         * Zero-based adapter index of the highlighted row, set in the constructor from the
         * one-based frame position minus one.
         */
        private int positionSelect = -1;
        private PhotoFrames photoFrames;
        ListFrameAdapter(PhotoEditorActivity photoEditorActivity, PhotoFrames photoFrames, int heightListFrame, OnListFrame onListFrame) {
            this.photoEditorActivity = photoEditorActivity;
            this.photoFrames = photoFrames;
            // Folder name inserted into every thumbnail and frame URL.
            mCategory = photoFrames.getFolder();
            this.heightListFrame = heightListFrame;
            this.onListFrame = onListFrame;
            this.positionSelect = photoFrames.getPhotoFramePosition() - 1;

        }

        @NonNull
        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_frame, parent, false);
            return new MyViewHolder(mView);
        }

        @Override
        public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
            // Adapter positions are zero-based but file names are one-based: position 0 loads
            // thumb/frame_1.png inside the category folder. %2F is an encoded slash within the
            // storage path.
            String url = photoFrames.getStartLink() + mCategory + "%2Fthumb%2Fframe_" + (position + 1) + ".png?alt=media&token=THUMB_DOWNLOAD_TOKEN";
            // Thumbnails are cached on disk with DiskCacheStrategy.ALL, and the listener adds a
            // fade when a drawable arrives.
            Glide.with(photoEditorActivity).load(url)
                    .transition(GenericTransitionOptions.with(R.anim.anim_fade_in))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves failure handling to Glide's default behaviour
                            // for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            if (resource == null) {
                                return false;
                            }
                            // The drawable is copied to a bitmap and shown with a fade. Returning
                            // false below still lets Glide deliver the resource to the target as
                            // usual.
                            Bitmap bitmap = ExtraUtils.drawableToBitmap(resource);
                            holder.imageThumbFrame.setImageBitmap(bitmap);
                            Animation animation = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in);
                            holder.imageThumbFrame.startAnimation(animation);
                            return false;
                        }
                    }).into(holder.imageThumbFrame);
            Log.d("TAG_FRAME", "positionSelect="+positionSelect);
            // Rows are recycled, so the overlay is set both ways on every bind; otherwise a reused
            // view would keep a stale highlight.
            if (positionSelect == position) {
                holder.rlFrameState.setVisibility(View.VISIBLE);
            } else {
                holder.rlFrameState.setVisibility(View.GONE);
            }
            UtilLib.getInstance().setOnCustomTouchViewScale(holder.imageThumbFrame, new OnCustomClickListener() {
                @Override
                public void OnCustomClick(View view, MotionEvent event) {
                    // Full-size frame URL, following the same pattern without the thumb segment.
                    String frameUrl = photoFrames.getStartLink() + mCategory + "%2Fframe_" + (position + 1) + ".png?alt=media&token=FRAME_DOWNLOAD_TOKEN";
                    // Without a listener, the tap changes nothing, not even the highlight.
                    if (onListFrame != null) {
                        // The old index is saved before it is overwritten so both the previously
                        // highlighted row and the new one can be rebound. If the same row is
                        // tapped again, both notifications hit that one row.
                        int positionOld = positionSelect;
                        positionSelect = position;
                        // The activity receives a one-based frame number; for example, position 4
                        // reports frame 5.
                        onListFrame.OnItemFrameClick(frameUrl, position + 1);
                        notifyItemChanged(positionOld);
                        notifyItemChanged(positionSelect);
                    }
                }
            });


        }

        @Override
        public int getItemCount() {
            return photoFrames.getTotalImage();
        }

    }

    /**
     * Returns the activity registered in the constructor.
     */
    public OnListFrame getOnListFrame() {
        return onListFrame;
    }
}
