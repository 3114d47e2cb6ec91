/*
 * Compares and combines attribute maps keyed by string, treating a null map like an empty one in
 * changes and compose. Each function copies or builds a new map rather than editing its inputs,
 * and returns null instead of an empty result. Callers can therefore store any result directly as
 * an optional attribute set.
 */
package delta.ops

public class AttributesUtil {
    public companion object AttributeOps {
        public fun changes(attr1: HashMap<String, Any?>?, attr2: HashMap<String, Any?>?): HashMap<String, Any?>? {
            val safeAttr1 = HashMap(attr1 ?: hashMapOf())
            val safeAttr2 = HashMap(attr2 ?: hashMapOf())
            val attr = HashMap<String, Any?>()

            // Keys in both maps are visited twice, and the second visit writes the same value
            // again. Example: {bold:true, color:red} against {bold:true, italic:true} gives
            // {color:null, italic:true}.
            val combinedKeys = mutableListOf<String>()
            combinedKeys.addAll(safeAttr1.keys)
            combinedKeys.addAll(safeAttr2.keys)

            for (key in combinedKeys) {
                if (safeAttr1[key] != safeAttr2[key]) {
                    // A key missing from attr2 is recorded with a null value, which marks it as
                    // removed.
                    attr[key] = if (safeAttr2.containsKey(key)) safeAttr2[key] else null
                }

            }

            return if (attr.isEmpty()) null else attr
        }

        public fun compose(
            attr1: HashMap<String, Any?>?,
            attr2: HashMap<String, Any?>?,
            keepNull: Boolean = false,
        ): HashMap<String, Any?>? {
            // The merged map is copied, so the filtering below never changes either input map.
            val result =
                if (attr1 == null) {
                    if (attr2 == null) HashMap() else HashMap(attr2)
                } else {
                    if (attr2 == null) HashMap(attr1) else HashMap(attr1.mergeReduce(attr2))
                }

            if (!keepNull) {
                // 手动过滤空值
                val filteredResult = LinkedHashMap<String, Any?>()
                for ((key, value) in result) {
                    if (value != null) {
                        filteredResult[key] = value
                    }
                }
                // 转换回 HashMap
                return if (filteredResult.isEmpty()) null else HashMap(filteredResult)
            }

            return if (result.isEmpty()) null else result
        }

        public fun difference(
            attr1: HashMap<String, Any?>?,
            attr2: HashMap<String, Any?>?,
            keepNull: Boolean,
        ): HashMap<String, Any?>? {
            /**
             *this basically calculates attr2 - attr1 comparison
             */
            if (attr1 == null) return attr2

            if (attr2 == null) return null

            // With keepNull false, attr2 is returned as is, without being compared against attr1.
            if (!keepNull) return attr2

            val result = HashMap<String, Any?>()

            // Only keys of attr2 that are absent from attr1 are kept; for example, attr1
            // {bold:true} and attr2 {bold:false, italic:true} give {italic:true}.
            for (key in attr2.keys) {
                if (!attr1.containsKey(key)) {
                    result[key] = attr2[key]
                }
            }

            return if (result.isEmpty()) null else result
        }
    }
}
