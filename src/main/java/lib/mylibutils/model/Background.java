package lib.mylibutils.model;

/**
 * An entry of the background list; a header entry stands for the list's first row.
 */
public class Background {
    private boolean header;

    public void setHeader(boolean header) {
        this.header = header;
    }
}
