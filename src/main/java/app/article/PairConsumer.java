/*
 * Callback that receives two strings together through a single method.
 */
package app.article;

public interface PairConsumer {
    public void onPairReceived(String pair1, String pair2);
}
