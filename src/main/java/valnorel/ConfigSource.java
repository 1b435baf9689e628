/*
 * One way of producing a parsed configuration object of type T as observable LiveData.
 */
package valnorel;

import androidx.lifecycle.LiveData;

public interface ConfigSource<T> {

    public LiveData<T> getConfigXml();

}
