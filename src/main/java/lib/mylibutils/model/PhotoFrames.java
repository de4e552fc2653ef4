package lib.mylibutils.model;

import java.io.Serializable;
import java.util.List;

/**
 * A frame category: its files are startLink + folder + "%2Fframe_<n>.png" for n = 1..totalImage;
 * photoFramePosition is the 1-based frame chosen, defines say which collage layout each frame uses.
 */
public class PhotoFrames implements Serializable {
    private String folder;
    private String startLink;
    private int totalImage;
    private int photoFramePosition = 1;
    private List<Define> defines;

    public String getFolder() {
        return folder;
    }

    public String getStartLink() {
        return startLink;
    }

    public int getTotalImage() {
        return totalImage;
    }

    public List<Define> getDefines() {
        return defines;
    }

    public int getPhotoFramePosition() {
        return photoFramePosition;
    }

    public void setPhotoFramePosition(int photoFramePosition) {
        this.photoFramePosition = photoFramePosition;
    }
}
