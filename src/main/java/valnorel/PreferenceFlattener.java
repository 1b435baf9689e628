/*
 * Walks a PreferenceScreen once, at construction, and records every nested preference with its
 * direct parent group in a flat list, which forEachEntry then replays to a Visitor. Nested
 * categories and screens are descended into, and each group is recorded after its own children,
 * giving post-order. Changes made to the tree after construction are not reflected.
 */
package valnorel;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import java.util.ArrayList;
import java.util.List;

public class PreferenceFlattener {
    public interface Visitor {
        public void visit(PreferenceGroup group, Preference preference);
    }

    class Entry {
        public PreferenceGroup group;
        public Preference preference;

        private Entry(PreferenceGroup group, Preference preference) {
            this.group = group;
            this.preference = preference;
        }
    }

    private List<Entry> entries = new ArrayList<>();

    public PreferenceFlattener(PreferenceScreen screen) {
        List<Preference> children = childrenOf(screen);
        for (int i = 0; i < children.size(); i++) {
            // The root screen serves only as a parent here; it is never recorded as an entry
            // itself.
            collect(screen, children.get(i));
        }
    }

    public void forEachEntry(Visitor callback) {
        for (Entry entry : entries) {
            callback.visit(entry.group, entry.preference);
        }
    }

    /**
     * For a screen holding category C with A and B, followed by D, the entries come out as A under
     * C, B under C, C under the screen, then D under the screen.
     */
    private void collect(PreferenceGroup group, Preference current) {
        if (current instanceof PreferenceCategory) {
            PreferenceCategory category = (PreferenceCategory) current;

            List<Preference> children = childrenOf(category);
            for (int i = 0; i < children.size(); i++) {
                collect(category, children.get(i));
            }
        } else if (current instanceof PreferenceScreen) {
            PreferenceScreen screen = (PreferenceScreen) current;

            List<Preference> children = childrenOf(screen);
            for (int i = 0; i < children.size(); i++) {
                collect(screen, children.get(i));
            }
        }

        // Record the preference together with its parent group, after its children.
        Entry entry = new Entry(group, current);
        entries.add(entry);
    }

    private List<Preference> childrenOf(PreferenceGroup group) {
        int count = group.getPreferenceCount();
        List<Preference> array = new ArrayList<Preference>();

        for (int i = 0; i < count; i++) {
            Preference preference = group.getPreference(i);
            array.add(preference);
        }

        return array;
    }
}
