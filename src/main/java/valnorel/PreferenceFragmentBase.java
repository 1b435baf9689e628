/*
 * Base class for the app's settings screens, built on PreferenceFragmentCompat. A subclass
 * supplies the preference XML and an optional title. The base inflates the XML, removes or
 * disables entries listed in config arrays before the adapter is built, draws dividers over the
 * list, and opens its own dialog fragments for custom preference types. It forwards
 * shared-preference changes for keys on the current screen to onPreferenceKeyChanged. The change
 * listener is registered in onResume and removed in onPause, and back presses arrive through
 * handleBack, which climbs from a nested screen to its parent before finishing the activity.
 */
package valnorel;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.RecyclerView;

import com.we.kall.R;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer;
import com.valnorel.android.preferences.ValnorelPreferenceActivityContainer.BackListener;
import com.valnorel.android.preferences.api.BitratePreferenceDialog;
import com.valnorel.android.preferences.api.EditTextPreferenceWrapper;
import com.valnorel.android.preferences.api.ListPreferenceWrapper;
import com.valnorel.android.preferences.api.PasswordPreference;
import com.valnorel.android.preferences.api.SpeakerGainPreferenceDialog;

public abstract class PreferenceFragmentBase extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener, BackListener {
    /**
     * Draws dividers on top of the preference rows after they are drawn. It skips the line above a
     * row that follows a group header, so a category and its first item stay joined.
     * drawBetweenItems and drawGroupDividers default to true and have no setters; the top and
     * bottom flags default to false and are set through the chained setters.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private boolean drawBetweenItems = true;
        private boolean drawBottomDivider = false;

        private Drawable dividerDrawable;
        private int dividerHeight;
        private boolean drawGroupDividers = true;
        private boolean drawTopDivider = false;

        public DividerItemDecoration(Context context, int drawable, int height) {
            dividerDrawable = ContextCompat.getDrawable(context, drawable);
            BackgroundTinter.tint(dividerDrawable, R.drawable.preference_list_divider);
            // The height argument is a dimension resource id, converted to whole pixels. Both draw
            // helpers use it as the divider thickness.
            dividerHeight = context.getResources().getDimensionPixelSize(height);
        }

        /**
         * Returns this so the setters can be chained, as onCreateRecyclerView does.
         */
        public DividerItemDecoration setDrawTopDivider(boolean drawTop) {
            drawTopDivider = drawTop;
            return this;
        }

        public DividerItemDecoration setDrawBottomDivider(boolean drawBottom) {
            drawBottomDivider = drawBottom;
            return this;
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            // Only laid-out child views are visited, but first and last are judged by adapter
            // position, so the top and bottom dividers appear only while those rows are on screen.
            // The adapter cast expects the PreferenceGroupAdapter that the preference fragment
            // installs.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            PreferenceGroupAdapter preferenceGroupAdapter = (PreferenceGroupAdapter) parent.getAdapter();
            int adapterCount = preferenceGroupAdapter.getItemCount();

            final int childCount = parent.getChildCount();

            // This flag carries state from one visible child to the next in child order. The first
            // visible child starts with false even if the row above it, off screen, was a group.
            boolean previousItemWasGroup = false;
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                int childAdapterPosition = parent.getChildAdapterPosition(child);
                Preference childPref = preferenceGroupAdapter.getItem(childAdapterPosition);

                boolean isFirstItem = false;
                if (childAdapterPosition == 0) {
                    isFirstItem = true;
                    if (drawTopDivider) {
                        drawDividerAbove(canvas, left, right, child);
                    }
                }

                // A PreferenceGroup that is not a PreferenceScreen, such as a category header,
                // counts as a group row. A nested PreferenceScreen is also a group, but it shows
                // as a single row, so it is drawn like an ordinary item.
                boolean currentItemIsADialog = (childPref instanceof PreferenceGroup)
                        && !(childPref instanceof PreferenceScreen);
                if (currentItemIsADialog) {
                    if (drawGroupDividers && !isFirstItem) {
                        drawDividerAbove(canvas, left, right, child);
                    }
                    previousItemWasGroup = true;

                } else {
                    // Example: for rows [category A, item 1, item 2], A at position 0 gets only
                    // the top divider. Item 1 gets none because the previous row was a group, and
                    // item 2 gets one above it.
                    if (drawBetweenItems && !previousItemWasGroup && !isFirstItem) {
                        drawDividerAbove(canvas, left, right, child);
                    }
                    previousItemWasGroup = false;
                }

                // With an empty adapter there are no children, so the loop never reaches this
                // comparison.
                boolean isLastItem = childAdapterPosition == adapterCount - 1;
                if (isLastItem && drawBottomDivider) {
                    drawDividerBelow(canvas, left, right, child);
                }
            }
        }

        private void drawDividerAbove(Canvas canvas, final int left, final int right, final View child) {
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child
                            .getLayoutParams();
            // The divider fills the gap just above the child. Its bottom edge is the child's top
            // minus the top margin, and it reaches dividerHeight pixels upward; for example, top
            // 200, margin 0 and height 2 give bounds 198 to 200.
            final int top = child.getTop() - params.topMargin - dividerHeight;
            final int bottom = top + dividerHeight;
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(canvas);
        }

        private void drawDividerBelow(Canvas canvas, final int left, final int right, final View child) {
            final RecyclerView.LayoutParams params =
                    (RecyclerView.LayoutParams) child
                            .getLayoutParams();
            // This band ends at the child's bottom plus its bottom margin and reaches
            // dividerHeight pixels upward. For example, bottom 500, margin 0 and height 2 give
            // bounds 498 to 500.
            final int top = child.getBottom() + params.bottomMargin - dividerHeight;
            final int bottom = top + dividerHeight;
            dividerDrawable.setBounds(left, top, right, bottom);
            dividerDrawable.draw(canvas);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onOptionsItemSelected would not receive the home button.
        setHasOptionsMenu(true);
        // A title resource of 0 means the subclass chose none, so the activity title is left as it
        // is.
        if (getTitleRes() != 0) {
            if (getActivity() != null) {
                getActivity().setTitle(getString(getTitleRes()));
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Passing rootKey through lets the fragment open on a nested screen of the XML instead of
        // its root.
        setPreferencesFromResource(getPreferencesXmlRes(), rootKey);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The colour comes from ThemeColorPalette, so every screen built on this base shares the
        // palette's primary background.
        view.setBackgroundColor(ThemeColorPalette.getInstance().getColor(R.color.primary_background));
    }

    @Override
    public RecyclerView onCreateRecyclerView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        RecyclerView recyclerView = super.onCreateRecyclerView(inflater, parent, savedInstanceState);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), R.drawable.preference_list_divider,
                R.dimen.preference_list_divider_height);

        // Both edge dividers are turned on for every screen built on this base.
        divider.setDrawTopDivider(true).setDrawBottomDivider(true);
        recyclerView.addItemDecoration(divider);
        recyclerView.setHasFixedSize(true);
        return recyclerView;
    }

    @Override
    public RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        // Filtering runs before super builds the adapter, so removed preferences never get rows.
        // It runs each time an adapter is created for a screen, including screens set again by
        // handleBack.
        applyPreferenceFilters(preferenceScreen);
        RecyclerView.Adapter adapter = super.onCreateAdapter(preferenceScreen);
        // Stable ids let RecyclerView keep each row's identity when the list is bound again.
        adapter.setHasStableIds(true);
        return adapter;
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Each custom preference type opens its own dialog fragment, created from the preference
        // key, and the key is also the fragment tag. setTargetFragment(this, 0) ties the dialog to
        // this fragment. Types not listed here fall back to the library's default dialog handling.
        if (preference instanceof ListPreferenceWrapper) {
            final ListPreferenceDialog dialog = ListPreferenceDialog.newInstance(preference.getKey());
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), preference.getKey());
        } else if (preference instanceof PasswordPreference) {
            final PasswordPreferenceDialog dialog = PasswordPreferenceDialog.newInstance(preference.getKey());
            dialog.setTargetFragment(this, 0);
            dialog.show(getFragmentManager(), preference.getKey());
        } else if (preference instanceof EditTextPreferenceWrapper) {
            final EditTextPreferenceDialog dialogFragment = EditTextPreferenceDialog.createWithText(preference.getKey());
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), preference.getKey());
        } else if (preference instanceof SpeakerGainPreferenceDialog) {
            SpeakerGainDialog speakerGainPreferenceDialog2 = SpeakerGainDialog.newInstance
                            (preference.getKey());
            speakerGainPreferenceDialog2.setTargetFragment(this, 0);
            speakerGainPreferenceDialog2.show(getFragmentManager(), preference.getKey());
        } else if (preference instanceof BitratePreferenceDialog) {
            final VideoBitrateDialog dialogFragment = VideoBitrateDialog.newInstance(preference.getKey());
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getFragmentManager(), preference.getKey());
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public Fragment getCallbackFragment() {
        // Returning this makes the library send its preference callbacks to this fragment.
        return this;
    }

    protected abstract void onPreferenceKeyChanged(SharedPreferences prefs, String key);

    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
        // Only keys present on the screen now shown are handled; changes to other keys are ignored
        // here.
        if (findPreference(key) != null) {
            boolean skipLog = false;

            // Nothing is logged while SIP is unavailable. The username, password, authentication
            // user and account name keys are never logged.
            if (!SipStatus.isSipAvailable() ||
                    (key.equals(getString(R.string.pref_key_username))
                            || key.equals(getString(R.string.pref_key_password))
                            || key.equals(getString(R.string.pref_key_authentication_user))
                            || key.equals(getString(R.string.pref_key_account_name)))) {
                skipLog = true;
            }

            if (!skipLog) {
                DebugLog.log("ValnorelPreferenceFr", DebugLog.format("%s key=%s", getClass(), key));
            }

            // The subclass hook runs whether or not the change was logged.
            onPreferenceKeyChanged(prefs, key);
        }
    }

    /**
     * The default of 0 means no title; subclasses override it so onCreate sets one.
     */
    public int getTitleRes() {
        return 0;
    }

    public abstract int getPreferencesXmlRes();

    /**
     * The host activity must be a ValnorelPreferenceActivityContainer, or the cast throws
     * ClassCastException.
     */
    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        ((ValnorelPreferenceActivityContainer) activity).addBackListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairing this with the unregister in onPause means change callbacks arrive only while the
        // screen is resumed.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button closes the whole activity at once; stepping back through nested
            // screens happens only in handleBack.
            getActivity().finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onNavigateToScreen(PreferenceScreen preferenceScreen) {
        super.onNavigateToScreen(preferenceScreen);
        // The activity title follows the nested screen that was opened.
        setActivityTitle(preferenceScreen.getTitle().toString());
    }

    @Override
    public void handleBack() {
        // The current screen's parent decides where back goes. A parent screen is shown directly.
        // For a category parent, the category's own parent screen is shown, and the category's
        // title is used if that parent is null. With no parent, or any other kind of group, the
        // activity finishes. Example: back from screen S inside category C inside root R shows R
        // with R's title.
        PreferenceGroup preference = (PreferenceGroup) getPreferenceScreen().getParent();

        if (preference != null) {
            if (preference instanceof PreferenceScreen) {
                PreferenceScreen screen = (PreferenceScreen) preference;
                setPreferenceScreen(screen);
                setActivityTitle(screen.getTitle().toString());
                return;
            } else if (preference instanceof PreferenceCategory) {
                PreferenceScreen screen = (PreferenceScreen) preference.getParent();
                setPreferenceScreen(screen);
                if (screen != null) {
                    setActivityTitle(screen.getTitle().toString());
                } else {
                    setActivityTitle(preference.getTitle().toString());
                }
                return;
            }

        }

        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void setActivityTitle(String title) {
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }
    }

    // Removes the preferences hidden by config, then disables the ones marked as disabled.
    private void applyPreferenceFilters(PreferenceScreen preferenceScreen) {
        PreferenceFlattener filter = new PreferenceFlattener(preferenceScreen);

        filter.forEachEntry(new HiddenPreferenceFilter());
        filter.forEachEntry(new DisabledPreferenceFilter());
    }

    /**
     * Removes the visited preference from its container when its key appears in config string
     * array 2201. The array is fetched again for each visited preference.
     */
    class HiddenPreferenceFilter implements PreferenceFlattener.Visitor {

        private HiddenPreferenceFilter() {
        }

        @Override
        public void visit(PreferenceGroup container, Preference preference) {
            String key = preference.getKey();

            for (String pref : ConfigProvider.getConfigStore().getStringArray(2201)) {
                if (pref.equals(key)) {
                    container.removePreference(preference);
                }
            }
        }
    }

    /**
     * Disables the visited preference when its key appears in config string array 2202. It stays
     * on screen but cannot be changed.
     */
    class DisabledPreferenceFilter implements PreferenceFlattener.Visitor {

        private DisabledPreferenceFilter() {
        }

        @Override
        public void visit(PreferenceGroup container, Preference preference) {
            String key = preference.getKey();

            for (String pref : ConfigProvider.getConfigStore().getStringArray(2202)) {
                if (pref.equals(key)) {
                    preference.setEnabled(false);
                }
            }
        }
    }
}
