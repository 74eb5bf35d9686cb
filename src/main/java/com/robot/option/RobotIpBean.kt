/*
 * Mutable IP lookup holder whose fields all default to null, allowing no-argument construction.
 */
package com.robot.option

import androidx.annotation.Keep

@Keep
data class RobotIpBean(
    var country: String? = null,
    var country_code: String? = null,
    var country_code3: String? = null,
    var ip: String? = null
)
