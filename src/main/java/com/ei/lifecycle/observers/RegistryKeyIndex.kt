package com.ei.lifecycle.observers

import androidx.activity.result.ActivityResultRegistry
import java.util.WeakHashMap

/**
 * Numbers the pickers of one kind on each registry: a picker takes the lowest index that no live
 * picker of that kind holds and releases it at destroy. Several pickers share a registry without
 * colliding, and an owner recreated that registers in the same order gets the same keys back.
 */
internal class RegistryKeyIndex {
    private val inUse = WeakHashMap<ActivityResultRegistry, MutableSet<Int>>()

    fun take(registry: ActivityResultRegistry): Int {
        val taken = inUse.getOrPut(registry) { mutableSetOf() }
        return (0..Int.MAX_VALUE).first { taken.add(it) }
    }

    fun release(registry: ActivityResultRegistry, index: Int) {
        inUse[registry]?.remove(index)
    }
}
