package valnorel;

import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import java.util.concurrent.BlockingQueue;

/**
 * Takes requests from the network queue, performs them through the Transformer, stores cacheable
 * responses and hands results and errors to the delivery.
 */
public class NetworkDispatcher extends Thread {

    private final BlockingQueue<Request2<?>> queue;
    private final Transformer network;
    private final Cache cache;
    private final TaskDispatcher delivery;
    private volatile boolean quit = false;

    public NetworkDispatcher(BlockingQueue<Request2<?>> queue, Transformer network, Cache cache,
                             TaskDispatcher delivery) {
        this.queue = queue;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
    }

    /**
     * Stops after the request in hand; requests still queued stay in the queue.
     */
    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                processRequest(queue.take());
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
            }
        }
    }

    private void processRequest(Request2<?> request) {
        long startTimeMs = SystemClock.elapsedRealtime();
        try {
            request.addMarker("network-queue-take");

            if (request.isCanceled()) {
                request.finish("network-discard-cancelled");
                return;
            }

            HttpResponse3 networkResponse = network.transform(request);
            request.addMarker("network-http-complete");

            // A 304 after a cached response was already delivered adds nothing new.
            if (networkResponse.statusCode == 304 && request.hasHadResponseDelivered()) {
                request.finish("not-modified");
                return;
            }

            Response2<?> response = request.parseNetworkResponse(networkResponse);
            request.addMarker("network-parse-complete");

            // The cache entry travels in Response2's errorListener field.
            if (request.shouldCache() && response.errorListener != null) {
                cache.put(request.getCacheKey(), response.errorListener);
                request.addMarker("network-cache-written");
            }

            if (request.isCanceled()) {
                delivery.cancel(request, response);
            } else {
                delivery.execute(request, response, null);
            }
        } catch (ApiException e) {
            e.setTime(SystemClock.elapsedRealtime() - startTimeMs);
            delivery.notifyEvent(request, e);
        } catch (Exception e) {
            Log.e("NetworkDispatcher", "Unhandled exception " + e, e);
            ApiException error = new ApiException(e);
            error.setTime(SystemClock.elapsedRealtime() - startTimeMs);
            delivery.notifyEvent(request, error);
        }
    }
}
