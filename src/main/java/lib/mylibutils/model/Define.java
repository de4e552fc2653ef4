package lib.mylibutils.model;

import java.io.Serializable;

/**
 * One collage layout of a frame category: the frames numbered start..end (inclusive) use layout
 * indexDefineCollage of the grid with totalCollageItemContainer cells.
 */
public class Define implements Serializable {
    private int start;
    private int end;
    private int indexDefineCollage;
    private int totalCollageItemContainer;

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    public int getIndexDefineCollage() {
        return indexDefineCollage;
    }

    public int getTotalCollageItemContainer() {
        return totalCollageItemContainer;
    }
}
