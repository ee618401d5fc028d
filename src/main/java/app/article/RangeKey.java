package app.article;

/**
 * Mutable key. equals and hashCode both use all three fields, so changing a field after putting it
 * in a hashed collection loses the entry.
 */
public final class RangeKey {
    public long endTime;
    public boolean enabled;
    public long startTime;

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RangeKey)) {
            return false;
        }
        r8.a_2 eqb = new r8.a_2();
        RangeKey other = (RangeKey) obj;
        long startTime2 = other.startTime;
        eqb.b(this.startTime, startTime2);
        eqb.b(this.endTime, other.endTime);
        eqb.d(this.enabled, other.enabled);
        return eqb.a;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        r8.b_2 hashCodeBuilder = new r8.b_2();
        hashCodeBuilder.b(this.startTime);
        hashCodeBuilder.b(this.endTime);
        hashCodeBuilder.d(this.enabled);
        return hashCodeBuilder.b;
    }
}
