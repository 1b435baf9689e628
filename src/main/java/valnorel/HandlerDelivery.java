package valnorel;

import android.os.Handler;

/**
 * Delivers responses and errors on the thread of the given Handler, by default the main thread.
 */
public class HandlerDelivery implements TaskDispatcher {

    private final Handler handler;

    public HandlerDelivery(Handler handler) {
        this.handler = handler;
    }

    /**
     * Delivers the response, then runs task (may be null) on the same thread.
     */
    @Override
    public void execute(Request2<?> request, Response2<?> response, Runnable task) {
        request.markDelivered();
        request.addMarker("post-response");
        handler.post(new DeliveryRunnable(request, response, task));
    }

    /**
     * Drops the response of a request canceled while it was processed and finishes the request.
     */
    @Override
    public void cancel(final Request2<?> request, Response2<?> response) {
        request.addMarker("post-cancel");
        handler.post(new Runnable() {
            @Override
            public void run() {
                request.finish("canceled-at-delivery");
            }
        });
    }

    @Override
    public void notifyEvent(Request2<?> request, ApiException exception) {
        request.addMarker("post-error");
        handler.post(new DeliveryRunnable(request, Response2.failure(exception), null));
    }

    /**
     * The request may be canceled between posting and running, so that is checked again here.
     */
    private static class DeliveryRunnable implements Runnable {
        private final Request2 request;
        private final Response2 response;
        private final Runnable task;

        DeliveryRunnable(Request2 request, Response2 response, Runnable task) {
            this.request = request;
            this.response = response;
            this.task = task;
        }

        @SuppressWarnings("unchecked")
        @Override
        public void run() {
            if (request.isCanceled()) {
                request.finish("canceled-at-delivery");
                return;
            }

            if (response.isSuccess()) {
                request.deliverResponse(response.result);
            } else {
                request.deliverError(response.error);
            }

            // An intermediate response (a cache hit being refreshed) leaves the request open for
            // the network answer that follows.
            if (response.intermediate) {
                request.addMarker("intermediate-response");
            } else {
                request.finish("done");
            }

            if (task != null) {
                task.run();
            }
        }
    }
}
