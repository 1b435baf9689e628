package valnorel;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Bean class for a country xml element. The bean class uses the SimpleFramework
 * annotations to convert the elements into the appropriate object fields used
 * for deserialising the xml document used to represent this object.
 * 
 */
@Root(name = "country", strict = false)
public class Country implements Comparable {

	/**
	 * iso2, providers_count and country_flag are required, so an element lacking one fails
	 * deserialisation. display_name may be absent.
	 */
	@Element(name = "iso2", required = true)
	private String iso2;

	@Element(name = "providers_count", required = true)
	private String providersCount;

	@Element(name = "country_flag", required = true)
	private String countryFlag;

	@Element(name = "display_name", required = false)
	private String displayName;

	/***
	 * The argument is expected to always be a Country.
	 */
	@Override
	public int compareTo(Object another) {
		// A raw Comparable is used, so a non-Country argument throws ClassCastException.
		return this.compareByDisplayName((Country) another);
	}


	/**
	 * @return the displayName
	 */
	public String getDisplayName() {
		return this.displayName;
	}

	/**
	 * @return the iso2
	 */
	public String getIso2() {
		return this.iso2;
	}

	/**
	 * @return the providersCount
	 */
	public String getProvidersCount() {
		return this.providersCount;
	}

	/**
	 * @return the countryFlag
	 */
	public String getCountryFlag() {
		return this.countryFlag;
	}

	/**
	 * Compares this instance with the specified object and indicates if this
	 * Country has a lexicographical prevalence to the given Country.
	 * 
	 * @param country is the country with which this country 
	 * 		  object's order is compared.
	 * @return -a negative integer, zero, or a positive integer as this object is 
	 * 			 less than, equal to, or greater than the specified object.
	 */
	public int compareByDisplayName(Country country) {
		// A country without a display name, which is possible because display_name is
		// optional, sorts first. Ordering is case-sensitive String order.
		if (this.displayName == null) {
			return country.displayName == null ? 0 : -1;
		}
		if (country.displayName == null) {
			return 1;
		}
		return this.displayName.compareTo(country.displayName);
	}

}
