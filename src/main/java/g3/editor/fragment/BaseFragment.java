/*
 * Base fragment that returns the default locale's language code, and passes its root view to
 * ViewUtils.clearRootView before the standard view teardown runs.
 */
package g3.editor.fragment;

import androidx.fragment.app.Fragment;

import java.util.Locale;

import mylibsutil.util.ViewUtils;

public class BaseFragment extends Fragment {
    public String getLocale() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void onDestroyView() {
        ViewUtils.clearRootView(getView());
        super.onDestroyView();
    }
}
