package lib.managerstorage;

/**
 * Result of ManagerStorage.getStringFromUrl, delivered on the main thread.
 */
public interface OnGetStringFromUrlListener {
    /** The body of the answer; empty when the server sent none. */
    void OnSuccessListener(String response);

    void OnFailListener();
}
