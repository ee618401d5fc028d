/*
 * Adapts a PostDao2 to a Kotlin one-argument function: invoke casts its argument to a
 * LongSparseArray, passes it to loadCategories when kind is 0 or to loadAuthors for any other
 * kind, then returns Unit.
 */
package app.db;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LoadedDataHandler
implements Function1 {
    public final int kind;
    public final PostDao2 owner;

    public LoadedDataHandler(PostDao2 postDao2, int n) {
        this.kind = n;
        this.owner = postDao2;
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
                this.owner.loadCategories(map);
                return Unit.INSTANCE;
            }
        }
        this.owner.loadAuthors(map);
        return Unit.INSTANCE;
    }
}
