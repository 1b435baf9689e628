/*
 * Reads an XML file from the app's bundled assets and deserialises it into the given class with
 * Simple XML, synchronously on the calling thread. getConfigXml wraps the result of load in a
 * LiveData that already holds the value. load opens the stream, then parse reads it and always
 * closes it. An open or parse failure is logged and gives null rather than throwing.
 */
package valnorel;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import java.io.IOException;
import java.io.InputStream;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class AssetConfigSource<T> implements ConfigSource<T> {

    private final String path;
    private final AssetManager assetManager;
    private final Class<T> clazz;

    public AssetConfigSource(String path,Context context, Class<T> clazz) {
        this.path = path;
        this.assetManager = context.getAssets();
        this.clazz = clazz;
        Log.e("LocalRepoImpl","Constructed for " +clazz.getCanonicalName());
    }

    @Override
    public LiveData<T> getConfigXml() {
        MutableLiveData<T> liveData = new MutableLiveData<>();

        T t = load();
        // LiveData.setValue must run on the main thread, so getConfigXml must be called there.
        liveData.setValue(t);
        return liveData;
    }

    /**
     * Returns null when the asset cannot be opened or parsed, so callers must handle null.
     */
    public T load() {
        InputStream inputStream = getInputStream();
        if (inputStream != null) {
            return parse(inputStream);
        }
        return null;
    }

    private InputStream getInputStream() {
        InputStream is = null;
        try {
            is = assetManager.open(path);
        } catch (IOException e) {
            Log.e("LocalRepoImpl", "failed to init input stream for " + path);
        }
        return is;
    }

    private T parse(InputStream inputStream) {
        T config = null;
        Serializer serializer = new Persister();
        try {
            config = serializer.read(clazz, inputStream);
        } catch (Exception e) {
            Log.e("LocalRepoImpl", "failed to read from "
                    +  path + " input stream!, exception - " + e.toString());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Log.e("LocalRepoImpl", "Could not close input stream");
                }
            }
        }
        return config;
    }

}
