/*
 * Keeps per-host retry counts delivered by cloud config. subscribe attaches a ConfigObserver to
 * the data source once per instance, and each list it emits replaces the stored entities.
 * retryCountFor then scans the latest list, so until the first emission every lookup returns 0.
 */
package com.heytap.retry

import com.heytap.nearx.cloudconfig.CloudConfigCtrl

class RetryManager {

    @Volatile
    private var subscribed = false

    /**
     * Null until the observer delivers the first list.
     */
    @Volatile
    private var retryEntities: List<RetryEntity>? = null

    private fun setRetryEntities(entities: List<RetryEntity>?){
        retryEntities = entities
    }

    fun subscribe(cloudConfigCtrl: CloudConfigCtrl){
        // The check outside the lock skips locking once subscribed, and the check inside stops two
        // racing callers from both subscribing.
        if (subscribed) return
        synchronized(this) {
            if (subscribed) return
            subscribed = true
        }
        cloudConfigCtrl.create(RetryDataSource::class.java).fetchRetryEntities().subscribe(ConfigObserver())
    }

    // Configured count is clamped to 0..2; an unparsable value falls back to 1.
    fun  retryCountFor(host: String): Int{
        // The first entry whose retryUrl equals host decides the result, so later duplicates are
        // ignored, for example "5" gives 2 and "-3" gives 0.
        retryEntities?.forEach {
            if (it.retryUrl == host) {
                return try {
                    when {
                        it.retryCount.toInt() >= 0 -> {
                            if (it.retryCount.toInt() > 2) 2 else it.retryCount.toInt()
                        }
                        else -> 0
                    }
                }catch (e: Exception){
                    1
                }
            }
        }
        return 0
    }

    private inner class ConfigObserver : ((List<RetryEntity>) -> Unit) {
        override fun invoke(it: List<RetryEntity>) {
            setRetryEntities(it)
        }
    }



}
