/*
 * One social entry: the icon and name are displayed, and the url is opened on tap.
 */
package valnorel;

import android.graphics.drawable.Drawable;

public class SocialItem {
    public Drawable icon;
    public String name;
    public String url;
}
