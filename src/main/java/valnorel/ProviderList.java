package valnorel;

import com.valnorel.android.voipproviders.ProviderXml;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Wrapper to a list of providers that is filled by the simplexml
 * deserialisation process.
 * 
 */
@Root(name = "providers", strict = false)
public class ProviderList {

	/**
	 * The list of provider items
	 */
	@ElementList(inline = true)
	private List<ProviderXml> providers;

	/**
	 * @return the providers
	 */
	public List<ProviderXml> getProviders() {
		// Null until deserialisation fills it. Provider elements sit inline, directly under the
		// providers root.
		return this.providers;
	}

}
