package app.audio

import java.util.HashSet
import java.util.Objects

/**
 * The response data type containing the topics and the encrypted topics.
 */
class TopicsResponse(val topics: MutableList<TopicInfo>, val encryptedTopics: List<EncryptedTopic> = listOf()) {

    /**
     * Check whether two {@link TopicsResponse} instances are equal.
     *
     * @param obj the other {@link TopicsResponse} instance to check equality with.
     * @return {@code true} if both {@link TopicsResponse} instances contain the same
     * values, {@code false} otherwise.
     */
    override fun equals(obj: Any?): Boolean = when {
        this === obj -> true
        obj !is TopicsResponse -> false
        // Sizes must match before the set comparison, which ignores order and duplicates. For
        // example, [a, b] equals [b, a], but [a] never equals [a, a].
        topics.size != obj.topics.size || encryptedTopics.size != obj.encryptedTopics.size -> false
        else -> (HashSet(topics) == HashSet(obj.topics)) && (HashSet(encryptedTopics) == HashSet(obj.encryptedTopics))
    }

    /**
     * @return The hash code of the values contained in this {@link TopicsResponse} object.
     */
    override fun hashCode(): Int = Objects.hash(HashSet(topics), HashSet(encryptedTopics))

    /**
     * @return the string representation of this {@link TopicsResponse} object.
     */
    override fun toString(): String = "GetTopicsResponse: Topics=$topics, EncryptedTopics=$encryptedTopics"
}
