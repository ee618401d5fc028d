/*
 * Adapts a ProxyHandler to a Kotlin one-argument function: invoke casts its argument to a
 * LongSparseArray, passes it to queryPostAuthors when kind is 0 and to queryPostCategories for
 * every other kind, then returns Unit.
 */
package app.db;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DataCallback
implements Function1 {
    public final ProxyHandler owner;
    public final int kind;

    public DataCallback(ProxyHandler proxyHandler, int n) {
        this.kind = n;
        this.owner = proxyHandler;
    }

    @Override
    public final Object invoke(Object value) {
        int n = this.kind;
        androidx.collection.LongSparseArray map = (androidx.collection.LongSparseArray)value;
        switch (n) {
            default: {
                break;
            }
            case 0: {
                this.owner.queryPostAuthors(map);
                return Unit.INSTANCE;
            }
        }
        this.owner.queryPostCategories(map);
        return Unit.INSTANCE;
    }
}
