/*
 * Checks RetryManagerRegistry and its managers against rules delivered through CloudConfigCtrl. It
 * covers how each configured count string maps to a retry count, that a later delivery replaces
 * all earlier rules, that a blank product ID is refused, and that asking twice for the same
 * product ID gives the same manager.
 */
package com.heytap.retry

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test

class RetryManagerTest {

    @Test
    fun countsComeFromDeliveredEntities() {
        val config = CloudConfigCtrl("""[
            {"retryUrl": "a.com", "retryCount": "5"},
            {"retryUrl": "b.com", "retryCount": "-3"},
            {"retryUrl": "c.com", "retryCount": "x"},
            {"retryUrl": "d.com", "retryCount": "1"},
            {"retryUrl": "d.com", "retryCount": "2"}
        ]""")
        val manager = RetryManagerRegistry.getManager("counts")
        manager.subscribe(config)
        // Expected mappings: "5" gives 2, "-3" gives 0, the unparsable "x" gives 1, d.com listed
        // twice as "1" then "2" gives 1, and a host with no rule gives 0.
        assertEquals(2, manager.retryCountFor("a.com"))
        assertEquals(0, manager.retryCountFor("b.com"))
        assertEquals(1, manager.retryCountFor("c.com"))
        assertEquals(1, manager.retryCountFor("d.com"))
        assertEquals(0, manager.retryCountFor("unknown.com"))

        // A new delivery replaces the whole set, so a.com, which is absent from it, falls back to
        // 0 like an unknown host.
        config.deliver("""[{"retryUrl": "e.com", "retryCount": "2"}]""")
        assertEquals(2, manager.retryCountFor("e.com"))
        assertEquals(0, manager.retryCountFor("a.com"))
    }

    @Test(expected = IllegalArgumentException::class)
    fun blankProductIdIsRefused() {
        RetryManagerRegistry.getManager(" ")
    }

    @Test
    fun oneManagerPerProductWhileReferenced() {
        val manager = RetryManagerRegistry.getManager("one")
        assertSame(manager, RetryManagerRegistry.getManager("one"))
        assertNotSame(manager, RetryManagerRegistry.getManager("two"))
    }
}
