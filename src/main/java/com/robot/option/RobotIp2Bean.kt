/*
 * Immutable holder of a country, country code and IP address, kept through code shrinking.
 */
package com.robot.option

import androidx.annotation.Keep

@Keep
data class RobotIp2Bean(val country: String, val cc: String, val ip: String)
