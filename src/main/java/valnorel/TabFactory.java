package valnorel;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.we.kall.R;

/**
 * The tabs of the main screen in their fixed order: favorites (101), call log (102), contacts
 * (103) and conversations (104).
 */
public final class TabFactory {

    private static final int[] TAB_TYPES = {101, 102, 103, 104};

    private TabFactory() {
    }

    public static BaseTab[] createTabs(Context context) {
        return new BaseTab[]{
                new BaseTab(context, 101, R.string.favorites_tab_fragment_name, R.drawable.ic_tab_favorites_normal) {
                    @Override
                    public Fragment createFragment() {
                        return new FavoritesFragment();
                    }
                },
                new BaseTab(context, 102, R.string.call_log_tab_fragment_name, R.drawable.ic_call_24dp) {
                    @Override
                    public Fragment createFragment() {
                        CallLogFragment fragment = CallLogFragmentFactory.createDefault();
                        // The footer leads to the full call log screen.
                        fragment.setShowFooter(true);
                        return fragment;
                    }
                },
                new BaseTab(context, 103, R.string.all_contacts_tab_fragment_name, R.drawable.ic_person_24dp) {
                    @Override
                    public Fragment createFragment() {
                        return new AllContactsFragment();
                    }
                },
                new MessagesTab(context)
        };
    }

    /**
     * The pager position of the tab of this type; -1 for an unknown type.
     */
    public static int getTabPosition(int type) {
        for (int i = 0; i < TAB_TYPES.length; i++) {
            if (TAB_TYPES[i] == type) {
                return i;
            }
        }
        return -1;
    }

    public static int getTabCount() {
        return TAB_TYPES.length;
    }
}
