/*
 * Tests how DeviceRepo.refreshStatus turns portal answers into DeviceState. The tests cover the
 * status and expiry table, registering an unknown device with MAC replacement on conflicts, and
 * falling back to the cached state when an answer is missing or unreadable. Each case swaps
 * Mock.handler before the call.
 */
package com.renverex.desktop

import com.google.gson.JsonParser
import com.renverex.desktop.data.DeviceRepo
import com.renverex.desktop.data.DeviceRepo.DeviceState
import kotlinx.coroutines.runBlocking
import mockwebserver3.MockResponse
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class DeviceRepoTest {
    /**
     * One timestamp far ahead and one far back, so expiry is decided by them and not by today.
     */
    private val future = "2999-01-01T00:00:00Z"
    private val past = "2000-01-01T00:00:00Z"

    @Test
    fun `portal statuses map to device states`() = runBlocking {
        // A past expires_at wins over an "active" or "trial" status, and an unrecognised status
        // maps to Unknown.
        for ((json, state) in listOf(
            """{"status":"active","expires_at":"$future"}""" to DeviceState.Active(future),
            """{"status":"trial"}""" to DeviceState.Trial(null),
            """{"status":"active","expires_at":"$past"}""" to DeviceState.Expired,
            """{"status":"trial","expires_at":"$past"}""" to DeviceState.Expired,
            """{"status":"expired"}""" to DeviceState.Expired,
            """{"status":"banned"}""" to DeviceState.Unknown,
        )) {
            Mock.handler = { Mock.json(json) }
            // The JSON is the failure message, so a failed case names itself.
            assertEquals(state, DeviceRepo.refreshStatus(), json)
        }
    }

    @Test
    fun `an unknown device registers and a taken mac is replaced at most three times`() = runBlocking {
        val macs = mutableListOf<String>()
        var conflicts = 1
        // A 401 on /status triggers registration, and each registration body's MAC is recorded.
        // The first `conflicts` registrations get 409.
        Mock.handler = { r ->
            if (r.url.encodedPath.endsWith("/status")) MockResponse(401)
            else {
                macs += JsonParser.parseString(r.body!!.utf8()).asJsonObject["mac"].asString
                if (macs.size <= conflicts) MockResponse(409) else Mock.json("""{"status":"trial"}""")
            }
        }
        assertEquals(DeviceState.Trial(null), DeviceRepo.refreshStatus())
        // One conflict means two distinct MACs were tried, and the one accepted becomes the device
        // MAC.
        assertEquals(2, macs.distinct().size)
        assertEquals(DeviceRepo.getMac(), macs.last())

        macs.clear()
        // Every registration now conflicts. After three distinct MACs the state from the first
        // half, Trial, is still returned.
        conflicts = 99
        assertEquals(DeviceState.Trial(null), DeviceRepo.refreshStatus())
        assertEquals(3, macs.distinct().size)
    }

    @Test
    fun `without an answer the cached state stands`() = runBlocking {
        Mock.handler = { Mock.json("""{"status":"expired"}""") }
        DeviceRepo.refreshStatus()
        // Neither a body that is not JSON nor a 503 replaces the Expired state from the previous
        // call.
        Mock.handler = { Mock.json("not json at all {") }
        assertEquals(DeviceState.Expired, DeviceRepo.refreshStatus())
        Mock.handler = { MockResponse(503) }
        assertEquals(DeviceState.Expired, DeviceRepo.refreshStatus())
    }
}
