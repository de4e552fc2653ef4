package g3.module.ezfiltermagic.core;

/**
 * A stage of a render pipeline, with the size of what it last drew. gLRender is the stage that drew last.
 */
public class GLRender {
    public static GLRender gLRender;

    protected int width;
    protected int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
