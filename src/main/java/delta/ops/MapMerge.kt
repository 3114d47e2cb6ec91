package delta.ops

/**
 * This map's entries plus those of other whose key has no non-null value here: the first map's
 * value wins.
 */
internal fun <K, V> Map<K, V>.mergeReduce(other: Map<K, V>): Map<K, V> {
    // A key mapped to null here takes other's value: {a=null, b=2} with {a=1, c=3} gives {a=1,
    // b=2, c=3}, in that order.
    val result = LinkedHashMap<K, V>(this)
    for ((key, value) in other) {
        if (result[key] == null) {
            result[key] = value
        }
    }
    return result
}
