/*
 * Each sort tab icon constant carries a fixed name string, set once in the constructor and read
 * back through getValue.
 */
package g3.editor.enums;

public enum SortTabIcon {
    NONE(""),
    TATTOO("Tattoo"),
    ANIME("EyesEmotion"),
    GHOSTY("Halloween"),
    CROWN("Crown"),
    SIX_PACK("SixPack"),
    FLOWER_CROWN("FlowerCrown");

    private String value;

    SortTabIcon(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
