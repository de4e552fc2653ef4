/*
 * Drives the photo editor's background panel. It binds the panel views from the activity, fills
 * one horizontal list with preset colors and another with remote background thumbnails whose URL
 * parts come from a fetched descriptor list, and passes each choice back to the editor activity.
 * Both adapters report taps to this object through onItemClicked, which either applies a color
 * string or builds a full image URL for download. Selection state lives in static fields that both
 * adapters read, so a pick in one list clears the mark in the other. Views must be bound before
 * init, and init must set the row size and layout managers before any adapter is attached.
 */
package g3.editor.components;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.florent37.viewanimator.ViewAnimator;
import com.makeramen.roundedimageview.RoundedImageView;

import g3.editor.AppConst;
import g3.editor.R;
import g3.editor.activity.PhotoEditorActivity;
import g3.editor.utils.data.remote.CollageClassicFactory;
import g3.editor.utils.entities.DataListBackgroundClassic;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import lib.managerstorage.ManagerStorage;
import lib.managerstorage.OnListAllListener;
import lib.mylibutils.model.Background;
import lib.mylibutils.model.ListPhotoBackground;

import mylibsutil.myinterface.IHandler;
import mylibsutil.myinterface.OnCustomClickListener;
import mylibsutil.myinterface.OnRecyclerClickListener;
import mylibsutil.util.ExtraUtils;
import mylibsutil.util.L;
import mylibsutil.util.SCREEN;
import mylibsutil.util.SharePrefUtils;
import mylibsutil.util.T;
import mylibsutil.util.UtilLib;

import net.margaritov.preference.colorpicker.ColorPickerDialog;
import net.margaritov.preference.colorpicker.MyBottomSheetFragment;

public class ListBackground implements OnRecyclerClickListener, OnCustomClickListener {

    private static final String TAG = "ListBackground";
    private static final float PERCENT_HEIGHT_LIST_BACKGROUND = 16;
    /**
     * Adapter position of the highlighted background thumbnail, where -1 means none. It is static
     * so the color adapter and the blur button can clear it.
     */
    public static int positionSelect = -1;
    /**
     * Current background adapter, replaced each time the list is refilled. The color adapter
     * refreshes it through this field and checks it for null first.
     */
    public static ListBackgroundAdapter adapter;
    /**
     * Descriptors from the collage factory. Only element 0 is read, for the URL parts and the row
     * count, so the background adapter needs this list to be non-empty before it binds or counts
     * rows.
     */
    private static ArrayList<DataListBackgroundClassic> lisDataCollage = new ArrayList<>();
    /**
     * Highlighted color row. It starts at 0, so the first swatch shows as selected, and becomes -1
     * after a background thumbnail is tapped.
     */
    private static int checkColorPosition = 0;
    private static final String FORMAT_URL = "%s%s%s";
    /**
     * The background adapter's tap handler refreshes this adapter, so it is assigned in loadColor
     * before any thumbnail list exists.
     */
    ListColorAdapter adapterColor;
    @BindView(R.id.image_bkg_cancel)
    ImageView backgroundCancel;
    @BindView(R.id.image_bkg_apply)
    LinearLayout backgroundApply;
    @BindView(R.id.layout_background)
    RelativeLayout layoutBackground;
    @BindView(R.id.linear_container_bkg)
    LinearLayout linearContainer;
    @BindView(R.id.recycle_list_bkg)
    RecyclerView mListBkg;
    @BindView(R.id.recycle_list_color)
    RecyclerView mListColor;
    @BindView(R.id.text_reload_bkg)
    TextView textReload;
    @BindView(R.id.progress_loading_bkg)
    ProgressBar progressLoading;
    @BindView(R.id.btn_blur_background)
    LinearLayout btn_blur_background;
    @BindView(R.id.btnChooseColor)
    ImageView btnChooseColor;

    private ColorPickerDialog mColorPickerDialog;
    private int listViewHeight = 0;
    /**
     * Last color from the picker dialog, used to seed the next dialog; it stays black until a
     * color is chosen.
     */
    private int colorBackgroundCollage = Color.BLACK;
    private PhotoEditorActivity photoEditorActivity;
    /**
     * True when the most recent pick was a color. It is read and reset on the next background
     * pick.
     */
    private boolean isClickColor = false;

    public ListBackground(PhotoEditorActivity photoEditorActivity) {
        this.photoEditorActivity = photoEditorActivity;
        // Binding comes first because init and both loaders use the bound views.
        ButterKnife.bind(this, photoEditorActivity);
        init();
        loadColor();
        loadListBackground();
    }

    private void init() {
        showReload(false);

        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(backgroundCancel, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(backgroundApply, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(textReload, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btn_blur_background, this);
        UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnChooseColor, this);

        // Takes 16 percent of the screen height, truncates it to int, then halves it with integer
        // division. For a height of 1920 this gives 19.2 × 16 = 307.2, cast to 307, then 153.
        listViewHeight = (int) ((SCREEN.height / 100.0f) * PERCENT_HEIGHT_LIST_BACKGROUND) / 2;
        // Each list gets its own layout manager because a RecyclerView layout manager can be
        // attached to only one RecyclerView.
        LinearLayoutManager manager = new LinearLayoutManager(photoEditorActivity, RecyclerView.HORIZONTAL, false);
        mListColor.setHasFixedSize(true);
        mListColor.setLayoutManager(manager);


        LinearLayoutManager manager2 = new LinearLayoutManager(photoEditorActivity, RecyclerView.HORIZONTAL, false);
        mListBkg.setHasFixedSize(true);
        mListBkg.setLayoutManager(manager2);
    }

    private void loadColor() {
        // The color list needs no remote data, so its adapter is attached right away with this
        // panel as the tap listener.
        adapterColor = new ListColorAdapter(photoEditorActivity);
        adapterColor.setListener(this);
        adapterColor.setColumnWith(listViewHeight);
        mListColor.setAdapter(adapterColor);
    }

    private void loadListBackground() {
        // The callback receives the fetched descriptor list. An empty list leaves the old data in
        // place and shows the reload text; otherwise the shared list is replaced and the
        // background adapter is rebuilt.
        new CollageClassicFactory("FOLDER_CACHE_COLLAGE_CLASSIC_BG", "FOLDER_CACHE_COLLAGE_CLASSIC_BG_TIME", photoEditorActivity, (arrayList) -> {
            // This hides the shared loading indicator, which is separate from the panel's own
            // progress bar hidden further down.
            UtilLib.getInstance().hideLoading();
            if (arrayList.isEmpty()) {
                showReload(true);
                return null;
            }
            // Clearing and refilling keeps the same static list object that the background adapter
            // reads from.
            lisDataCollage.clear();
            lisDataCollage.addAll(arrayList);
            fillListBackground();
            hideLoading();
            return null;
        }).checkCacheSky();
    }

    private void loadDataFromCache() {
        if (ExtraUtils.isBlank(getBackgroundDataCached())) {
            if (UtilLib.getInstance().haveNetworkConnection(photoEditorActivity)) {
                requestListBackground();
            } else {
                if (layoutBackground.isShown())
                    T.show(R.string.message_not_connect_network);
                showReload(true);
            }
        } else {
            L.d(TAG, "LOAD [PHOTO FRAMES] FROM CACHED");
            showLoading();
            fillListBackground();
            hideLoading();
        }
    }

    private void cacheBackgroundData(String data) {
        SharePrefUtils.putString("CACHE_LIST_BACKGROUND", data);
    }

    private String getBackgroundDataCached() {
        return SharePrefUtils.getString("CACHE_LIST_BACKGROUND", "");
    }

    private int getLastCached() {
        return SharePrefUtils.getInt("RELOAD_LIST_BACKGROUND", 1);
    }

    private void cachedReloadBackground(int status) {
        SharePrefUtils.putInt("RELOAD_LIST_BACKGROUND", status);
    }

    private void showLoading() {
        progressLoading.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        progressLoading.setVisibility(View.GONE);
    }

    private void requestListBackground() {
        L.d(TAG, "loadListBackground STARTING...");
        showLoading();
        ManagerStorage.getListALL("/background/thumb", new OnListAllListener() {
            @Override
            public void OnSuccessListener(int totalItem) {
                UtilLib.getInstance().hideLoading();
                L.d(TAG, "totalItem = " + totalItem);
                cacheBackgroundData(String.valueOf(totalItem));
                fillListBackground();
                hideLoading();
            }

            @Override
            public void OnFailListener() {
                if (!TextUtils.isEmpty(getBackgroundDataCached())) {
                    fillListBackground();
                } else {
                    showReload(true);
                    if (layoutBackground.isShown())
                        T.show(R.string.message_not_connect_network);
                }
                hideLoading();
            }
        });
    }

    /**
     * Replaces the background adapter with a new one that uses the shared row size and reports
     * taps to this panel; the adapter reads the descriptor list and selection index at bind time.
     */
    private void fillListBackground() {
        Background bk = new Background();
        bk.setHeader(true);
        showReload(false);
        adapter = new ListBackgroundAdapter(photoEditorActivity);
        adapter.setListener(this);
        adapter.setColumnWith(listViewHeight);
        mListBkg.setAdapter(adapter);
    }

    private void showReload(final boolean show) {
        // INVISIBLE rather than GONE keeps the reload text's space in the layout while hidden.
        textReload.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemClicked(int position, View view, Object data) {

        if (data instanceof String) {
            String color = (String) data;
            isClickColor = true;
            photoEditorActivity.setCollageBackgroundColor(color);
            L.d(TAG, "COLOR: " + color);
        } else {
            // The old value is captured before the reset so the download is told whether it
            // follows a color choice.
            boolean isChangeSize = isClickColor;
            isClickColor = false;
            String prefix = lisDataCollage.get(0).getStartLink() + lisDataCollage.get(0).getRoot_folder() + lisDataCollage.get(0).getPrefix();
            String fullPath = prefix + (position) + "." + lisDataCollage.get(0).getFormat();
            photoEditorActivity.downloadBackground(fullPath, isChangeSize);
            L.d(TAG, "Full path: " + fullPath);
        }

    }

    @Override
    public void OnCustomClick(View v, MotionEvent event) {
        switch (v.getId()) {
            // Apply and cancel both just close the panel; neither one reverts the chosen
            // background here.
            case R.id.image_bkg_apply:
            case R.id.image_bkg_cancel:
                borderCancel();
                break;
            // Reload re-runs the factory fetch, the same path the constructor takes.
            case R.id.text_reload_bkg:
                loadListBackground();
                break;

            case R.id.btnChooseColor:
                showDialogSelectColor();
                break;
            // The blur button clears the thumbnail highlight and sets a white background;
            // checkColorPosition is left as it was.
            case R.id.btn_blur_background:
                positionSelect = -1;
                photoEditorActivity.setCollageBackgroundColor("#FFFFFF");
                if (adapter != null) adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * Hides the panel and shows the editor's top toolbar again.
     */
    private void borderCancel() {
        setVisibleBorder(View.GONE);
        photoEditorActivity.getToolsTop().setVisibleLayoutTopPhotoEditor(View.VISIBLE);
    }

    /**
     * The dialog opens at the last chosen color. Each change is applied at once and remembered for
     * the next opening.
     */
    private void showDialogSelectColor() {
        final MyBottomSheetFragment fragment = new MyBottomSheetFragment();
        fragment.setColor(colorBackgroundCollage);
        fragment.show(photoEditorActivity.getSupportFragmentManager(), "Blur");
        fragment.setOnColorChangedListener(colorBackgroundCollage -> {
            this.colorBackgroundCollage = colorBackgroundCollage;
            photoEditorActivity.setCollageBackgroundColor(colorBackgroundCollage);

        });
    }

    /**
     * Returns true when it closed the visible panel, so the caller should not handle the back
     * press itself.
     */
    public boolean onBackPressed() {
        if (layoutBackground.isShown()) {
            borderCancel();
            return true;
        } else {
            return false;
        }
    }

    public void setVisibleBorder(final int visible) {
        // Returns early when the visibility already matches, so repeated calls do not replay the
        // fade-in.
        if (layoutBackground.getVisibility() == visible) return;
        // The change runs through the shared handler helper rather than directly; the fade-in
        // plays only when the panel is shown.
        UtilLib.getInstance().handlerDoWork(new IHandler() {
            @Override
            public void doWork() {
                layoutBackground.setVisibility(visible);
                if (visible == View.VISIBLE) {
                    Animation animation = AnimationUtils.loadAnimation(photoEditorActivity, R.anim.fade_in);
                    layoutBackground.startAnimation(animation);
                }
            }
        });
    }

    /**
     * This is an inner class rather than static so its tap handler can reach the outer color
     * adapter. Each row is a remote background thumbnail whose URL is built from the first
     * descriptor and the row position.
     */
    class ListBackgroundAdapter extends RecyclerView.Adapter<ListBackgroundAdapter.Holder> {
        private Context mContext;
        private int mColumnWith = 0;
        private int totalBackground = 0;
        private OnRecyclerClickListener mListener;
        private ListPhotoBackground listBkg;
        private Animation anim;

        ListBackgroundAdapter(Context context) {
            mContext = context;
            totalBackground = Integer.parseInt(SharePrefUtils.getString("CACHE_LIST_BACKGROUND", "0"));
            anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in_lib_sticker);
        }

        void setColumnWith(int columnWith) {
            this.mColumnWith = columnWith;
        }

        void setListener(OnRecyclerClickListener listener) {
            mListener = listener;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_list_background, parent, false);
            return new Holder(view);
        }

        @Override
        public void onBindViewHolder(Holder holder, final int position) {
            // Thumbnail files are numbered from 1
            String preFix = lisDataCollage.get(0).getStartLink() + lisDataCollage.get(0).getRoot_folder() + lisDataCollage.get(0).getFolder_thumb() + lisDataCollage.get(0).getPrefix();
            // Position 0 loads startLink + root folder + thumb folder + prefix + "1." + format.
            String bkgUrl = preFix + (position + 1) + "." + lisDataCollage.get(0).getFormat();
            Log.d("LINK_CLASSIC", "bkgUrl=" + bkgUrl);
            // A new tap handler is attached on every bind so that it captures the current
            // position.
            UtilLib.getInstance().setOnCustomTouchViewScale(holder.imgBackground, this.getClick(position));
            ExtraUtils.displayImage(mContext,
                    holder.imgBackground,
                    bkgUrl,
                    R.drawable.no_image_list_background,
                    R.drawable.no_image_list_background);

            // Only the row that matches the shared selection shows its frame; recycled rows are
            // reset to GONE.
            if (positionSelect == position) {
                holder.rlFrameState.setVisibility(View.VISIBLE);
            } else {
                holder.rlFrameState.setVisibility(View.GONE);
            }
        }

        /**
         * On a tap it remembers the old selection, clears the color highlight and refreshes the
         * whole color list, then stores the new selection. It reports position + 1 with null data
         * so onItemClicked takes the background path, and finally redraws the old and new rows.
         */
        private OnCustomClickListener getClick(final int position) {
            return new OnCustomClickListener() {
                @Override
                public void OnCustomClick(View v, MotionEvent event) {
                    if (mListener != null) {
                        int tempCheckPos = positionSelect;
                        checkColorPosition = -1;
                        adapterColor.notifyDataSetChanged();
                        positionSelect = position;
                        mListener.onItemClicked(position + 1, v, null);
                        notifyItemChanged(tempCheckPos);
                        notifyItemChanged(positionSelect);
                    }
                }
            };
        }


        @Override
        public int getItemCount() {
            // Rows run from 0 to total - 2, so a total of 10 gives 9 rows, loading thumbnails 1 to
            // 9.
            return lisDataCollage.get(0).getTotal() - 1;
        }

        /**
         * Holder for one thumbnail row; ButterKnife binds its two views in the constructor.
         */
        class Holder extends RecyclerView.ViewHolder {
            @BindView(R.id.image_background)
            RoundedImageView imgBackground;
            @BindView(R.id.rlFrameState)
            RelativeLayout rlFrameState;

            Holder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }

    /**
     * Static adapter over the fixed color table in AppConst. It reaches the background adapter
     * only through the static adapter field.
     */
    static class ListColorAdapter extends RecyclerView.Adapter<ListColorAdapter.ViewHolder> {

        private int mColumnWith = 0;
        private OnRecyclerClickListener mListener;
        private Context mContext;

        ListColorAdapter(Context context) {
            mContext = context;
        }

        void setListener(OnRecyclerClickListener listener) {
            mListener = listener;
        }

        void setColumnWith(int columnWith) {
            this.mColumnWith = columnWith;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_background_color, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Table entries are used without a leading "#", so one is prepended. parseColor throws
            // IllegalArgumentException if the result is not a color format it accepts.
            final String colorStr = "#" + AppConst.COLLAGE_COLOR_BKG[position];
            holder.itemColorCollage.setColorFilter(Color.parseColor(colorStr));
            UtilLib.getInstance().setOnCustomTouchViewScale(holder.viewColor, this.getClick(position, colorStr));

            // The selected swatch shows its mark and grows from 1.0 to 1.2 times its size over 50
            // ms. Other rows shrink back to 1.0, which undoes an earlier enlargement on a recycled
            // view.
            if (position == checkColorPosition) {
                holder.viewColorSelect.setVisibility(View.VISIBLE);
                ViewAnimator.animate(holder.viewColor).scale(1.0f, 1.2f).duration(50).start();
            } else {
                holder.viewColorSelect.setVisibility(View.GONE);
                ViewAnimator.animate(holder.viewColor).scale(1.0f).duration(50).start();
            }
        }

        /**
         * On a tap it swaps the color selection, clears the background selection and reports the
         * color string so onItemClicked applies it. It then redraws the old and new color rows and
         * the whole background list, so any thumbnail frame disappears.
         */
        private OnCustomClickListener getClick(final int position, final Object data) {
            return new OnCustomClickListener() {
                @Override
                public void OnCustomClick(View v, MotionEvent event) {
                    if (mListener != null) {
                        int tempColorPos = checkColorPosition;
                        checkColorPosition = position;
                        positionSelect = -1;
                        mListener.onItemClicked(position, v, data);
                        notifyItemChanged(tempColorPos);
                        if (adapter != null) adapter.notifyDataSetChanged();
                        notifyItemChanged(checkColorPosition);
                    }
                }
            };
        }

        @Override
        public int getItemCount() {
            // One row per entry of the color table.
            return AppConst.COLLAGE_COLOR_BKG.length;
        }

        /**
         * Static holder; ButterKnife binds its three views in the constructor.
         */
        static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.view_color)
            RelativeLayout viewColor;
            @BindView(R.id.viewColorSelect)
            ImageView viewColorSelect;
            @BindView(R.id.itemColorCollage)
            ImageView itemColorCollage;

            ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
