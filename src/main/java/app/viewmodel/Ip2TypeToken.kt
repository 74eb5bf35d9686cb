package app.viewmodel

import com.robot.option.RobotIp2Bean
import com.google.gson.reflect.TypeToken

/**
 * Its type gives GsonUtils.fromJson the RobotIp2Bean target type.
 */
class Ip2TypeToken : TypeToken<RobotIp2Bean>()
