// Stand-in for the maker's Firebase wrapper library (lib.myfirebase), not in the first commit: the
// remote-config fetch callback.
package lib.myfirebase;

public interface OnFetch {
    void OnSuccess(String data);

    void OnFail();
}
