package com.weikaiyun.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Stand-in for the unserved com.weikaiyun.fragmentation library: only the root-fragment calls
 * MainActivity makes. The root fragments all live in one container; one is shown at a time.
 */
public class SupportActivity extends AppCompatActivity {

    /** Adds every fragment to the container and shows the one at showIndex, hiding the others. */
    public void loadMultipleRootFragment(int containerId, int showIndex, SupportFragment... fragments) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            ft.add(containerId, fragments[i], fragments[i].getClass().getName());
            if (i != showIndex) ft.hide(fragments[i]);
        }
        ft.commitNow();
    }

    /** Shows the given root fragment and hides the other root fragments of this activity. */
    public void showHideFragment(SupportFragment showFragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (Fragment f : fm.getFragments()) {
            if (f == showFragment) ft.show(f);
            else if (f instanceof SupportFragment && !f.isHidden()) ft.hide(f);
        }
        ft.commitNow();
    }
}
