/*
 * Stand-in for the cloud config service, which no registry here serves. It holds the config JSON
 * that its server would deliver; create gives an implementation of a config interface whose
 * methods return an Observable of that JSON parsed with gson into the method's data type, and
 * deliver hands new JSON to every such Observable.
 */
package com.heytap.nearx.cloudconfig

import com.google.gson.Gson
import com.heytap.nearx.cloudconfig.observable.Observable
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Proxy

class CloudConfigCtrl(private var configJson: String) {

    private val observables = mutableListOf<Observable<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> create(service: Class<T>): T =
        Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { proxy, method, args ->
            when (method.name) {
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "CloudConfigCtrl proxy of ${service.name}"
                else -> {
                    val dataType = (method.genericReturnType as ParameterizedType).actualTypeArguments[0]
                    val observable = Observable<Any> { json -> Gson().fromJson(json, dataType) }
                    synchronized(observables) { observables += observable }
                    observable.deliver(configJson)
                    observable
                }
            }
        } as T

    fun deliver(configJson: String) {
        this.configJson = configJson
        synchronized(observables) { observables.toList() }.forEach { it.deliver(configJson) }
    }
}
