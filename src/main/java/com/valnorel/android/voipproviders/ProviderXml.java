/*
 * Holds one VoIP provider entry that Simple XML reads from a "provider" element and that Android
 * passes between components as a Parcelable. Six elements are required and url_get_qr_id is
 * optional. strict=false lets elements without a matching field be ignored. Instances sort by
 * provider name, ignoring case.
 */
package com.valnorel.android.voipproviders;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "provider", strict = false)
public class ProviderXml implements Parcelable, Comparable {

    /**
     * Android looks up this static CREATOR field to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ProviderXml> CREATOR = new Parcelable.Creator<ProviderXml>() {
        public ProviderXml createFromParcel(Parcel in) {
            return new ProviderXml(in);
        }

        public ProviderXml[] newArray(int size) {
            return new ProviderXml[size];
        }
    };

    @Element(name = "id", required = true)
    private String id;

    @Element(name = "provider_name", required = true)
    private String providerName;

    @Element(name = "url_rates", required = true)
    private String urlRates;

    @Element(name = "url_signup", required = true)
    private String urlSignup;

    @Element(name = "url_download", required = true)
    private String urlDownload;

    @Element(name = "url_logo", required = true)
    private String urlLogo;

    /**
     * Stays null when the element is absent from the XML.
     */
    @Element(name = "url_get_qr_id", required = false)
    private String urlGetQrId;

    /**
     * Simple XML needs this no-argument constructor to create an instance before it fills the
     * annotated fields.
     */
    public ProviderXml() {
    }

    /**
     * Reads the seven strings in the order writeToParcel writes them; changing the order on only
     * one side shifts every value into the wrong field.
     */
    protected ProviderXml(Parcel in) {

        id = in.readString();
        providerName = in.readString();
        urlRates = in.readString();
        urlSignup = in.readString();
        urlDownload = in.readString();
        urlLogo = in.readString();
        urlGetQrId = in.readString();
    }

    public String getUrlGetQrId() {
        return this.urlGetQrId;
    }

    public String getUrlRates() {
        return this.urlRates;
    }

    public String getUrlSignup() {
        return this.urlSignup;
    }

    public String getUrlLogo() {
        return this.urlLogo;
    }

    public int compareByName(ProviderXml anotherProviderName) {
        // Case is ignored, so "alpha" sorts before "Beta", though a plain compareTo would put
        // "Beta" first.
        return providerName.compareToIgnoreCase(anotherProviderName.getProviderName());
    }

    public String getProviderName() {
        return providerName;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.id);
        dest.writeString(this.providerName);
        dest.writeString(this.urlRates);
        dest.writeString(this.urlSignup);
        dest.writeString(this.urlDownload);
        dest.writeString(this.urlLogo);
        dest.writeString(this.urlGetQrId);
    }

    @Override
    public int compareTo(Object another) {
        // Comparable is raw here, so comparing with anything that is not a ProviderXml throws
        // ClassCastException at this cast.
        return compareByName((ProviderXml) another);
    }
}
