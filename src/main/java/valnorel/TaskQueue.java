package valnorel;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Cacheable requests go through one cache dispatcher. Others go straight to a pool of network
 * dispatchers. All results go out through delivery.
 */
public class TaskQueue {

    private final AtomicInteger sequenceCounter = new AtomicInteger();
    private final Set<Request2<?>> currentRequests = new HashSet<Request2<?>>();
    private final PriorityBlockingQueue<Request2<?>> cacheQueue =
            new PriorityBlockingQueue<Request2<?>>();
    private final PriorityBlockingQueue<Request2<?>> networkQueue =
            new PriorityBlockingQueue<Request2<?>>();
    private CacheDispatcher cacheDispatcher;
    private final List<RequestFinishedListener> finishedListeners =
            new ArrayList<RequestFinishedListener>();
    private final Cache cache;
    private final Transformer network;
    private final NetworkDispatcher[] networkDispatchers;
    private final TaskDispatcher delivery;
    /**
     * Plain tasks handed over by put, run in order by a QueueWorker.
     */
    private final LinkedBlockingQueue<Runnable> tasks = new LinkedBlockingQueue<Runnable>();

    public interface RequestFinishedListener<T> {
        void onRequestFinished(Request2<T> request);
    }


    public TaskQueue(Cache cache, Transformer network, int threadPoolSize, TaskDispatcher delivery) {
        this.cache = cache;
        this.network = network;
        // This only reserves slots. Dispatchers are created in start, and a pool size of 0 creates
        // none.
        this.networkDispatchers = new NetworkDispatcher[threadPoolSize];
        this.delivery = delivery;
    }

    public TaskQueue(Cache cache, Transformer network, int threadPoolSize) {
        // By default, results are posted to the main looper, so they arrive on the UI thread.
        this(cache, network, threadPoolSize,
                new HandlerDelivery(new Handler(Looper.getMainLooper())));
    }

    public TaskQueue(Cache cache, Transformer network) {
        this(cache, network, 4);
    }

    /**
     * A queue for plain tasks only: no cache, no network and no dispatchers.
     */
    public TaskQueue() {
        this(null, null, 0, null);
    }

    public void put(Runnable task) {
        tasks.add(task);
    }

    /**
     * Waits for the next task put on this queue.
     */
    Runnable take() throws InterruptedException {
        return tasks.take();
    }

    public void start() {
        // Stopping first means a second start does not leave old dispatchers running next to the
        // new ones.
        stop();

        cacheDispatcher = new CacheDispatcher(cacheQueue, networkQueue, cache, delivery);
        cacheDispatcher.start();

        for (int i = 0; i < networkDispatchers.length; i++) {
            // Every network dispatcher takes from the same networkQueue and shares the cache and
            // delivery.
            NetworkDispatcher networkDispatcher = new NetworkDispatcher(networkQueue, network,
                    cache, delivery);
            networkDispatchers[i] = networkDispatcher;
            networkDispatcher.start();
        }
    }

    /**
     * Only the dispatchers quit. The queues are final fields, so requests still queued are picked
     * up after the next start.
     */
    public void stop() {
        if (cacheDispatcher != null) {
            cacheDispatcher.quit();
        }
        for (NetworkDispatcher networkDispatcher : networkDispatchers) {
            if (networkDispatcher != null) {
                networkDispatcher.quit();
            }
        }
    }

    public int getSequenceNumber() {
        // Starts at 1. The atomic increment gives concurrent adds distinct numbers.
        return sequenceCounter.incrementAndGet();
    }

    public <T> Request2<T> add(Request2<T> request) {
        // Tag the request as belonging to this queue and add it to the set of current requests.
        request.setRequestQueue(this);
        // currentRequests is a plain HashSet, so every access locks on the set itself.
        synchronized (currentRequests) {
            currentRequests.add(request);
        }

        // Process requests in the order they are added.
        request.setSequence(getSequenceNumber());
        request.addMarker("add-to-queue");

        // If the request is uncacheable, skip the cache queue and go straight to the network.
        if (!request.shouldCache()) {
            networkQueue.add(request);
            return request;
        }

        // The cache dispatcher also holds networkQueue, so it can pass requests on there.
        cacheQueue.add(request);
        return request;
    }

    <T> void finish(Request2<T> request) {
        // Remove from the set of requests currently being processed.
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }

        synchronized (finishedListeners) {
            for (RequestFinishedListener<T> listener : finishedListeners) {
                listener.onRequestFinished(request);
            }
        }

    }

    /**
     * Marker type with no methods.
     */
    public interface RequestTag {
    }

    /**
     * Empty RequestTag. Only its identity can tell one instance from another.
     */
    static final RequestTag EMPTY_TAG = new RequestTag() {
    };
}
