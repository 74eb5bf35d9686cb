/*
 * Mutable holder of four optional string settings, Serializable so it can be written with Java
 * serialization.
 */
package com.robot.option

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class RobotRemoteBean(
    var robot_start: String? = null,
    var robot_ratio: String? = null,
    var robot_ref: String? = null,
    var rot_oaei: String? = null
) : Serializable
