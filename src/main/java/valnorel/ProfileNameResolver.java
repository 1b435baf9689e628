/*
 * Maps a codec type to its display name from the general codec list, caching the names it finds.
 */
package valnorel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileNameResolver {

	private static Map<CodecType, String> entryNameCache = new HashMap<CodecType, String>();

	public static String getEntryName(CodecType codecType) {

		String entry = "";

		if(entryNameCache.containsKey(codecType)) {

			return entryNameCache.get(codecType);
		}

		List<OrderedItem> items = ValnorelDatabase.getInstance().getGeneralCodecs();

		for(OrderedItem item : items) {

			// If several items match, the last one wins; with no match "" is returned without
			// caching, so the list is queried again next time.
			if(String.valueOf(codecType).equals(item.address)) {

				entry = item.name;
				entryNameCache.put(codecType, entry);
			}
		}

		return entry;
	}
}
