package app.sdk;

import app.coroutines2.ContinuationDispatcher;
import app.coroutines2.SharedComponents;

import registries.DefaultRegistry;
import registries.Registry;

import util.ContextUtils;

import provider.Provider2;

public abstract class DefaultInstanceProvider implements Provider2 {
    /**
     * Each call registers the shared instance with ContextUtils before returning it, so callers
     * receive it only after that step.
     */
    public static ContinuationDispatcher getInstance() {
        // Reading the field makes sure SharedComponents is initialized.
        Registry registry = SharedComponents.registry;
        DefaultRegistry instance = DefaultRegistry.instance;
        ContextUtils.register(instance);
        return instance;
    }
}
