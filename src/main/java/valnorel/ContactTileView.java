/*
 * Shows one contact as a tile: bind fills the name, an optional phonetic label and a sort-key
 * line, and asks an ImageManager to load the photo into whichever photo view exists.
 * onFinishInflate must run before bind, since it looks up the child views that bind writes to. A
 * click reports the stored lookup URI and the tile's bounds to the listener. Subclasses supply the
 * image size and can change the name format, photo shape, photo request and no-photo handling.
 */
package valnorel;

import android.content.Context;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.QuickContactBadge;
import android.widget.TextView;

import com.we.kall.R;
import com.valnorel.android.util.themeframework.customviews.CustomFrameLayout;

/** A light-weight widget which is designed for use cases to display contact image and/or name. */
public abstract class ContactTileView extends CustomFrameLayout {
  protected ContactTileListener listener;
  private ImageManager photoManager = null;
  private TextView nameView;
  private TextView labelView;
  private TextView phoneTypeView;
  private TextView secondaryLabelView;
  private View dividerView;
  private ImageView photoView;
  private QuickContactBadge quickContactBadge;
  private View pushStateView;
  private Uri lookupUri;

  public interface ContactTileListener {
    void onContactSelected(Uri lookUri, Rect target);

    void onPhoneNumberSelected(String phoneNumber);
  }

  public ContactTileView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Size hint passed to every photo load that bind starts.
   */
  protected abstract int getApproximateImageSize();

  protected boolean useCircularPhoto() {
    return true;
  }

  public Uri getLookupUri() {
    return lookupUri;
  }

  public void setPhotoManager(ImageManager photoManager) {
    this.photoManager = photoManager;
  }

  /**
   * A null contact hides the tile with INVISIBLE, which keeps its space in the layout, instead of
   * removing it.
   */
  public void bind(ContactInfo data) {
    if (data != null) {
      nameView.setText(formatName(data.name));
      // getLookupUri, click handling and the badge use the contact's lookup URI; the photo loads
      // below use data.photoUri.
      lookupUri = data.lookupUri;
      if (labelView != null) {
        // The phonetic-name label also shows data.photo as its left drawable.
        if (data.phoneticName == null) {
          labelView.setVisibility(GONE);
        } else {
          labelView.setText(data.phoneticName);
          labelView.setCompoundDrawablesWithIntrinsicBounds(data.photo, null, null, null);
          labelView.setVisibility(VISIBLE);
        }
      }
      if (phoneTypeView != null) {
        // The sort key is shown in the phone-type line and is hidden when it is null or empty.
        if (TextUtils.isEmpty(data.sortKey)) {
          phoneTypeView.setVisibility(GONE);
        } else {
          phoneTypeView.setVisibility(VISIBLE);
          phoneTypeView.setText(data.sortKey);
        }
      }
      setVisibility(VISIBLE);
      if (photoManager != null) {
        ImageManager.ImageOptions imageOptions = buildPhotoRequest(data.name, data.displayName);
        // Subclasses are told before the load starts whether there is no photo.
        setDefaultPhoto(data.photoUri == null);
        // When the plain image view exists it receives the photo and the badge only gets the
        // lookup URI; otherwise the badge itself receives the photo.
        if (photoView != null) {
          photoManager.load(photoView, data.photoUri, getApproximateImageSize(),
              useCircularPhoto(), imageOptions
          );

          if (quickContactBadge != null) {
            quickContactBadge.assignContactUri(lookupUri);
          }
        } else if (quickContactBadge != null) {
          quickContactBadge.assignContactUri(lookupUri);
          photoManager.load(quickContactBadge, data.photoUri, getApproximateImageSize(),
              useCircularPhoto(), imageOptions
          );
        }
      } else {
        // Without an image manager no photo is loaded, but the text fields and visibility are
        // still bound.
        Log.w("ContactTileView", "contactPhotoManager not set");
      }

      // set view content description
      if (pushStateView != null) {
        // The push-state view takes the description first; the badge is used only when that view
        // is missing.
        pushStateView.setContentDescription(data.name);
      } else if (quickContactBadge != null) {
        quickContactBadge.setContentDescription(data.name);
      }

    } else {
      setVisibility(INVISIBLE);
    }
  }

  /**
   * Hook for subclasses to adjust the view when the contact has no photo.
   *
   * @param noPhoto Whether the contact has no photo to load.
   */
  protected void setDefaultPhoto(boolean noPhoto) {
  }

  public void setListener(ContactTileListener listener) {
    this.listener = listener;
  }

  public void setHorizontalDividerVisibility(int visibility) {
    if (dividerView != null) {
      dividerView.setVisibility(visibility);
    }
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // labelView, secondaryLabelView, dividerView and quickContactBadge are not looked up here, so
    // the null checks that guard them skip them.
    nameView = (TextView) findViewById(R.id.contact_tile_name_id);
    photoView = (ImageView) findViewById(R.id.contact_tile_image_id);
    phoneTypeView = (TextView) findViewById(R.id.contact_tile_phone_type_id);
    pushStateView = findViewById(R.id.contact_tile_push_state_id);
    setOnClickListener(createClickListener());
  }

  protected OnClickListener createClickListener() {
    return new OnClickListener() {
      @Override
      public void onClick(final View view) {
        // With no listener set, clicks are ignored.
        if (listener == null) return;
        // The bounds of the whole tile are reported, not those of the photo.
        listener.onContactSelected(getLookupUri(), ViewBoundsHelper.getViewBounds(ContactTileView.this));
      }
    };
  }

  protected String formatName(String name) {
    return name;
  }

  /**
   * bind passes data.name and data.displayName as the two name arguments.
   */
  protected ImageManager.ImageOptions buildPhotoRequest(String firstName, String lastName) {
    return new ImageManager.ImageOptions(firstName, lastName, useCircularPhoto());
  }

  protected QuickContactBadge getQuickContact() {
    return quickContactBadge;
  }

  protected View getPhotoView() {
    return photoView;
  }

}
