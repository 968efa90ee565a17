/*
 * Returns one RetryManager per non-blank productId, held through weak references. A manager that
 * nothing else references can be collected, and the next request then builds a fresh one.
 */
package com.heytap.retry

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object RetryManagerRegistry {

    private val cache: ConcurrentHashMap<String, WeakReference<RetryManager>> by lazy {
        ConcurrentHashMap<String, WeakReference<RetryManager>>()
    }

    @Synchronized
    fun getManager(productId: String): RetryManager {
        require(productId.isNotBlank()) {
            "productId can not be blank!"
        }
        val reference = cache[productId]
        if (reference != null) {
            val existing = reference.get()
            if (existing != null) {
                return existing
            }
        }
        val manager = RetryManager()
        cache[productId] = WeakReference(manager)
        return manager
    }
}
