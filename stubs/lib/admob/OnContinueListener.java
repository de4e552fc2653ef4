// Stand-in for the maker's AdMob wrapper library (lib.admob), not in the first commit: the callback by which
// an ad step hands control back to its caller.
package lib.admob;

public interface OnContinueListener {
    void onContinue();
}
