/*
 * OkHttp interceptor that lets Retrofit interface methods set their own connect, read and write
 * timeouts through the nested annotations. For each request it reads the Retrofit Invocation tag
 * to find the called method and starts from the chain's current timeouts in milliseconds. It
 * replaces each timeout whose annotation is present and proceeds with a chain carrying the result.
 */
package valnorel;

import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;

public class TimeoutInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Defaults come from the chain, which carries the client's settings, so methods without
        // annotations keep those values.
        int connectTimeout = chain.connectTimeoutMillis();
        int readTimeout = chain.readTimeoutMillis();
        int writeTimeout = chain.writeTimeoutMillis();
        TimeUnit timeunit = TimeUnit.MILLISECONDS;
        TimeUnit readTimeunit = TimeUnit.MILLISECONDS;
        TimeUnit writeTimeunit = TimeUnit.MILLISECONDS;
        // Retrofit attaches an Invocation tag to each request it creates, naming the interface
        // method that was called.
        Invocation invocation = request.tag(Invocation.class);

        // Each annotation supplies value and unit together; for example, timeout = 5 with unit =
        // SECONDS gives 5 seconds. Read and write timeouts are handled the same way, independently
        // of each other.
        ConnectTimeout annotation = invocation.method().getAnnotation(ConnectTimeout.class);
        if (annotation != null) {
            connectTimeout = annotation.timeout();
            timeunit = annotation.unit();
        }

        ReadTimeout readTimeoutAnnotation = invocation.method().getAnnotation(ReadTimeout.class);
        if (readTimeoutAnnotation != null) {
            readTimeout = readTimeoutAnnotation.timeout();
            readTimeunit = readTimeoutAnnotation.unit();
        }

        WriteTimeout writeTimeoutAnnotation = invocation.method().getAnnotation(WriteTimeout.class);
        if (writeTimeoutAnnotation != null) {
            writeTimeout = writeTimeoutAnnotation.timeout();
            writeTimeunit = writeTimeoutAnnotation.unit();
        }

        // The request itself is rebuilt unchanged; only the chain's timeouts differ.
        return chain.withConnectTimeout(connectTimeout, timeunit)
                .withReadTimeout(readTimeout, readTimeunit)
                .withWriteTimeout(writeTimeout, writeTimeunit)
                .proceed(request
                        .newBuilder()
                        .build());
    }

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface ConnectTimeout {
        int timeout();

        TimeUnit unit();
    }

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface ReadTimeout {
        int timeout();

        TimeUnit unit();
    }

    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface WriteTimeout {
        int timeout();

        TimeUnit unit();
    }
}
