package valnorel;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The one setting that points the app at other servers: the system property "kall.server" (a base
 * such as http://localhost:8080/) takes the place of scheme, host and port in every request to the
 * maker's hosts (the *.example ones the code names); path and query stay. Unset, nothing changes.
 */
public class ServerOverride implements Interceptor {

    static HttpUrl rewrite(HttpUrl url) {
        HttpUrl server = HttpUrl.parse(System.getProperty("kall.server", ""));
        if (server == null || !url.host().endsWith(".example")) {
            return url;
        }
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    public static String rewrite(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        return parsed == null ? url : rewrite(parsed).toString();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().url(rewrite(chain.request().url())).build());
    }
}
