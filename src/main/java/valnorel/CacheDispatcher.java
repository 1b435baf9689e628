package valnorel;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

/**
 * Answers cacheable requests from the cache. Misses, expired entries and entries that fail to
 * parse go on to the network queue; entries that need a refresh are delivered and then also sent
 * to the network.
 */
public class CacheDispatcher extends Thread {

    private final BlockingQueue<Request2<?>> cacheQueue;
    private final BlockingQueue<Request2<?>> networkQueue;
    private final Cache cache;
    private final TaskDispatcher delivery;
    private volatile boolean quit = false;

    public CacheDispatcher(BlockingQueue<Request2<?>> cacheQueue,
                           BlockingQueue<Request2<?>> networkQueue,
                           Cache cache, TaskDispatcher delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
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
        cache.initialize();

        while (true) {
            try {
                processRequest(cacheQueue.take());
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
            }
        }
    }

    private void processRequest(final Request2<?> request) {
        request.addMarker("cache-queue-take");

        if (request.isCanceled()) {
            request.finish("cache-discard-canceled");
            return;
        }

        Cache.CacheEntry entry = cache.get(request.getCacheKey());
        if (entry == null) {
            request.addMarker("cache-miss");
            networkQueue.add(request);
            return;
        }

        // An expired entry is still handed on, so the network can revalidate it.
        if (entry.isExpired()) {
            request.addMarker("cache-hit-expired");
            request.setCacheEntry(entry);
            networkQueue.add(request);
            return;
        }

        request.addMarker("cache-hit");
        Response2<?> response = request.parseNetworkResponse(
                new HttpResponse3(entry.data, entry.responseHeaders));
        if (!response.isSuccess()) {
            request.addMarker("cache-parsing-failed");
            networkQueue.add(request);
            return;
        }
        request.addMarker("cache-hit-parsed");

        if (request.isCanceled()) {
            delivery.cancel(request, response);
        } else if (!entry.refreshNeeded()) {
            delivery.execute(request, response, null);
        } else {
            request.addMarker("cache-hit-refresh-needed");
            request.setCacheEntry(entry);
            response.intermediate = true;
            // The cached response goes out first; the request reaches the network afterwards.
            delivery.execute(request, response, new Runnable() {
                @Override
                public void run() {
                    networkQueue.add(request);
                }
            });
        }
    }
}
