package app.delegate

import com.robot.lawa.app.Lawa
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * An Int property kept in the store under the key that keyOf gives at each access.
 */
class CounterDelegate(private val keyOf: () -> String, private val default: Int) : ReadWriteProperty<Any, Int> {
    override fun getValue(thisRef: Any, property: KProperty<*>) = Lawa.getMMKV().decodeInt(keyOf(), default)

    override fun setValue(thisRef: Any, property: KProperty<*>, value: Int) {
        Lawa.getMMKV().encode(keyOf(), value)
    }
}
