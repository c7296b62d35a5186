/*
 * Callback interface reporting whether an operation ended in success or failure.
 */
package app.listener;

public interface OnStateChangeListener {

	public void onStateChanged(boolean isSuccess);

}
