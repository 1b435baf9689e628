/*
 * Downloads an XML document over HTTP with OkHttp and parses it into the given class, giving the
 * outcome as LiveData. getConfigXml returns an empty LiveData at once while the request runs
 * asynchronously. Every outcome goes through the executor, which sets the value: the parsed
 * object, or null for a network failure, a non-success status, a missing body or a parse error.
 * Logging is gated either by DBG or by SipStatus.isSipAvailable.
 */
package valnorel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.valnorel.android.phone.ValnorelApp;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class RemoteConfigSource<T> implements ConfigSource<T> {
    private final String url;
    private final OkHttpClient client;
    private final Class<T> clazz;
    private final Executor executor;
    /**
     * Computed once when the class loads, so later changes to the log level do not affect it.
     */
    private static final boolean DBG  = ValnorelApp.getLogLevel() >= 1;

    public RemoteConfigSource(OkHttpClient client, String url, Class<T> clazz,
                              Executor executor) {
        this.client = client;
        this.url = url;
        this.clazz = clazz;
        this.executor = executor;
    }

    @Override
    public LiveData<T> getConfigXml() {
        // Starts with no value. Observers get the result only after the callback runs and the
        // executor delivers it.
        MutableLiveData<T> liveData = new MutableLiveData<>();
        Request request = buildRequest();
        Call call = client.newCall(request);
        // OkHttp runs this callback on its own thread. Values go through the executor because
        // setValue must run on the main thread, so the executor is expected to post there.
        call.enqueue(new Callback() {
          @Override
          public void onFailure(Call call, IOException e) {
              if(SipStatus.isSipAvailable()) {
                  DebugLog.log("RemoteRepositoryImpl", "Response for " + url + " has Failed!, exception - " + e.getMessage());
              }
              executor.execute(() -> postFailure(liveData));
          }

          private void postFailure(MutableLiveData<T> liveData) {
              liveData.setValue(null);
          }

          @Override
          public void onResponse(Call call, Response response) {
              if (!response.isSuccessful()) {
                  if(SipStatus.isSipAvailable()) {
                      DebugLog.log("RemoteRepositoryImpl", "Response for " + url + " is NOT successful!, Status" + response.message());
                  }
                  // Closes the response before returning so its connection is released. The
                  // successful path closes the body after parsing instead.
                  response.close();
                  executor.execute(() -> postUnsuccessful(liveData));
                  return;
              }
              if (DBG) {
                  DebugLog.log("RemoteRepositoryImpl", "Response for " + url + " is  successful!, Status" + response.message());
              }
              ResponseBody body = response.body();
              if(body != null){
                  // Parsing runs on the callback thread, before the executor is involved. A parse
                  // error returns null, which is then posted like any result.
                  T config =  parse(body.byteStream());
                  body.close();
                  executor.execute(() -> postValue(liveData, config));
              }else{
                  executor.execute(() -> postEmpty(liveData));
              }
          }

          private void postUnsuccessful(MutableLiveData<T> liveData) {
              liveData.setValue(null);
          }

          private void postValue(MutableLiveData<T> liveData, T t) {
              liveData.setValue(t);
          }

          private void postEmpty(MutableLiveData<T> liveData) {
              liveData.setValue(null);
          }
      });
        return liveData;
    }

    /**
     * Unlike AssetConfigSource.parse, this does not close the stream. The caller closes the body
     * afterwards.
     */
    private T parse(InputStream inputStream) {
        T config = null;
        Serializer serializer = new Persister();
        try {
            config = serializer.read(clazz, inputStream);
        } catch (Exception e) {
            if(DBG) {
                DebugLog.log("RemoteRepositoryImpl", "failed to read from " + url + " input stream!, exception - " + e.toString());
            }
        }
        return config;
    }

    private Request buildRequest() {
        return new Request.Builder()
                .url(url)
                .build();
    }
}
