package com.renverex.desktop.ui

import com.renverex.desktop.data.DeviceRepo

/** Refresh the device status and return it. */
suspend fun refreshDeviceStatus(): DeviceRepo.DeviceState = DeviceRepo.refreshStatus()
