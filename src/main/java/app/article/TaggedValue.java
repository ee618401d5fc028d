/*
 * Immutable pair of an integer type tag and an untyped payload.
 */
package app.article;

public final class TaggedValue {
    public final int type;
    public final Object payload;

    public TaggedValue(Object obj, int type) {
        this.type = type;
        this.payload = obj;
    }
}
