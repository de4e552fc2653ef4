// Stand-in for com.noob.noobcameraflash.managers.NoobCameraManager (the NoobCameraFlash library, not served here):
// a replacement written in this project, not the original library. The app only initializes it.
package com.noob.noobcameraflash.managers;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

/** Camera flash manager; the app calls only {@code getInstance().init(activity)}. */
public final class NoobCameraManager {

    private static NoobCameraManager instance;

    private CameraManager cameraManager;
    private String flashCameraId;

    private NoobCameraManager() {
    }

    public static synchronized NoobCameraManager getInstance() {
        if (instance == null) {
            instance = new NoobCameraManager();
        }
        return instance;
    }

    /** Finds the camera with a flash unit; none found leaves the flash unavailable. */
    public void init(Activity activity) throws CameraAccessException {
        cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        flashCameraId = null;
        if (cameraManager == null) {
            return;
        }
        for (String id : cameraManager.getCameraIdList()) {
            Boolean hasFlash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            if (Boolean.TRUE.equals(hasFlash)) {
                flashCameraId = id;
                break;
            }
        }
    }
}
