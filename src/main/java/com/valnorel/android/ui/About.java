/*
 * About screen showing the app and library versions, a configured site string, and the device
 * manufacturer, brand and model, plus an HTML page from assets. The text of about.html has its
 * placeholder tokens replaced with theme colours and configured strings, then is Base64-encoded
 * and loaded into a WebView. Placeholder keys and values are paired by array index.
 */
package com.valnorel.android.ui;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.we.kall.R;
import com.valnorel.android.phone.ValnorelApp;

import java.io.IOException;
import java.io.InputStream;

import valnorel.BaseActivity;
import valnorel.ColorUtils;
import valnorel.ConfigProvider;
import valnorel.ConfigStore2;
import valnorel.ThemeColorPalette;
import valnorel.ThemeColors;
import valnorel.ThemeUtils;
import valnorel.VoipContext;

public class About extends BaseActivity {

    /**
     * Configuration store for the strings with ids 1004 and 1009 used as placeholder values.
     */
    private ConfigStore2 stringProvider = ConfigProvider.getConfigStore();

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) action closes the screen instead of going to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        VoipContext vc = VoipContext.getInstance();
        ValnorelApp app = ValnorelApp.getInstance();

        final String deviceBrand = Build.BRAND;
        final String manufacturer = Build.MANUFACTURER;
        final String model = Build.MODEL;

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Stretches the window to the full screen width.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
        TextView title = (TextView) findViewById(R.id.about_title);
        TextView revision = (TextView) findViewById(R.id.about_revision);
        TextView aboutSiteMessage = (TextView) findViewById(R.id.about_site);
        TextView aboutTxtMealVendorStart = (TextView) findViewById(R.id.about_manufacturer_title);
        TextView aboutTxtMealVendor = (TextView) findViewById(R.id.about_manufacturer_value);
        TextView aboutTxtMealBrandStart = (TextView) findViewById(R.id.about_brand_title);
        TextView aboutTxtMealBrand = (TextView) findViewById(R.id.about_brand_value);
        TextView aboutTxtMealModelStart = (TextView) findViewById(R.id.about_model_title);
        TextView aboutTxtMealModel = (TextView) findViewById(R.id.about_model_value);

        title.setText(this.getString(R.string.about_title,
                this.getString(R.string.application_name), app.versionName));
        revision.setText(this.getString(
                R.string.about_label_library_revision, vc.getLibraryRevision()));
        aboutSiteMessage.setText(ConfigProvider.getConfigStore().getString(1005));
        // Each title label is formatted with an empty argument so only the label shows, and its
        // value goes into a separate view; the manufacturer label is also parsed as HTML.
        aboutTxtMealVendorStart.setText((Html.fromHtml(String.format(getResources().getString(R.string.about_label_manufacturer), ""))));
        aboutTxtMealVendor.setText(manufacturer);
        aboutTxtMealBrandStart.setText(this.getString(R.string.about_label_brand, ""));
        aboutTxtMealBrand.setText(deviceBrand);
        aboutTxtMealModelStart.setText(this.getString(R.string.about_label_model, ""));
        aboutTxtMealModel.setText(model);

        WebView webview = (WebView) findViewById(R.id.webview);

        try {
            InputStream inputStream = this.getAssets().open("about.html");
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            // The whole asset is read into one buffer and decoded with the platform default
            // charset.
            String data = new String(buffer);
            StringBuilder htmlBuilder = new StringBuilder(data);
            replacePlaceholders(htmlBuilder);

            // Base64 keeps characters such as the # in the colour values from being read as URL
            // syntax by loadData.
            final String encodedData = Base64.encodeToString(htmlBuilder.toString().getBytes(), Base64.NO_PADDING);
            webview.loadData(encodedData, "text/html", "base64");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();

        ThemeUtils.applyUpIndicator(actionBar, this);

        final String titleTxt = getString(R.string.config_label_about);
        setTitle(titleTxt);
    }

    /**
     * Replaces each key with the value at the same index, starting from the key's first
     * occurrence.
     */
    private void replacePlaceholders(StringBuilder htmlBuilder) {
        String[] placeholderKeys = this.placeholderKeys();
        String[] key_values = this.placeholderValues();
        for (int i = 0; i < placeholderKeys.length; i++) {
            replaceAllFrom(htmlBuilder.indexOf(placeholderKeys[i]), htmlBuilder, placeholderKeys[i], key_values[i]);
        }
    }

    // Replaces the key at startIndex and then every later occurrence after the inserted value.
    private void replaceAllFrom(int startIndex, StringBuilder htmlBuilder, String key, String valueToSet) {
        // Recursion stops when indexOf returns -1; a match at index 0 also stops it.
        if (startIndex > 0) {
            int endIndex = startIndex + key.length();
            // The next search starts right after the inserted value, so text inside it is never
            // searched: key at 10 and a 7-character value resume the search at 17.
            int newStartIndex = startIndex + valueToSet.length();
            htmlBuilder.replace(startIndex, endIndex, valueToSet);
            replaceAllFrom(htmlBuilder.indexOf(key,newStartIndex), htmlBuilder, key, valueToSet);
        }
    }

    private String[] placeholderValues() {
        ThemeColors colors = ThemeColorPalette.getInstance();
        // Colours are masked to their low 24 bits to drop alpha and printed as six hex digits,
        // e.g. 0xFF1A2B3C gives #1A2B3C. The third value is white text on a dark primary
        // background and black otherwise, and value 1009 falls back to an empty string when it is
        // null.
        return new String[]{
                String.format("#%06X", 0xFFFFFF & colors.getColor(R.color.primary_background)),
                String.format("#%06X", 0xFFFFFF & colors.getColor(R.color.reverse_primary_background)),
                String.format("#%06X", 0xFFFFFF & (ColorUtils.isDarkColor(colors.getColor(R.color.primary_background)) ? getResources().getColor(R.color.white_text) : getResources().getColor(R.color.black))),
                String.format("#%06X", 0xFFFFFF & colors.getColor(R.color.accent)),
                getString(R.string.about_warning),
                stringProvider.getString(1004),
                (stringProvider.getString(1009) != null) ? stringProvider.getString(1009) : ""
        };
    }

    /**
     * Order must match placeholderValues. The colour keys look like HTML tags, and the sixth key
     * is a literal address in the page that is replaced by a configured string.
     */
    private String[] placeholderKeys() {
        return new String[]{
                "<backgroundPlaceHolder>",
                "<mainTextPlaceHolder>",
                "<boldPlaceHolder>",
                "<accentColorPlaceHolder>",
                "___warning_placeholder___",
                "sales@valnorel.com",
                "__additional_about_placeholder___"
        };
    }

}
