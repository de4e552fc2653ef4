/*
 * Data holder describing one promoted app entry: names and descriptions in two language variants
 * (suffixes vi and en), an update URL, a package name, an icon and three cover image URLs, an
 * event key, and per-language button labels. Every field has a plain getter and setter whose name
 * repeats the snake_case field name, and nothing in the class validates, converts or derives any
 * value.
 */
package g3.editor.obj;

public class MoreApp {

    /**
     * Text fields come in _vi and _en pairs; callers choose which member of a pair to show,
     * nothing here picks one.
     */
    private String name_vi;
    private String name_en;
    /**
     * Stored exactly as given; nothing here checks that the URL or package name is well formed or
     * non-null.
     */
    private String url_update_app;
    private String package_name;
    private String url_icon;
    private String small_cover;
    /**
     * The accessors carry the same spelling as this field, so renaming it means renaming
     * getLager_cover and setLager_cover together.
     */
    private String lager_cover;
    private String full_cover;
    private String description_vi;
    private String description_en;
    /**
     * Held as an opaque string; this class never reads it itself.
     */
    private String key_send_event_firebase;
    private String txt_on_button_action_en;
    private String txt_on_button_action_vi;

    public String getTxt_on_button_action_vi() {
        return txt_on_button_action_vi;
    }

    public void setTxt_on_button_action_vi(String txt_on_button_action_vi) {
        this.txt_on_button_action_vi = txt_on_button_action_vi;
    }

    public String getTxt_on_button_action_en() {
        return txt_on_button_action_en;
    }

    public void setTxt_on_button_action_en(String txt_on_button_action_en) {
        this.txt_on_button_action_en = txt_on_button_action_en;
    }

    public String getKey_send_event_firebase() {
        return key_send_event_firebase;
    }

    public void setKey_send_event_firebase(String key_send_event_firebase) {
        this.key_send_event_firebase = key_send_event_firebase;
    }

    public String getDescription_en() {
        return description_en;
    }

    public void setDescription_en(String description_en) {
        this.description_en = description_en;
    }

    public String getDescription_vi() {
        return description_vi;
    }

    public void setDescription_vi(String description_vi) {
        this.description_vi = description_vi;
    }

    public String getSmall_cover() {
        return small_cover;
    }

    public void setSmall_cover(String small_cover) {
        this.small_cover = small_cover;
    }

    public String getLager_cover() {
        return lager_cover;
    }

    public void setLager_cover(String lager_cover) {
        this.lager_cover = lager_cover;
    }

    public String getFull_cover() {
        return full_cover;
    }

    public void setFull_cover(String full_cover) {
        this.full_cover = full_cover;
    }

    public String getName_vi() {
        return name_vi;
    }

    public void setName_vi(String name_vi) {
        this.name_vi = name_vi;
    }

    public String getName_en() {
        return name_en;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public String getUrl_icon() {
        return url_icon;
    }

    public void setUrl_icon(String url_icon) {
        this.url_icon = url_icon;
    }

    public String getUrl_update_app() {
        return url_update_app;
    }

    public void setUrl_update_app(String url_update_app) {
        this.url_update_app = url_update_app;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }
}
