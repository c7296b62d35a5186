/*
 * Minimal queue contract for offering one or two values, polling, clearing and checking whether it
 * is empty. poll may throw.
 */
package unnamed;

public interface SimpleQueue<T> {
    void clear();

    boolean isEmpty();

    boolean offer(T value);

    boolean offer(T v1, T v2);

    T poll() throws Throwable;
}
