/*
 * Describes the cloud-config source that RetryManager subscribes to.
 */
package com.heytap.retry

import com.heytap.nearx.cloudconfig.observable.Observable

interface RetryDataSource {

    fun fetchRetryEntities(): Observable<List<RetryEntity>>

}
