package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Maps the android element. strict=false makes the parser skip child elements and attributes that
 * have no matching field instead of failing.
 */
@Root(name = "android", strict = false)
public class AndroidConfig {
    /**
     * Every child is optional. An absent element leaves its field null, so each getter here may
     * return null.
     */
    @Element(name = "apk", required = false)
    ApkConfig apk;

    @Element(name = "application", required = false)
    ApplicationConfig application;

    /**
     * Element names containing dots are matched as literal names. So application.audio is a
     * sibling of application under android, not nested inside it.
     */
    @Element(name = "application.audio", required = false)
    AudioConfig applicationAudio;

    @Element(name = "application.network", required = false)
    NetworkConfig applicationNetwork;

    @Element(name = "application.security", required = false)
    SecurityConfig applicationSecurity;

    @Element(name = "application.ui", required = false)
    UiConfig applicationUi;

    @Element(name = "application.video", required = false)
    VideoConfig applicationVideo;

    @Element(name = "application.colors", required = false)
    ColorsConfig applicationColors;

    @Element(name = "application.push", required = false)
    PushConfig applicationPush;

    @Element(name = "accounts", required = false)
    AccountsXml accounts;

    @Element(name = "features", required = false)
    FeaturesConfig features;

    public AccountsXml getAccounts() {
        return accounts;
    }

    public FeaturesConfig getFeatures() {
        return features;
    }

    /**
     * Gets the apk.
     *
     * @return Value of apk.
     */
    public ApkConfig getApk() {
        return apk;
    }

    /**
     * Gets the application.
     *
     * @return Value of application.
     */
    public ApplicationConfig getApplication() {
        return application;
    }

    /**
     * Gets the application audio.
     *
     * @return Value of application audio.
     */
    public AudioConfig getApplicationAudio() {
        return applicationAudio;
    }

    /**
     * Gets the application network.
     *
     * @return Value of application network.
     */
    public NetworkConfig getApplicationNetwork() {
        return applicationNetwork;
    }

    /**
     * Gets the application security.
     *
     * @return Value of application security.
     */
    public SecurityConfig getApplicationSecurity() {
        return applicationSecurity;
    }

    /**
     * Gets the application ui.
     *
     * @return Value of application ui.
     */
    public UiConfig getApplicationUi() {
        return applicationUi;
    }

    /**
     * Gets the application video.
     *
     * @return Value of application video.
     */
    public VideoConfig getApplicationVideo() {
        return applicationVideo;
    }

    /**
     * Gets the application colors.
     *
     * @return Value of colors.
     */
    public ColorsConfig getApplicationColors() {
        return applicationColors;
    }

    /**
     * Gets the application push.
     *
     * @return Value of application push.
     */
    public PushConfig getApplicationPush() {
        return applicationPush;
    }
}
