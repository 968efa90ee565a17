/*
 * One retry rule that cloud config delivers: the host it applies to and its retry count, kept as
 * the configured string for RetryManager to parse.
 */
package com.heytap.retry

data class RetryEntity(
    var retryUrl: String = "",
    var retryCount: String = ""
)
