package app.ui

import androidx.collection.LruCache

/**
 * Loaded compositions by name: MenuHelper stores one under the account name once it has loaded.
 */
class CompositionCache {
    private val cache = LruCache<String, AnimationComposition>(20)

    /** A null name or composition is not stored. */
    fun put(name: String?, composition: AnimationComposition?) {
        if (name != null && composition != null) cache.put(name, composition)
    }

    /** Told when a composition has loaded. */
    interface OnLoadedListener {
        fun onLoaded(composition: AnimationComposition?)
    }
}
