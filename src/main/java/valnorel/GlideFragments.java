/*
 * Casts Glide's request manager for a fragment to the app's GlideRequestManager type and returns
 * it.
 */
package valnorel;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

public final class GlideFragments {
    private GlideFragments() {}

    public static GlideRequestManager glideWith(Fragment fragment) {
        return (GlideRequestManager) Glide.with(fragment);
    }
}
