/*
 * Example: a retry manager subscribed to cloud config holding a few hosts, asked for their
 * retry counts and for a host that the config does not name.
 */
package com.heytap.retry

import com.heytap.nearx.cloudconfig.CloudConfigCtrl

fun main() {
    val config = """[
        {"retryUrl": "api.example.com", "retryCount": "1"},
        {"retryUrl": "cdn.example.com", "retryCount": "5"},
        {"retryUrl": "log.example.com", "retryCount": "-3"},
        {"retryUrl": "img.example.com", "retryCount": "two"}
    ]"""
    val manager = RetryManagerRegistry.getManager("example-product")
    manager.subscribe(CloudConfigCtrl(config))
    for (host in listOf("api.example.com", "cdn.example.com", "log.example.com", "img.example.com", "unknown.example.com")) {
        println("$host -> ${manager.retryCountFor(host)}")
    }
}
