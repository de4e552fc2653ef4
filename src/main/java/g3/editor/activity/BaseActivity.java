/*
 * Base activity that makes the window full-screen with no title bar, wraps FragmentManager calls
 * and clears view state on destroy. Every fragment helper goes through operatorTransaction. It
 * tags each fragment with its class's simple name, so add, replace, remove and pop all find
 * fragments and back-stack entries by that one tag. Two instances of the same fragment class
 * therefore share a tag.
 */
package g3.editor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.Locale;

import mylibsutil.util.ExtraUtils;
import mylibsutil.util.SCREEN;
import mylibsutil.util.ViewUtils;

@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    private static final String TAG = "BaseActivity";

    /**
     * True only when managerName is non-blank and differs from lastManagerName: ("x", null) gives
     * true and ("", "y") gives false.
     */
    private boolean isAdsChanged(String managerName, String lastManagerName) {
        return !ExtraUtils.isBlank(managerName) && !managerName.equals(lastManagerName);
    }

    /**
     * Returns only the language code of the default locale, so a regional locale such as en_US
     * yields "en".
     */
    public String getLocale() {
        return Locale.getDefault().getLanguage();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This will remove the App Title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // This will remove the Notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Runs after the window flags are set, so the window is already full-screen when
        // SCREEN.init sees it.
        SCREEN.init(this);
    }

    public void popFragment(Fragment fragment) {
        // Only the fragment's class tag is used. The pop removes everything added above the entry
        // named by that tag and keeps that entry on top.
        operatorTransaction(0, fragment, Transaction.NONE, BackStack.POP_BACK_STACK);
    }

    public void removeFragment(Fragment fragment) {
        // Removes without recording a back-stack entry, so Back will not bring the fragment back;
        // the container id 0 is not read on the REMOVE path.
        operatorTransaction(0, fragment, Transaction.REMOVE, BackStack.NONE);
    }

    public void addFragmentToRootContent(Fragment fragment, BackStack backStack) {
        addFragment(android.R.id.content, fragment, backStack);
    }

    public void addFragment(int idContent, Fragment fragment, BackStack backStack) {
        // Despite the name, this replaces whatever the container holds rather than stacking on top
        // of it.
        operatorTransaction(idContent, fragment, Transaction.REPLACE, backStack);
    }

    public void showDialog(DialogFragment dialogFragment) {
        if (dialogFragment == null) {
            return;
        }
        try {
            // The canonical class name is the tag. Once state is saved, show throws
            // IllegalStateException, which is caught and printed, so the call then shows nothing.
            dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getCanonicalName());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public Fragment getFragment(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public String generateTag(Class<? extends Fragment> clazz) {
        return clazz.getSimpleName();
    }

    public void operatorTransaction(int idContent, Fragment fragment, Transaction operator, BackStack backStackOperator) {
        FragmentManager manager = getSupportFragmentManager();
        String tag = generateTag(fragment.getClass());

        // Pop back to the fragment's tag and run the pop right away
        if (backStackOperator == BackStack.POP_BACK_STACK) {
            // Flag 0 pops down to the newest entry with this name but keeps that entry.
            // executePendingTransactions makes the pop finish before this method returns.
            manager.popBackStack(tag, 0);
            manager.executePendingTransactions();
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();

        switch (operator) {
            case ADD:
                transaction.add(idContent, fragment, tag);
                break;
            case REPLACE:
                transaction.replace(idContent, fragment, tag);
                break;
            case REMOVE:
                transaction.remove(fragment);
                break;
            // NONE adds no fragment operation, so the commit can carry just a back-stack entry.
            case NONE:
                break;
        }
        // Handle backStack operator
        switch (backStackOperator) {
            // The entry is named with the same tag that popFragment later pops back to.
            case ADD_TO_BACK_STACK:
                transaction.addToBackStack(tag);
                break;
            default:
                break;
        }
        // Lastly commit transaction
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        ViewUtils.clearActivity(this);
        super.onDestroy();
    }

    /**
     * NONE skips the fragment operation, ADD stacks a fragment, REPLACE swaps out the container's
     * fragments and REMOVE takes out the given fragment.
     */
    public enum Transaction {
        NONE, ADD, REPLACE, REMOVE;
    }

    /**
     * POP_BACK_STACK makes operatorTransaction return early and ignore the Transaction value.
     */
    public enum BackStack {
        NONE, ADD_TO_BACK_STACK, POP_BACK_STACK;
    }
}
