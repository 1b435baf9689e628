package valnorel;

import androidx.fragment.app.FragmentManager;

/**
 * Search shown while the dialpad is up: DialpadSearchFragment with the dialed digits as query.
 */
public class SmartDialPage extends SearchController {

    public SmartDialPage(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public SmartDialPage(FragmentManager fragmentManager, ListFragment2<?> fragment) {
        super(fragmentManager, fragment);
    }

    @Override
    protected ListFragment2<?> createFragment() {
        return new DialpadSearchFragment();
    }

    @Override
    public String getTag() {
        return "smartdial_search";
    }

    @Override
    protected void setupFragment() {
        ((DialpadSearchFragment) getFragment()).setDialpadQuery(query);
    }
}
