/*
 * Maps company-info into contact strings, about text, a project id and a nested SocialLinks
 * object; every child is optional.
 */
package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "company-info", strict = false)
public class CompanyInfo {
    @Element(name = "email", required = false)
    private String email;

    @Element(name = "name", required = false)
    private String name;

    @Element(name = "url", required = false)
    private String url;

    /**
     * About text is stored exactly as it appears in the XML, without trimming or formatting.
     */
    @Element(name = "about-content", required = false)
    private String aboutContent;

    @Element(name = "google-project-id", required = false)
    private String googleProjectId;

    /**
     * Parsed by the SocialLinks mapping. It is null when the social-links tag is missing, so
     * callers must check it before use.
     */
    @Element(name = "social-links", required = false)
    private SocialLinks socialLinks;

    public String getAboutContent() {
        return aboutContent;
    }

    public SocialLinks getSocialLinks() {
        return socialLinks;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getGoogleProjectId() {
        return googleProjectId;
    }
}
