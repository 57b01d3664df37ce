/*
 * Builds a parameter map from key-value pairs and passes it, with path and eventValue, to
 * StatRec.recordEvent.
 */
package com.tool.componentbase

object Usager {

    fun record(path: String, eventValue: String, vararg pairs: Pair<String, Any?>) {
        val keyIterator = pairs.iterator()
        val parameters = HashMap<String, Any?>()

        // stops collecting at the first pair without key or value
        while (keyIterator.hasNext()) {
            val arg = keyIterator.next()
            // Valid pairs after the first null are dropped as well: (a,1),(b,null),(c,2) records
            // only a=1.
            if (arg.first == null || arg.second == null) {
                break
            } else {
                parameters[arg.first] = arg.second
            }
        }

        StatRec.recordEvent(path, eventValue, parameters)
    }
}
