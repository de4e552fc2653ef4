package g3.module.module_camera.utils

/**
 * Names the camera module shares with the app: the folder its photos are saved in.
 */
object AppConstCamera {
    /**
     * The name of the photo folder; the app sets it when it starts.
     */
    var nameFolder = "Camera"
        private set

    fun setFolderName(name: String) {
        nameFolder = name
    }
}
