/*
 * Builds and drives a collage view. init or a cell-count change decodes the photo paths on the
 * calling thread, then createCells on the main thread makes one CollageItemContainer per cell
 * inside viewBorder. Each time viewBorder lays out, layoutCells takes a rect set from getLayouts
 * for the cell count and layout index, insets it by the space gap and places each cell, so layout
 * index, space and corner only take effect through a new layout pass. Touching a cell makes it the
 * selected one that the rotate, zoom, flip and change-photo calls act on, and dragging moves its
 * photo. Events go out through the activity listener, and held rotate and zoom buttons share one
 * repeating main-thread runnable.
 */
package com.collage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.collage.collageinterface.ListenerManagerCollageForActivity;
import com.collage.customview.CollageItemContainer;
import com.collage.enums.TYPE_PHOTO_EDITOR;
import com.collage.enums.TYPE_ROTATE;
import com.collage.enums.TYPE_ZOOM;

import java.util.ArrayList;
import java.util.List;

/**
 * The collage: a square (or, for a frame, the frame's size) of cells, one photo each, laid out by
 * one of the layouts of its cell count. The layouts of n cells are numbered from 1, in the order
 * of the thumbnails assets/layout/n/1.png, 2.png, ... that ListLayout shows. The cells sit in the
 * border view, which the size setting shrinks inside the background; space puts a gap between and
 * around the cells, corner rounds them. Tapping a cell selects it for the cell tools (rotate,
 * zoom, flip, change photo); dragging moves its photo.
 */
public class ManagerCollage extends FrameLayout {
    /**
     * Upper ends of the corner and space sliders. layoutCells turns corner 100 into a radius of
     * half the cell's shorter side, and space 100 into a gap of a tenth of the border view's
     * shorter side.
     */
    private static final int MAX_PROGRESS_CORNER = 100;
    private static final int MAX_PROGRESS_SPACE = 100;

    /**
     * Main-looper handler with two jobs: it moves work from background callers onto the UI thread,
     * and it drives the 10 ms repeat of held rotate and zoom buttons.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Parent of all cells. Its own onLayout is replaced by layoutCells, so a requestLayout on it
     * is what re-places the cells after a change of layout, space or corner; sizeChange scales it
     * as a whole.
     */
    private final FrameLayout viewBorder;
    /**
     * Cells in index order, rebuilt by createCells; cell i takes rect i of the current layout and
     * path i of pathList.
     */
    private final ArrayList<CollageItemContainer> listCollage = new ArrayList<>();
    private ListenerManagerCollageForActivity listener;
    private TYPE_PHOTO_EDITOR typePhotoEditor = TYPE_PHOTO_EDITOR.PHOTO_COLLAGE;
    private ArrayList<String> pathList = new ArrayList<>();
    /**
     * Photo that createCells puts in the first cell when no path decoded for it.
     */
    private Bitmap bitmapOrigin;
    /**
     * onDraw stretches this over the whole view, covering the background colour; null lets the
     * colour show.
     */
    private Bitmap backgroundBitmap;
    /**
     * Target size for decode; 0 or less falls back to 1080 there.
     */
    private int maxSizePhoto;
    private int totalCollageItemContainer;
    /**
     * 1-based index into getLayouts(totalCollageItemContainer); a value out of range is drawn as
     * layout 1.
     */
    private int indexDefineCollage = 1;
    private int corner = 0;
    private int space = 10;
    /**
     * Cell the tools act on. It is null after createCells until a cell is touched or set.
     */
    private CollageItemContainer selected;
    private boolean isMaskShow = false;
    private Runnable runnableRepeat;
    /**
     * Last raw screen position of the touch, so each ACTION_MOVE passes the cell only the step
     * since the previous event.
     */
    private float lastX;
    private float lastY;

    public ManagerCollage(Context context) {
        this(context, null);
    }

    public ManagerCollage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A FrameLayout skips onDraw unless this is cleared, and onDraw is needed to paint the
        // background bitmap.
        setWillNotDraw(false);
        // The border view places its children only through layoutCells, without FrameLayout's own
        // child layout; layoutCells measures each cell exactly before placing it.
        viewBorder = new FrameLayout(context) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                layoutCells(right - left, bottom - top);
            }
        };
        addView(viewBorder, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * total 0 means one cell per photo. May be called off the main thread: the photos are decoded
     * here, the cells are made on the main thread.
     */
    public void init(Activity activity, int width, ArrayList<String> paths, int total, int indexDefine,
                     TYPE_PHOTO_EDITOR type, ListenerManagerCollageForActivity listener) {
        this.listener = listener;
        this.typePhotoEditor = type;
        this.maxSizePhoto = width;
        // Copied so later changes to the caller's list don't alter the cells; null counts as no
        // photos.
        this.pathList = paths == null ? new ArrayList<>() : new ArrayList<>(paths);
        // Example: total 0 with three paths gives three cells; total 0 with no paths gives one
        // empty cell.
        this.totalCollageItemContainer = total > 0 ? total : Math.max(1, pathList.size());
        this.indexDefineCollage = indexDefine;
        // Decoding runs on the calling thread, which may be a background one; only the view work
        // is moved to the main thread.
        final Bitmap[] bitmaps = decodeAll(pathList);
        // On the main thread this runs at once, so the cells exist when init returns; from any
        // other thread they appear when the posted task runs.
        runOnMain(() -> createCells(bitmaps));
    }

    public void setBitmapOrigin(Bitmap bitmap) {
        this.bitmapOrigin = bitmap;
    }

    /** Photos whose path changed are loaded again into their cells. */
    public void loadPhotoFromList(ArrayList<String> paths) {
        // Only indexes present in both lists are checked. A changed path is decoded and loaded,
        // which resets that cell's move, zoom and turn.
        for (int i = 0; i < listCollage.size() && i < paths.size(); i++) {
            CollageItemContainer item = listCollage.get(i);
            String path = paths.get(i);
            if (path != null && !path.equals(item.getPathFile())) {
                setPhotoOf(item, path, decode(path));
            }
        }
        // Kept whole, including paths past the cell count, so a later cell-count change can fill
        // new cells from it.
        pathList = new ArrayList<>(paths);
    }

    /** Frame mode: puts the photo in the selected cell (the first when none) and returns it. */
    public Bitmap changePhoto(String path, boolean ws) {
        // Decoded on the calling thread, while the cell itself is updated on the main thread. The
        // bitmap is also returned to the caller, and it is null when decoding fails.
        Bitmap bitmap = decode(path);
        CollageItemContainer item = cellForChange();
        if (item != null) runOnMain(() -> setPhotoOf(item, path, bitmap));
        return bitmap;
    }

    public Bitmap changePhoto(Bitmap bitmap, boolean ws) {
        CollageItemContainer item = cellForChange();
        // Keeps the cell's path and only swaps the picture.
        if (item != null) runOnMain(() -> setPhotoOf(item, item.getPathFile(), bitmap));
        return bitmap;
    }

    private CollageItemContainer cellForChange() {
        if (selected != null) return selected;
        return listCollage.isEmpty() ? null : listCollage.get(0);
    }

    /** Chooses layout index of the current cell count; the views follow on postRequestLayout... */
    public void resizeAllViewItemCollage(int index) {
        // Only stored; nothing is re-placed until viewBorder lays out again.
        indexDefineCollage = index;
    }

    public void postRequestLayoutAndInvalidateListCollage() {
        runOnMain(() -> {
            // Relayout of the border view reruns layoutCells with the current index, space and
            // corner.
            viewBorder.requestLayout();
            for (CollageItemContainer item : listCollage) {
                item.requestLayout();
                item.invalidate();
            }
            invalidate();
        });
    }

    public void indexDefineCollageChange(int index) {
        resizeAllViewItemCollage(index);
        postRequestLayoutAndInvalidateListCollage();
    }

    public void totalCollageItemContainerChange(int total, int index) {
        // Keeps at least one cell. All paths are decoded again and every cell is rebuilt, so the
        // selection and each photo's move, zoom and turn are dropped.
        totalCollageItemContainer = Math.max(1, total);
        indexDefineCollage = index;
        final Bitmap[] bitmaps = decodeAll(pathList);
        runOnMain(() -> createCells(bitmaps));
    }

    public int getIndexDefineCollage() {
        return indexDefineCollage;
    }

    /** Frame mode: the collage takes the frame's size. */
    public void onLayoutChange(int width, int height) {
        runOnMain(() -> {
            // Needs layout params from a parent. The new size reaches layoutCells through the next
            // layout pass and is reported by onSizeChanged.
            getLayoutParams().width = width;
            getLayoutParams().height = height;
            requestLayout();
        });
    }

    public View getViewBorder() {
        return viewBorder;
    }

    /** 100 is full size; less shrinks the cells inside the background, more enlarges them. */
    public void sizeChange(int progress) {
        // Progress below 10 is held at 10, so the cells never shrink under a tenth. Example: 50
        // gives scale 0.5 about the view's centre pivot.
        float scale = Math.max(progress, 10) / 100f;
        viewBorder.setScaleX(scale);
        viewBorder.setScaleY(scale);
    }

    public void cornerChange(int progress) {
        corner = progress;
        // The radius is applied per cell in layoutCells, hence a relayout rather than a plain
        // invalidate.
        viewBorder.requestLayout();
    }

    public void spaceChange(int progress) {
        space = progress;
        // The gap in pixels is worked out in layoutCells from the border view's current size.
        viewBorder.requestLayout();
    }

    public int getCorner() {
        return corner;
    }

    public int getSpace() {
        return space;
    }

    public int getMaxProgressCorner() {
        return MAX_PROGRESS_CORNER;
    }

    public int getMaxProgressSpace() {
        return MAX_PROGRESS_SPACE;
    }

    public void setBackgroundColorCollage(int color) {
        // The bitmap is dropped because onDraw would otherwise paint it over the new colour.
        backgroundBitmap = null;
        setBackgroundColor(color);
        invalidate();
    }

    /** null goes back to the background colour. */
    public void setBackgroundBitmapCollage(Bitmap bitmap) {
        backgroundBitmap = bitmap;
        invalidate();
    }

    public void setCollageItemContainerIsSelected(CollageItemContainer item) {
        selected = item;
        updateMask();
    }

    public void showHideLayoutMaskBlack(boolean isShow) {
        isMaskShow = isShow;
        updateMask();
    }

    public void rotateL() {
        // Queued on the cell's message queue. Turns the photo 90 degrees anticlockwise about the
        // cell's centre.
        if (selected != null) selected.post(() -> rotateSelected(-90));
    }

    public void rotateR() {
        if (selected != null) selected.post(() -> rotateSelected(90));
    }

    public void flipH() {
        // flipSelected has no null check of its own, so both flip entry points test selected
        // first.
        if (selected != null) flipSelected(true);
    }

    public void flipV() {
        if (selected != null) flipSelected(false);
    }

    /** Turns the selected cell's photo 1 degree every 10 ms until rotateStop. */
    public void rotateStart(TYPE_ROTATE type) {
        // ROTATE_L gives -1 degree per tick; the other direction gives +1.
        final float step = type == TYPE_ROTATE.ROTATE_L ? -1f : 1f;
        startRepeat(() -> rotateSelected(step));
    }

    public void rotateStop() {
        stopRepeat();
    }

    /** Zooms the selected cell's photo 2% every 10 ms until zoomStop. */
    public void zoomStart(TYPE_ZOOM type) {
        // ZOOM_IN multiplies the scale by 1.02 per tick and the other direction divides by it, so
        // one tick in and one tick out cancel.
        final float factor = type == TYPE_ZOOM.ZOOM_IN ? 1.02f : 1f / 1.02f;
        startRepeat(() -> zoomSelected(factor));
    }

    public void zoomStop() {
        stopRepeat();
    }

    private void rotateSelected(float degrees) {
        // selected can become null between ticks, for example after createCells, so each tick
        // checks it.
        if (selected != null) selected.rotate(degrees);
    }

    private void zoomSelected(float factor) {
        if (selected != null) selected.zoom(factor);
    }

    private void flipSelected(boolean horizontal) {
        selected.flip(horizontal);
    }

    private void startRepeat(final Runnable step) {
        // Only one repeat runs at a time: a new start cancels any earlier one, so held buttons
        // can't stack.
        stopRepeat();
        runnableRepeat = new Runnable() {
            @Override
            public void run() {
                step.run();
                // Schedules itself again after each step, and keeps running until stopRepeat
                // removes this exact instance from the handler.
                handler.postDelayed(this, 10);
            }
        };
        // The first step runs on the next turn of the main loop, not after 10 ms.
        handler.post(runnableRepeat);
    }

    private void stopRepeat() {
        if (runnableRepeat != null) {
            // removeCallbacks matches by instance, which is why the runnable is kept in a field.
            handler.removeCallbacks(runnableRepeat);
            runnableRepeat = null;
        }
    }

    private void updateMask() {
        for (CollageItemContainer item : listCollage) {
            // Dimming only shows while the mask flag is on and a cell is selected. The selected
            // cell gets an outline instead of the dim, as drawn in CollageItemContainer.onDraw.
            item.setMask(isMaskShow && selected != null, item == selected);
        }
    }

    private void createCells(Bitmap[] bitmaps) {
        // Old cells and the selection are dropped first, so no tool acts on a removed cell.
        viewBorder.removeAllViews();
        listCollage.clear();
        selected = null;
        for (int i = 0; i < totalCollageItemContainer; i++) {
            final CollageItemContainer item = new CollageItemContainer(getContext(), i);
            // Cells past the end of the paths get no path, and cells past the end of the decoded
            // bitmaps stay empty.
            String path = i < pathList.size() ? pathList.get(i) : null;
            Bitmap bitmap = i < bitmaps.length ? bitmaps[i] : null;
            // Only the first cell can fall back to bitmapOrigin.
            if (i == 0 && bitmap == null && bitmapOrigin != null) bitmap = bitmapOrigin;
            setPhotoOf(item, path, bitmap);
            // One listener serves all cells; the touched cell arrives as the view argument.
            item.setOnTouchListener(this::onTouchCell);
            listCollage.add(item);
            viewBorder.addView(item);
        }
        viewBorder.requestLayout();
    }

    private boolean onTouchCell(View view, MotionEvent event) {
        CollageItemContainer item = (CollageItemContainer) view;
        // Returning true on ACTION_DOWN claims the gesture, so the move and up events come to this
        // cell.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the deltas don't depend on where the cell sits in the
                // border view.
                lastX = event.getRawX();
                lastY = event.getRawY();
                selected = item;
                // Touching turns the mask on, so the other cells dim and this one is outlined.
                isMaskShow = true;
                updateMask();
                if (listener != null) {
                    listener.OnItemImageViewCollageTouch(true);
                    // In frame mode, the frame over the collage is made half transparent while the
                    // cell is held, and back to full on release.
                    if (typePhotoEditor == TYPE_PHOTO_EDITOR.PHOTO_FRAME) listener.OnChangeAlphaLayoutFrame(0.5f);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example: raw x going from 200 to 215 moves the photo 15 px right inside the
                // cell.
                item.move(event.getRawX() - lastX, event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like a release, so the frame alpha is restored and the cell is
            // still reported as chosen.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    if (typePhotoEditor == TYPE_PHOTO_EDITOR.PHOTO_FRAME) listener.OnChangeAlphaLayoutFrame(1f);
                    listener.onItemImageSelect(item, item.getIndex());
                }
                return true;
        }
        return false;
    }

    private void setPhotoOf(CollageItemContainer item, String path, Bitmap bitmap) {
        item.setPhoto(path, bitmap);
    }

    /** Places the cells of the current layout in a width x height border view. */
    private void layoutCells(int width, int height) {
        // Skips the pass before the border view has a size.
        if (width <= 0 || height <= 0) return;
        List<float[][]> layouts = getLayouts(totalCollageItemContainer);
        // Example: 4 cells give 5 layouts, so an index of 0 or 6 falls back to layout 1, the grid.
        int index = indexDefineCollage >= 1 && indexDefineCollage <= layouts.size() ? indexDefineCollage : 1;
        float[][] rects = layouts.get(index - 1);
        // The gap scales with the border: space 10 on a 1000 x 1000 border gives 10 px.
        float gap = space * Math.min(width, height) / 1000f;
        for (int i = 0; i < listCollage.size(); i++) {
            CollageItemContainer item = listCollage.get(i);
            // Clamped so that a cell list longer than the layout, as between a count change and
            // the rebuild, shares the last rect instead of indexing past the end.
            float[] r = rects[Math.min(i, rects.length - 1)];
            // Left and top always move in by the gap, but right and bottom only at the outer
            // border (value 1), so each inner seam gets exactly one gap. With a 10 px gap on a
            // 1000 px square, {0,0,0.5,1} becomes 10,10,500,990 and {0.5,0,1,1} becomes
            // 510,10,990,990.
            int l = Math.round(r[0] * width + gap);
            int t = Math.round(r[1] * height + gap);
            int rr = Math.round(r[2] * width - (r[2] >= 1f ? gap : 0));
            int b = Math.round(r[3] * height - (r[3] >= 1f ? gap : 0));
            // Keeps each cell at least 1 px wide and tall when the gap eats the whole rect.
            rr = Math.max(l + 1, rr);
            b = Math.max(t + 1, b);
            item.measure(MeasureSpec.makeMeasureSpec(rr - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
            item.layout(l, t, rr, b);
            // The radius is corner/200 of the shorter side: corner 50 on a 480 x 300 cell gives 75
            // px, and corner 100 gives half the short side, which rounds it fully.
            item.setCorner(corner / 200f * Math.min(rr - l, b - t));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reports only real sizes, so the activity never receives a zero size during the first
        // passes.
        if (listener != null && w > 0 && h > 0) listener.updateSize(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (backgroundBitmap != null) {
            // Stretched to the view, ignoring the bitmap's aspect. The cells draw after onDraw, so
            // they sit on top.
            canvas.drawBitmap(backgroundBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    /**
     * The layouts of count cells, each cell a rect {left, top, right, bottom} of the unit square:
     * 1 cell: the whole square; more: a grid, side-by-side columns, stacked rows, and from 3 cells
     * one big cell left or on top with the others beside or under it.
     */
    public static List<float[][]> getLayouts(int count) {
        List<float[][]> layouts = new ArrayList<>();
        // Zero or one cell has a single layout: the whole square.
        if (count <= 1) {
            layouts.add(new float[][]{{0, 0, 1, 1}});
            return layouts;
        }
        // The order here sets the 1-based layout numbers. With 4 or more cells, layout 1 is the
        // grid, then columns, rows, big-left and big-top; with 3 cells the list starts at columns;
        // with 2 only columns and rows exist.
        if (count >= 4) layouts.add(grid(count));
        layouts.add(strips(count, true));
        layouts.add(strips(count, false));
        if (count >= 3) {
            layouts.add(bigAndRest(count, true));
            layouts.add(bigAndRest(count, false));
        }
        return layouts;
    }

    private static float[][] grid(int count) {
        // Columns are the rounded-up square root, and the last row spreads its remaining cells
        // over the full width. Example: 5 cells give 3 columns and 2 rows; cell 4 is in row 1,
        // which holds 2 cells, so its rect is {0.5, 0.5, 1, 1}.
        int cols = (int) Math.ceil(Math.sqrt(count));
        int rows = (int) Math.ceil(count / (float) cols);
        float[][] rects = new float[count][];
        for (int i = 0; i < count; i++) {
            int row = i / cols;
            int inRow = row == rows - 1 ? count - row * cols : cols;
            int col = i - row * cols;
            rects[i] = new float[]{col / (float) inRow, row / (float) rows, (col + 1) / (float) inRow, (row + 1) / (float) rows};
        }
        return rects;
    }

    private static float[][] strips(int count, boolean columns) {
        float[][] rects = new float[count][];
        for (int i = 0; i < count; i++) {
            float a = i / (float) count;
            float b = (i + 1) / (float) count;
            rects[i] = columns ? new float[]{a, 0, b, 1} : new float[]{0, a, 1, b};
        }
        return rects;
    }

    private static float[][] bigAndRest(int count, boolean left) {
        float[][] rects = new float[count][];
        // The big cell takes half the square: the left half, or the top half.
        rects[0] = left ? new float[]{0, 0, 0.5f, 1} : new float[]{0, 0, 1, 0.5f};
        int rest = count - 1;
        for (int i = 0; i < rest; i++) {
            // The other count - 1 cells split the remaining half evenly, stacked in the right half
            // or side by side in the bottom half. Example: 3 cells with left give {0.5,0,1,0.5}
            // and {0.5,0.5,1,1}.
            float a = i / (float) rest;
            float b = (i + 1) / (float) rest;
            rects[i + 1] = left ? new float[]{0.5f, a, 1, b} : new float[]{a, 0.5f, b, 1};
        }
        return rects;
    }

    private Bitmap[] decodeAll(List<String> paths) {
        // Same length and order as the paths; a null path or an unreadable file leaves a null
        // entry.
        Bitmap[] bitmaps = new Bitmap[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            bitmaps[i] = decode(paths.get(i));
        }
        return bitmaps;
    }

    /** Decoded at a size near the collage's width, so nine photos fit in memory. */
    private Bitmap decode(String path) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the image size, no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        int target = maxSizePhoto > 0 ? maxSizePhoto : 1080;
        // Doubles the sample while both sides would stay at or above the target, so the shorter
        // side ends between the target and twice it whenever the photo is big enough. Example:
        // 4000 x 3000 with target 1080 gives sample 2 (2000 x 1500), because sample 4 would make
        // the width 1000; smaller photos keep sample 1.
        while (options.outWidth / (sample * 2) >= target && options.outHeight / (sample * 2) >= target) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    private void runOnMain(Runnable runnable) {
        // Runs inline when already on the main thread, so calls made there keep their order; from
        // other threads the task is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
