package com.valnorel.android.contacts;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.we.kall.R;

import valnorel.ContactTileView;

/**
 * A square favorite tile: the contact's photo filling the tile, with the name and the phone type
 * written over its lower edge.
 */
public class PhoneFavoriteSquareTileView extends ContactTileView {

    public PhoneFavoriteSquareTileView(Context context) {
        super(context, null);
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (8 * density);

        ImageView photo = new ImageView(context);
        photo.setId(R.id.contact_tile_image_id);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(photo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout labels = new LinearLayout(context);
        labels.setOrientation(LinearLayout.VERTICAL);
        labels.setPadding(padding, padding, padding, padding);
        labels.setBackgroundColor(0x66000000);
        TextView name = new TextView(context);
        name.setId(R.id.contact_tile_name_id);
        name.setSingleLine(true);
        name.setTextColor(0xFFFFFFFF);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        labels.addView(name);
        TextView phoneType = new TextView(context);
        phoneType.setId(R.id.contact_tile_phone_type_id);
        phoneType.setSingleLine(true);
        phoneType.setTextColor(0xCCFFFFFF);
        phoneType.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        labels.addView(phoneType);
        addView(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        View pushState = new View(context);
        pushState.setId(R.id.contact_tile_push_state_id);
        addView(pushState, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The children are built in code, so the lookups that follow inflation run here.
        onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: as high as it is wide.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected int getApproximateImageSize() {
        return getWidth();
    }

    @Override
    protected boolean useCircularPhoto() {
        return false;
    }
}
