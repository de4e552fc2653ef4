/*
 * Pairs one sticker's image address with the folder data its lock depends on. StickerDataFactory
 * gives the same FolderInfo instance to every sticker of a folder, so that data is shared rather
 * than held per item.
 */
package g3.module.libstickermagic.entities.sticker;

import java.util.Objects;

/** One sticker image and the folder it belongs to (for its lock: folder name and free count). */
public class ItemStickerModel {
    private final String urlImage;
    private final FolderInfo itemStickerModel;

    public ItemStickerModel(String urlImage, FolderInfo itemStickerModel) {
        this.urlImage = urlImage;
        this.itemStickerModel = itemStickerModel;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public FolderInfo getItemStickerModel() {
        return itemStickerModel;
    }

    @Override
    public boolean equals(Object o) {
        // Only the address counts. Two items with equal addresses are equal whatever folder data
        // they carry, and two items whose addresses are both null are also equal.
        return o instanceof ItemStickerModel && Objects.equals(urlImage, ((ItemStickerModel) o).urlImage);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(urlImage);
    }

    public static class FolderInfo {
        public final String folder;
        public final int size_free;

        public FolderInfo(String folder, int size_free) {
            this.folder = folder;
            this.size_free = size_free;
        }
    }
}
