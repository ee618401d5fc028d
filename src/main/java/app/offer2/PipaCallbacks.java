/*
 * Declares the callbacks a listener receives: a start signal, raw offer parameters, and error,
 * message and warning strings.
 */
package app.offer2;

import com.lorlevex.news.pipa.json.RawOfferParameters;

public interface PipaCallbacks {
    void onStart();

    void onOfferParameters(RawOfferParameters parameters);

    void onError(String s);

    void onMessage(String s);

    void onWarning(String s);
}
