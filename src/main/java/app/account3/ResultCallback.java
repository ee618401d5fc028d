/*
 * Callback that receives one Integer result, which can be null because the type is boxed.
 */
package app.account3;

public interface ResultCallback {
    void onResult(Integer result);
}
