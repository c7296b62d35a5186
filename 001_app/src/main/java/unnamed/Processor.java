/*
 * Reactive Streams processor that consumes T as a Subscriber and publishes R as a Publisher. It
 * redeclares the inherited methods without adding any.
 */
package unnamed;

import org.reactivestreams.Publisher;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public interface Processor<T, R> extends Subscriber<T>, Publisher<R> {
    @Override
    void onComplete();

    @Override
    void onError(Throwable throwable);

    @Override
    void onNext(T item);

    @Override
    void onSubscribe(Subscription subscription);

    @Override
    void subscribe(Subscriber<? super R> subscriber);
}
