package kotlin.c

import kotlin.reflect.KProperty

/**
 * 可读写属性的委托
 */
interface PropertyDelegate<in R, T> {
    /**
     * Kotlin calls these for a property declared with "by". R is contravariant, so a delegate
     * typed for a supertype also serves subclasses.
     */
    operator fun setValue(thisRef: R, property: KProperty<*>, value: T)
    operator fun getValue(thisRef: R, property: KProperty<*>): T
}
