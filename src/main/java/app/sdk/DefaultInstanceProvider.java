/*
 * Exposes the IO coroutine dispatcher through a static accessor. The class is abstract and defines
 * no get method of its own.
 */
package app.sdk;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Dispatchers;

import javax.inject.Provider;

public abstract class DefaultInstanceProvider implements Provider<CoroutineDispatcher> {
    /**
     * The shared dispatcher for blocking I/O work.
     */
    public static CoroutineDispatcher getInstance() {
        return Dispatchers.getIO();
    }
}
