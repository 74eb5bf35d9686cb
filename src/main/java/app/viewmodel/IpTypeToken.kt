package app.viewmodel

import com.robot.option.RobotIpBean
import com.google.gson.reflect.TypeToken

/**
 * Its type gives GsonUtils.fromJson the RobotIpBean target type.
 */
class IpTypeToken : TypeToken<RobotIpBean>()
