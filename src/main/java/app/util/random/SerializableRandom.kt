/*
 * Adds Serializable to a _Random_Base whose nextBits, nextInt, nextInt(until), nextIntBounded and
 * nextLong() all forward to Default. Their values therefore come from Default rather than from any
 * state in this object.
 */
package app.util.random

import java.io.Serializable

public class SerializableRandom : _Random_Base(), Serializable {
    public override fun nextBits(bitCount: Int): Int = Default.nextBits(bitCount)

    public override fun nextInt(): Int = Default.nextInt()

    public override fun nextInt(until: Int): Int = Default.nextInt(until)

    public override fun nextIntBounded(bound: Int): Int = Default.nextIntBounded(bound)

    public override fun nextLong(): Long = Default.nextLong()

    override fun nextLong(from: Long, until: Long): Long =
        throw NullPointerException()
}
