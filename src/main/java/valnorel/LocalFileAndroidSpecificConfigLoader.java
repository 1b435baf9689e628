/*
 * When its event fires, loads bundled settings into a ConfigStore2 in three passes: string entries
 * from two resource-style XML assets, fixed lists from string-array resources, and true/false
 * feature switches from a nested features asset. A ConfigKeyRegistry turns the prefix-name keys
 * from the XML files into numeric ids. Features apply only when their name already has an id.
 * Non-boolean feature values are gathered for logging instead of being stored.
 */
package valnorel;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Xml;

import com.we.kall.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class LocalFileAndroidSpecificConfigLoader implements OnEventListener {
    /**
     * All passes share this registry: requireId gives ids for XML keys, and findId returns -1 for
     * unknown feature names.
     */
    private ConfigKeyRegistry idResolver = new ConfigKeyRegistry();
    /**
     * Maps each feature id to its raw value when that value was not true or false; for a repeated
     * id, the last value wins.
     */
    private Map<Integer, String> invalidValues = new HashMap<>();
    private final Context context;
    private final ConfigStore2 settings;

    public LocalFileAndroidSpecificConfigLoader(ConfigStore2 configStore2, Context context) {
        this.settings = configStore2;
        this.context = context;
    }

    @Override
    public void onEvent() {
        // Order matters here. XML entries are written first and features last, so a feature that
        // resolves to an id already set from XML is written afterwards. The registry is destroyed
        // only after both passes have used it.
        loadXmlConfig();
        loadStringArrays(this.context);
        loadFeaturesXml();
        logInvalidValues();
        this.idResolver.destroy();
    }

    private void logInvalidValues() {
        // Invalid values are reported only when SIP is available, and in HashMap order, which is
        // unspecified.
        if (SipStatus.isSipAvailable()) {
            for (int intValue : this.invalidValues.keySet()) {
                int intValue2 = intValue;
                DebugLog.log("LocalFileAndroidSpecificConfigLoader", "Invalid value - id - " + intValue2 + ", value - " + ((String) this.invalidValues.get(Integer.valueOf(intValue2))));
            }
        }
    }

    /**
     * Returns the element text and moves the parser to the end tag, so an item element holding x
     * gives x. If the next event is not TEXT, as for an empty element, it returns an empty string
     * and leaves the parser on that event.
     */
    private String readText(XmlPullParser xmlPullParser) throws IOException, XmlPullParserException {
        String str = "";
        if (xmlPullParser.next() == 4) {
            String text = xmlPullParser.getText();
            xmlPullParser.nextTag();
            return text;
        }
        return str;
    }

    private void loadStringArrays(Context context) {
        Resources resources = context.getResources();
        // Arrays.asList gives a fixed-size view, so each array is copied into an ArrayList before
        // it is stored under its numeric id.
        List asList = Arrays.asList(resources.getStringArray(R.array.hidden_tabs));
        List asList2 = Arrays.asList(resources.getStringArray(R.array.hidden_drawer_menu_items));
        List asList3 = Arrays.asList(resources.getStringArray(R.array.hidden_settings_menu_items));
        List asList4 = Arrays.asList(resources.getStringArray(R.array.locked_themes));
        List asList5 = Arrays.asList(resources.getStringArray(R.array.hidden_preferences));
        List asList6 = Arrays.asList(resources.getStringArray(R.array.locked_preferences));
        List asList7 = Arrays.asList(resources.getStringArray(R.array.disabled_background_statistics));
        this.settings.setList(2002, new ArrayList(asList));
        this.settings.setList(2001, new ArrayList(asList2));
        this.settings.setList(2003, new ArrayList(asList3));
        this.settings.setList(906, new ArrayList(asList4));
        this.settings.setList(2201, new ArrayList(asList5));
        this.settings.setList(2202, new ArrayList(asList6));
        this.settings.setList(2901, new ArrayList(asList7));
    }

    private void loadXmlConfig() {
        AssetManager assets = this.context.getAssets();
        InputStream inputStream = null;
        InputStream inputStream2 = null;
        // Both files share one try block, so a failure opening or parsing config.xml skips
        // preference_defaults.xml, while entries stored before the failure remain in the settings.
        try {
            inputStream = assets.open("config.xml");
            parseResourcesXml(inputStream);
            inputStream2 = assets.open("preference_defaults.xml");
            parseResourcesXml(inputStream2);
        } catch (IOException e) {
            DebugLog.log("LocalFileAndroidSpecificConfigLoader", "Could not open xml configuration file");
        } catch (XmlPullParserException e) {
            DebugLog.log("LocalFileAndroidSpecificConfigLoader", "Could not parse xml configuration file");
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (inputStream2 != null) {
                    inputStream2.close();
                }
            } catch (IOException e) {
                DebugLog.log("LocalFileAndroidSpecificConfigLoader", "Could not close xml InputStream");
            }
        }
    }

    private void parseResourcesXml(InputStream inputStream) throws XmlPullParserException, IOException {
        String str = null;
        XmlPullParser newPullParser = Xml.newPullParser();
        newPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#process-namespaces", false);
        newPullParser.setInput(inputStream, null);
        newPullParser.nextTag();
        // If the root is not a resources element, require throws XmlPullParserException, which
        // loadXmlConfig logs as a parse failure.
        newPullParser.require(2, null, "resources");
        while (newPullParser.next() != 1) {
            if (newPullParser.getEventType() != 3 && newPullParser.getEventType() == 2) {
                String attributeValue = newPullParser.getAttributeValue(null, "className");
                // A "className" attribute sets the key prefix for the following entries
                if (isNonEmpty(attributeValue)) {
                    str = attributeValue;
                } else {
                    // For example, after className="Audio", an element with name="codec" and text
                    // 48 stores 48 under the id for Audio-codec. Before any className, the prefix
                    // is null, which concatenates as null-codec. Entries with an empty name or
                    // empty text are skipped.
                    String attributeValue2 = newPullParser.getAttributeValue(null, "name");
                    String readText = readText(newPullParser);
                    if (!TextUtils.isEmpty(attributeValue2) && !TextUtils.isEmpty(readText)) {
                        this.settings.setString(this.idResolver.requireId(str + "-" + attributeValue2), readText);
                    }
                }
            }
        }
    }

    private boolean isNonEmpty(String str) {
        return !TextUtils.isEmpty(str);
    }

    private void loadFeaturesXml() {
        Features features;
        InputStream inputStream;
        try {
            // If the asset cannot be opened, this is logged only when SIP is available, and the
            // settings are left untouched.
            inputStream = this.context.getAssets().open("common_features_config.xml");
        } catch (IOException e) {
            if (SipStatus.isSipAvailable()) {
                DebugLog.log("LocalFileAndroidSpecificConfigLoader", "Exception getFeaturesInputStream - " + e.getMessage());
            }
            return;
        }
        Serializer persister = new Persister();
        try {
            // Any read or binding error closes the stream and ends the feature pass, so nothing is
            // applied.
            features = persister.read(Features.class, inputStream);
        } catch (Exception e3) {
            DebugLog.log("LocalFileAndroidSpecificConfigLoader", "Exception read featuresXml - " + e3.getMessage());
            return;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e2) {
                    DebugLog.log("LocalFileAndroidSpecificConfigLoader", "Could not close features xml InputStream");
                }
            }
        }
        List<Feature> arrayList = new ArrayList<>();
        collectFeatures(arrayList, features.getFeatures());
        applyFeatures(arrayList);
    }

    /**
     * Flattens the feature tree depth first, with each parent before its children: A containing B
     * and C, where B contains D, yields A, B, D, C.
     */
    private void collectFeatures(List<Feature> list, List<Feature> list2) {
        for (Feature feature : list2) {
            list.add(feature);
            collectFeatures(list, feature.getFeatures());
        }
    }

    private void applyFeatures(List<Feature> list) {
        for (Feature feature : list) {
            // Names with no registered id return -1 and are ignored, unlike the XML pass, which
            // uses requireId.
            int findId = this.idResolver.findId(feature.getName());
            if (findId != -1) {
                applyOrStore(findId, feature.getEnabled(), this.invalidValues, this.settings);
            }
        }
    }

    // Boolean values are stored in the settings; anything else is recorded as invalid
    private void applyOrStore(int i, String str, Map<Integer, String> map, ConfigStore2 configStore2) {
        // The check ignores case and stores the value as written, so True is stored as True, while
        // null, yes or 1 go to the invalid map.
        if (str == null || !(str.equalsIgnoreCase("true") || str.equalsIgnoreCase("false"))) {
            map.put(Integer.valueOf(i), str);
        } else {
            configStore2.setString(i, str);
        }
    }
}
