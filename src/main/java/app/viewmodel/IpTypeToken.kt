package app.viewmodel

import com.robot.option.RobotIpBean
import g9.a_2

/**
 * Its e() result gives GsonUtils.fromJson the RobotIpBean target type.
 */
class IpTypeToken : a_2<RobotIpBean>()
