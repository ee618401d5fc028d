package app.audio

/**
 * The request for fetching topics.
 */
class TopicsRequest(val shouldRecordObservation: Boolean) {
    /**
     * Checks whether two {@link TopicsRequest} instances are equal.
     *
     * @param obj the other {@link TopicsRequest} instance to check equality with.
     * @return {@code true} if both {@link TopicsRequest} instances contain the same values, {@code false} otherwise.
     */
    override fun equals(obj: Any?): Boolean =
        if (this === obj) true
        else if (obj !is TopicsRequest) false
        else shouldRecordObservation == obj.shouldRecordObservation

    /**
     * @return The hash code of the values contained in this {@link TopicsRequest} object.
     */
    // Constant seed plus the flag's hash
    override fun hashCode(): Int = 1169068184 + shouldRecordObservation.hashCode()

    /**
     * @return a {@link String} representation of this {@link TopicsRequest} object.
     */
    override fun toString(): String = "GetTopicsRequest: adsSdkName=com.google.android.gms.ads, shouldRecordObservation=" + shouldRecordObservation


}
