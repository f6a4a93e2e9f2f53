/*
 * Stand-in for the vendor jar's internet.OnEasyHttpExceptionListener: told of a failed
 * EasyHttpRequest.httpPost.
 */
package internet;

public interface OnEasyHttpExceptionListener {

    void onError(Exception e);
}
