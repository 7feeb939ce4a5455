/*
 * Hosts the main screen: a tab bar swaps one fragment container between two modes of ModsFragment,
 * and gotoModDetailsFragment puts a details fragment in the same container. Every navigation goes
 * through gotoFragment, which adds only details transactions to the back stack. So Back first pops
 * an open details screen and otherwise falls through to the default handling. The first list is
 * loaded by selecting tab 0 once the tab listener is attached.
 */
package hei.mody.sskaysmoddo.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;

import hei.mody.sskaysmoddo.R;
import hei.mody.sskaysmoddo.fragments.ModDetailsFragment;
import hei.mody.sskaysmoddo.fragments.ModsFragment;
import hei.mody.sskaysmoddo.models.Mod;

public class Eckipse extends FragmentActivity {
    /**
     * Compared with the back stack count; only details transactions ever add entries.
     */
    private static final int ZERO_ENTRIES = 0;
    private static final String MOD_DETAILS_FRAGMENT_TAG = "details_fragment_tag";
    private static final int TAB_MODS = 0;
    private static final int TAB_LIKED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initTabNavigation();
    }

    @Override
    public void onBackPressed() {
        // A non-empty back stack can only mean a details fragment is showing, so Back closes it
        // instead of leaving the activity.
        if (areDetailsOpened()) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    private boolean areDetailsOpened() {
        return getSupportFragmentManager().getBackStackEntryCount() != ZERO_ENTRIES;
    }

    private void initTabNavigation() {
        TabLayout tabLayout = findViewById(R.id.main_tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                gotoNeededFragment(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab rebuilds a fresh list fragment of the same mode rather than
                // doing nothing.
                gotoNeededFragment(tab);
            }
        });
        // Whether tab 0 is already selected or not, this fires either onTabSelected or
        // onTabReselected, and both load the mods list; without it the container would start
        // empty.
        tabLayout.selectTab(tabLayout.getTabAt(TAB_MODS));
    }

    private void gotoNeededFragment(TabLayout.Tab tab) {
        // Positions other than TAB_MODS and TAB_LIKED leave the current fragment in place.
        switch (tab.getPosition()) {
            case TAB_MODS:
                gotoFragment(ModsFragment.getInstance(ModsFragment.MODE_ALL));
                break;
            case TAB_LIKED:
                gotoFragment(ModsFragment.getInstance(ModsFragment.MODE_LIKED));
                break;
        }
    }

    /**
     * Public so that list fragments can open details through their host activity.
     */
    public void gotoModDetailsFragment(Mod mod) {
        gotoFragment(ModDetailsFragment.getInstance(mod));
    }

    private void gotoFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment_container, fragment);
        // List swaps skip the back stack, so pressing Back from any list exits the activity.
        if (fragment instanceof ModDetailsFragment) {
            transaction.addToBackStack(MOD_DETAILS_FRAGMENT_TAG);
        }
        transaction.commit();
    }
}
