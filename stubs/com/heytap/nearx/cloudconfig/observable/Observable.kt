/*
 * Stand-in for the cloud config service's Observable, which no registry here serves. It keeps the
 * latest data parsed from delivered config JSON and hands it to each subscriber, at once and on
 * every later delivery.
 */
package com.heytap.nearx.cloudconfig.observable

class Observable<T>(private val parse: (String) -> T) {

    private val subscribers = mutableListOf<(T) -> Unit>()
    private var latest: T? = null
    private var delivered = false

    @Synchronized
    fun subscribe(subscriber: (T) -> Unit) {
        subscribers += subscriber
        @Suppress("UNCHECKED_CAST")
        if (delivered) subscriber(latest as T)
    }

    @Synchronized
    internal fun deliver(configJson: String) {
        val data = parse(configJson)
        latest = data
        delivered = true
        subscribers.forEach { it(data) }
    }
}
