package valnorel;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Wrapper to a list of countries that is filled by the simplexml
 * deserialisation process.
 * 
 */
@Root(name = "countries", strict = false)
public class CountryList {

	/**
	 * The list of country items
	 */
	@ElementList(inline = true)
	private List<Country> countries;

	/**
	 * @return the countries
	 */
	public List<Country> getCountries() {
		// Null until deserialisation fills it. The list itself is returned, not a copy.
		return this.countries;
	}

}
