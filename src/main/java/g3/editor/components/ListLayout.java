/*
 * Presents a panel of grid layout choices for the photo editor, one thumbnail per PNG asset under
 * layout/<style>, and reports the chosen one to the activity through OnListLayout. Construction
 * binds the views and starts a background build of the item views; when the build completes, the
 * loading spinner is replaced by the filled row. The selected item is tracked as a view reference,
 * itemLayoutSelected, and marked by a color filter on its image, with one tint for the selection
 * and another for the rest. Apply, Cancel and back all close the panel and restore the top
 * toolbar, and onDestroy cancels the build if its task is held.
 */
package g3.editor.components;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import g3.editor.R;
import g3.editor.activity.PhotoEditorActivity;
import g3.editor.interfaces.OnListLayout;
import g3.editor.utils.photoeditor.ViewUtils;

import java.io.IOException;

import mylibsutil.myinterface.AsyncTaskLoader;
import mylibsutil.myinterface.IDoBackGround;
import mylibsutil.myinterface.IGetAsyncTaskLoader;
import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.IOnResourceReady;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.UtilLib;

public class ListLayout implements OnCustomClickListener {
    /**
     * Handle to the background build, delivered by UtilLib's callback and kept so onDestroy can
     * cancel it.
     */
    private AsyncTaskLoader asyncTaskLoader;
    /**
     * The currently highlighted item view. The build sets it to the first item, matching the tint
     * that displayLayouts gives to position 1.
     */
    private RelativeLayout itemLayoutSelected = null;
    private float PERCENT_HEIGHT_LIST_FILTER = 12.0f;
    /**
     * Style number naming the asset subfolder; for example, 2 reads layout/2/.
     */
    private int indexGridStyle = -1;
    @BindView(R.id.layoutListLayout)
    RelativeLayout layoutListLayout;
    @BindView(R.id.layoutCancel)
    ImageView layoutCancel;
    @BindView(R.id.layoutApply)
    LinearLayout layoutApply;
    @BindView(R.id.loadingListLayout)
    ProgressBar loadingListLayout;
    @BindView(R.id.listLayout)
    LinearLayout listLayout;
    @BindView(R.id.layoutBottomLayout)
    LinearLayout layoutBottomLayout;
    private PhotoEditorActivity photoEditorActivity;
    private OnListLayout onListLayout;

    /**
     * setOnListLayout runs before findID so the listener is in place before any item can be
     * clicked. findID also starts loading the list.
     */
    public ListLayout(PhotoEditorActivity photoEditorActivity, FrameLayout frameLayout, int indexStyle) {
        this.photoEditorActivity = photoEditorActivity;
        this.indexGridStyle = indexStyle;
        setOnListLayout(photoEditorActivity);
        findID(frameLayout);
    }

    private void findID(View view) {
        ButterKnife.bind(this, view);
        // The empty listener makes the bottom bar consume taps so they do not reach views
        // underneath.
        layoutBottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        UtilLib.getInstance().setOnCustomTouchViewScale(layoutCancel, this);

        UtilLib.getInstance().setOnCustomTouchViewScale(layoutApply, this);
        loadLayout();
    }

    private void loadLayout() {

        // The second callback stores the task so onDestroy can cancel it.
        UtilLib.getInstance().doBackGround(new IDoBackGround() {
                    LinearLayout mLinearLayout ;
                    @Override
                    public void onDoBackGround(boolean isBackground) {
                        int totalLayout = getTotalLayouts();
                        LayoutInflater inflater = LayoutInflater.from(photoEditorActivity);
                        // Items go into a detached container and are attached to listLayout only
                        // in onCompleted, so the panel receives the finished row at once.
                        mLinearLayout = (LinearLayout) inflater.inflate(R.layout.layout_linearlayout, null);
                        RelativeLayout mRelativeLayout;
                        int i = 0;
                        // Items are numbered from 1 for clicks and asset names, so loop index 0
                        // becomes layout 1. With zero assets, the row stays empty.
                        for (i = 0; i < totalLayout; i++) {
                            mRelativeLayout = (RelativeLayout) inflater.inflate(R.layout.item_list_layout, null);
                            // Only the first item is taken as the initial selection.
                            if(itemLayoutSelected == null){
                                itemLayoutSelected = mRelativeLayout;
                            }
                            setOnClickFilter(mRelativeLayout, i + 1);
                            mLinearLayout.addView(mRelativeLayout);
                            // Image loading is posted through handlerDoWork rather than done
                            // inside this loop.
                            displayLayouts(mRelativeLayout, i + 1);
                        }
                    }

                    @Override
                    public void onCompleted() {
                        // The spinner is hidden and faded out while the finished row is attached
                        // and faded in.
                        loadingListLayout.setVisibility(View.GONE);
                        Animation animation = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_out);
                        loadingListLayout.startAnimation(animation);
                        listLayout.addView(mLinearLayout);
                        Animation animation1 = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in);
                        listLayout.startAnimation(animation1);
                    }
                }
                , new IGetAsyncTaskLoader() {
                    @Override
                    public void OnAsyncCallBackReady(AsyncTaskLoader asyncTaskLoader) {
                        ListLayout.this.asyncTaskLoader = asyncTaskLoader;
                    }
                });
    }

    private void displayLayouts(RelativeLayout mRelativeLayout, final int position) {
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                final ImageView imageLayout = (ImageView) mRelativeLayout.findViewById(R.id.imageLayout);
                String path = "file:///android_asset/layout/" + indexGridStyle + "/" + position + ".png";
                ExtraUtils.displayImage(photoEditorActivity, Uri.parse(path), new IOnResourceReady() {
                    @Override
                    public void OnResourceReady(Bitmap bitmap) {
                        Bitmap bitmapResize = UtilLib.getInstance().getResizedBitmap(bitmap, (int) ViewUtils.convertDpToPixel(50, photoEditorActivity), (int) ViewUtils.convertDpToPixel(50, photoEditorActivity));
                        imageLayout.setImageBitmap(bitmapResize);
                        // Position 1 gets the selected tint because it starts as
                        // itemLayoutSelected; every other position gets the unselected tint.
                        if(position == 1) {
                            setColorForItemSelect(imageLayout, Color.parseColor("#F8AFDD"));
                        }else{
                            setColorForItemSelect(imageLayout, Color.parseColor("#EBE0EF"));
                        }
                    }
                });
            }
        });

    }

    /**
     * index is one-based and is passed unchanged to OnItemLayoutClick.
     */
    private void setOnClickFilter(final RelativeLayout mRelativeLayout, final int index) {

        mRelativeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                UtilLib.getInstance().handlerDoWork(new IHandler() {
                    @Override
                    public void doWork() {
                        // Tapping the item that is already selected does nothing and sends no
                        // callback.
                        if (itemLayoutSelected == mRelativeLayout) {
                            return;
                        }
                        // When nothing is selected yet, the tapped item is tinted and reported.
                        if(itemLayoutSelected == null){
                            itemLayoutSelected = mRelativeLayout;
                            ImageView imageLayout = itemLayoutSelected.findViewById(R.id.imageLayout);
                            setColorForItemSelect(imageLayout, Color.parseColor("#F8AFDD"));
                            if (onListLayout != null) {
                                onListLayout.OnItemLayoutClick(index);
                            }
                        }else {
                            // Otherwise the old item is reset to the unselected tint before the
                            // reference moves; then the new item is tinted and reported.
                            ImageView imageLayout = itemLayoutSelected.findViewById(R.id.imageLayout);
                            setColorForItemSelect(imageLayout, Color.parseColor("#EBE0EF"));
                            itemLayoutSelected = mRelativeLayout;
                            imageLayout = itemLayoutSelected.findViewById(R.id.imageLayout);
                            setColorForItemSelect(imageLayout, Color.parseColor("#F8AFDD"));
                            if (onListLayout != null) {
                                onListLayout.OnItemLayoutClick(index);
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * SRC_ATOP paints the color only over the drawable's non-transparent pixels, recoloring the
     * icon shape. A missing view, or a drawable not yet loaded, is left unchanged.
     */
    private void setColorForItemSelect(final ImageView imageLayout, final int color) {
        if (imageLayout == null) {
            return;
        }
        Drawable mDrawable = imageLayout.getDrawable();
        if (mDrawable != null) {
            mDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            // Setting the drawable again makes the ImageView redraw with the new filter.
            imageLayout.setImageDrawable(mDrawable);
        }
    }

    /**
     * Counts entries in the asset folder layout/<style>. Any IOException gives 0, so the list is
     * built empty.
     */
    private int getTotalLayouts() {
        String path = "layout/" + indexGridStyle;
        try {
            String[] files;
            files = photoEditorActivity.getAssets().list(path);
            L.e("LOC_VP", "displayLayouts path = " + files.length);
            return files.length;
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Returns early when the visibility already matches. Otherwise, through handlerDoWork, it
     * re-applies the selected tint to the current item, changes visibility, and fades in only when
     * showing.
     */
    public void setVisibleLayout(final int visible) {
        final int visibleOld = layoutListLayout.getVisibility();
        if (visibleOld == visible) {
            return;
        }
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                if (itemLayoutSelected != null) {
                    ImageView imageLayout = itemLayoutSelected.findViewById(R.id.imageLayout);
                    setColorForItemSelect(imageLayout, Color.parseColor("#F8AFDD"));
                }
                layoutListLayout.setVisibility(visible);
                if (visible == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in);
                    layoutListLayout.startAnimation(animation);
                }
            }
        });
    }

    /**
     * Shows the panel at once, with no animation, no tint refresh and no handler.
     */
    public void setVisible() {
        layoutListLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void OnCustomClick(View view, MotionEvent event) {
        // Apply and Cancel both only close the panel; the choice reached the activity when the
        // item was tapped.
        switch (view.getId()) {
            case R.id.layoutApply:
                layoutCancel();
                break;
            case R.id.layoutCancel:
                layoutCancel();
                break;
        }
    }

    private void layoutCancel() {
        setVisibleLayout(View.GONE);
        photoEditorActivity.getToolsTop().setVisibleLayoutTopPhotoEditor(View.VISIBLE);
    }

    /**
     * Returns true when the back press was consumed by closing the visible panel.
     */
    public boolean onBackPressed() {
        if (layoutListLayout.getVisibility() == View.VISIBLE) {
            layoutCancel();
            return true;
        }
        return false;
    }

    /**
     * Cancels the background build if its task was received; call this when the activity is
     * destroyed.
     */
    public void onDestroy() {
        if (asyncTaskLoader != null) {
            asyncTaskLoader.cancel(true);
        }
    }

    public OnListLayout getOnListLayout() {
        return onListLayout;
    }

    /**
     * The constructor passes the activity here.
     */
    public void setOnListLayout(OnListLayout onListLayout) {
        this.onListLayout = onListLayout;
    }

}
