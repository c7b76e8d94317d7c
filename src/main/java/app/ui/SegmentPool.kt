package app.ui

import java.util.concurrent.atomic.AtomicReference

/**
 * A pool of recycled segments, split into buckets that are picked by thread.
 */
internal object SegmentPool {

    /**
     * The maximum number of bytes to pool.
     */
    @JvmField
    var maxSize = 64 * 1024 // 64 KiB.

    /**
     * Sentinel left in a bucket while a thread holds it. It is compared by identity and never
     * handed out.
     */
    private val emptySegment :Segment = Segment(ByteArray(0), 0, 0, false, false)

    /**
     * The number of buckets: the highest power of two below twice the processor count.
     */
    private val bucketCount :Int = Integer.highestOneBit((Runtime.getRuntime().availableProcessors() shl 1) - 1)

    /**
     * bucketCount is a power of two, so a thread id can be masked rather than divided. With 4
     * processors, highestOneBit(8 - 1) gives 4 buckets.
     */
    private val buckets :Array<AtomicReference<Segment?>> = Array(bucketCount) {
        AtomicReference()
    }

    // __________
    // Functions
    // __________

    /** Returns a new empty segment, reusing a recycled segment if possible. */
    @JvmStatic
    fun take(): Segment {
        val bucket :AtomicReference<Segment?> = bucketForThread()
        // Swapping in the sentinel locks the bucket. A thread that reads the sentinel back skips
        // the pool instead of waiting.
        val next :Segment? = bucket.getAndSet(emptySegment)

        return when {
            next === emptySegment -> {
                // We failed to acquire the bucket.
                Segment()
            }
            next == null -> {
                // We acquired an empty bucket.
                bucket.set(null)
                Segment()
            }
            else -> {
                // We acquired a bucket with a segment in it.
                bucket.set(next.next)
                // Detach the segment from the chain and clear it before it is handed out.
                next.next = null
                next.limit = 0
                next
            }
        }
    }

    /** Puts the segment back into the pool, unless it is shared. */
    @JvmStatic
    fun recycle(segment: Segment) {
        // A segment still linked into a list must never enter the pool.
        require(segment.next == null && segment.prev == null)

        if (segment.shared) {
            return // This segment cannot be recycled.
        }
        val bucket :AtomicReference<Segment?> = bucketForThread()
        var next :Segment? = bucket.getAndSet(emptySegment)

        when {
            next === emptySegment -> {
                // We failed to acquire the bucket. Drop the recycled segment.
                return
            }
            (next?.limit ?: 0) >= 64 * 1024 -> {
                // Drop our recycled segment since the bucket is full.
                bucket.set(next)
                return
            }
            else -> {
                // We acquired the bucket. Push it onto the bucket.
                segment.next = next
                segment.pos = 0
                // The head's limit holds the byte total of its chain: each push adds 8192, so the
                // third pooled segment records 24576.
                segment.limit = (next?.limit ?: 0) + 8192
                next = segment
            }
        }
        // Writing the new head back also releases the lock.
        bucket.set(next)
    }

    private fun bucketForThread(): AtomicReference<Segment?> {
        // With 8 buckets, thread id 13 maps to 13 and 7 = 5.
        val index = (Thread.currentThread().id and (bucketCount - 1L)).toInt()
        return buckets[index]
    }
}
