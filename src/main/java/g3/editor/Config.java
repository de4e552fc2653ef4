/*
 * Lazily created singleton that downloads a config string from AppConst.API_CONFIG and caches it
 * in shared preferences, with a stored counter that can skip calls. getConfigFromAPI compares that
 * counter with COUNT; with COUNT at 0 and the counter at its default 0, every call goes to the
 * network. A successful non-empty response is saved under KEY_SAVE_API_CONFIG, and getDataAPI
 * parses that cached JSON into Data.
 */
package g3.editor;

import android.app.Activity;

import com.google.gson.Gson;

import lib.managerstorage.ManagerStorage;
import lib.managerstorage.OnGetStringFromUrlListener;
import lib.mylibutils.MyLog;
import lib.mylibutils.model.Data;

import mylibsutil.util.SharePrefUtils;

public class Config {
    private static Config config;
    private String TAG = Config.class.getSimpleName();

    public static Config getInstance() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }

    private final int COUNT = 0;

    public void getConfigFromAPI(Activity activity) {
        int countRequestUpdate = SharePrefUtils.getInt("COUNT_REQUEST_API", 0);
        MyLog.d(TAG, "getConfigFromAPI countRequestUpdate = " + countRequestUpdate);
        if (countRequestUpdate < COUNT) {
            countRequestUpdate ++;
            SharePrefUtils.putInt("COUNT_REQUEST_API", countRequestUpdate);
            return;
        }
        ManagerStorage.getStringFromUrl(activity, AppConst.API_CONFIG, new OnGetStringFromUrlListener() {
            @Override
            public void OnSuccessListener(String response) {
                // The counter is reset on any success; an empty body leaves the previously cached
                // config in place.
                SharePrefUtils.putInt("COUNT_REQUEST_API", 0);
                if (!response.isEmpty()) {
                    SharePrefUtils.putString(AppConst.KEY_SAVE_API_CONFIG, response);
                }
                MyLog.d(TAG, "getConfigFromAPI API_CONFIG = " + response);
            }

            @Override
            public void OnFailListener() {

            }
        });
    }

    private Data getDataAPI() {
        String value = SharePrefUtils.getString(AppConst.KEY_SAVE_API_CONFIG, "");
        // Returns null when nothing has been cached yet.
        if (value.isEmpty()) return null;
        return new Gson().fromJson(value, Data.class);
    }
}
