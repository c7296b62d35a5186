package unnamed;

/** Answer of an asynchronous request. */
public interface RequestCallback {
    void onSuccess(String response);

    void onFail();
}
