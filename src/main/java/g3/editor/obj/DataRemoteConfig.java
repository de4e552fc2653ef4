/*
 * Plain holder for two settings, an integer menu switch and a string for the native ad type, each
 * read and written through a getter and setter named after its field.
 */
package g3.editor.obj;

public class DataRemoteConfig {


    private int switch_type_main_menu;
    private String type_ads_native_menu;

    public String getType_ads_native_menu() {
        return type_ads_native_menu;
    }

    public void setType_ads_native_menu(String type_ads_native_menu) {
        this.type_ads_native_menu = type_ads_native_menu;
    }

    public int getSwitch_type_main_menu() {
        return switch_type_main_menu;
    }

    public void setSwitch_type_main_menu(int switch_type_main_menu) {
        this.switch_type_main_menu = switch_type_main_menu;
    }
}
