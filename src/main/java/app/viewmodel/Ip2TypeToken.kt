package app.viewmodel

import com.robot.option.RobotIp2Bean
import g9.a_2

/**
 * Its e() result gives GsonUtils.fromJson the RobotIp2Bean target type.
 */
class Ip2TypeToken : a_2<RobotIp2Bean>()
