/*
 * Subscription that is also a raw SimpleQueue, so items are plain Object values. requestFusion is
 * the only method it adds.
 */
package unnamed;

import org.reactivestreams.Subscription;

public interface QueueSubscription extends SimpleQueue, Subscription {
    @Override
    void cancel();

    @Override
    void clear();

    @Override
    boolean isEmpty();

    @Override
    boolean offer(Object value);

    @Override
    boolean offer(Object v1, Object v2);

    @Override
    Object poll() throws Throwable;

    @Override
    void request(long n);

    int requestFusion(int mode);
}
