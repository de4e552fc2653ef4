package lib.managerstorage;

/**
 * Result of ManagerStorage.getListALL, delivered on the main thread.
 */
public interface OnListAllListener {
    /** The number of files in the folder. */
    void OnSuccessListener(int totalItem);

    void OnFailListener();
}
