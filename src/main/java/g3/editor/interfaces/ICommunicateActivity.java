/*
 * Lets a component push tagged data to its activity and pull data back.
 */
package g3.editor.interfaces;

import g3.editor.enums.Redirect;

public interface ICommunicateActivity {
    void onPassDataToActivity(Redirect redirect, Object data, int value);

    Object getDataFromActivity();
}
