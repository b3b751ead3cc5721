/*
 * Callback pair reporting whether a delete finished or failed, the failure carrying an error
 * message.
 */
package callbacks;

public interface DeleteCallback {
    void onDeleteSuccess();

    void onDeleteError(String error);
}
