/*
 * Holds one encrypted topic as a key identifier plus two byte arrays. Equality and hashing follow
 * the array contents rather than array identity, so TopicsResponse can compare lists of these
 * through hash sets.
 */
package app.audio

import app.dispatch.CommonUtils
import java.util.Objects

/**
 * A class to represent an encrypted topic.
 */
class EncryptedTopic(val keyIdentifier: String, val encryptedTopic: ByteArray, val encapsulatedKey: ByteArray) {

    /**
     * contentEquals compares bytes, so two instances built from separate but identical arrays are
     * equal.
     */
    override fun equals(other: Any?): Boolean =
        if (this === other) true
        else if (other !is EncryptedTopic) false
        else encryptedTopic.contentEquals(other.encryptedTopic) &&
                keyIdentifier.contentEquals(other.keyIdentifier) &&
                encapsulatedKey.contentEquals(other.encapsulatedKey)


    /**
     * Hashes the array contents so the result stays consistent with equals.
     */
    override fun hashCode(): Int = Objects.hash(encryptedTopic.contentHashCode(), keyIdentifier, encapsulatedKey.contentHashCode())

    /**
     * Return the info of {@link EncryptedTopic} in {@link String} format.
     */
    override fun toString(): String {
        val encryptedTopicInfo: String = String(encryptedTopic, Charsets.UTF_8)
        val keyIdentifierInfo: String = keyIdentifier
        val encapsulatedKeyInfo: String = String(encapsulatedKey, Charsets.UTF_8)

        return CommonUtils.concat("EncryptedTopic { ", "EncryptedTopic=$encryptedTopicInfo, " + "KeyIdentifier=$keyIdentifierInfo, " + "EncapsulatedKey=$encapsulatedKeyInfo" + " }")
    }
}
