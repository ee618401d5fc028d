/*
 * Mutable key made of a start time, an end time and an enabled flag, with equality and hashing
 * over all three fields.
 */
package app.article;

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
        // The keys are equal only when start time, end time and enabled all match.
        org.apache.commons.lang3.builder.EqualsBuilder eqb = new org.apache.commons.lang3.builder.EqualsBuilder();
        RangeKey other = (RangeKey) obj;
        long startTime2 = other.startTime;
        eqb.append(this.startTime, startTime2);
        eqb.append(this.endTime, other.endTime);
        eqb.append(this.enabled, other.enabled);
        return eqb.isEquals();
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // This hashes the same three fields as equals, so equal keys hash alike. The fields are
        // mutable, so changing one after the key is put in a hash set or map makes it unfindable
        // there.
        org.apache.commons.lang3.builder.HashCodeBuilder hashCodeBuilder = new org.apache.commons.lang3.builder.HashCodeBuilder();
        hashCodeBuilder.append(this.startTime);
        hashCodeBuilder.append(this.endTime);
        hashCodeBuilder.append(this.enabled);
        return hashCodeBuilder.toHashCode();
    }
}
