/*
 * Receives the result of an asset copy on the main thread; onError gets the exception message.
 */
package app.utility;

public interface AssetCopyListener {
    void onSuccess();
    void onError(String args);
}
