/*
 * Represents one delta operation, which inserts content, deletes a count or retains a count, and
 * may carry attributes; it is serializable through kotlinx.serialization. OpFactory builds ops of
 * a single kind and measures their length. OpIterator uses that length to walk a list of ops and
 * cut them into pieces of a requested length. The iterator keeps an index into the list and an
 * offset into the current op, and the peek methods read that state without advancing it. The
 * shared defaultLength stands for an unlimited request, and the iterator also reports it once the
 * list is used up.
 */
package delta.ops

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.quill.android.delta.Op")
public class Op {
    @Contextual
    public var insert: Any? = null

    public var delete: Int = 0

    public var retain: Int = 0

    public var attributes: HashMap<String, @Contextual Any?>? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Op) return false
        
        if (this.delete != other.delete) return false
        if (this.retain != other.retain) return false
        if (this.insert != other.insert) return false
        // A null map and an empty map count as equal attributes, so {retain:3, attr:null} equals
        // {retain:3, attr:{}}.
        if (this.attributes != other.attributes) {
            if (this.attributes == null || this.attributes?.isEmpty() == true) {
                if (other.attributes == null || other.attributes?.isEmpty() == true) return true
            }
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = insert?.hashCode() ?: 0
        result = 31 * result + delete
        result = 31 * result + retain
        result = 31 * result + (attributes?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "{ insert: $insert, delete: $delete, retain: $retain, attr: $attributes }"
    }

    /**
     * Return the value of the attribute at the given attribute name.
     *
     * attribute name: Name of the attribute.
     * Returns the value of the attribute at the given key.
     */
    public fun getAttributeValue(attributeName: String): Any? = attributes?.get(attributeName)

    public companion object OpFactory {
        public fun insertOp(insert: Any): Op = insertOpWithAttributes(insert, null)

        public fun insertOpWithAttributes(insert: Any, attributes: HashMap<String, Any?>?): Op {
            val op = Op()
            op.insert = insert
            op.attributes = attributes
            return op
        }

        public fun deleteOp(delete: Int): Op {
            val op = Op()
            op.delete = delete
            return op
        }

        public fun retainOp(retain: Int): Op = retainOpWithAttributes(retain, null)

        public fun retainOpWithAttributes(retain: Int, attributes: HashMap<String, Any?>?): Op {
            val op = Op()
            op.retain = retain
            op.attributes = attributes
            return op
        }

        public fun opLength(op: Op?): Int {
            if (op == null) return 0

            // Delete takes precedence over retain, and any non-string insert, including a null
            // one, counts as length 1; insert "abc" gives 3.
            return when {
                op.delete > 0 -> op.delete
                op.retain > 0 -> op.retain
                op.insert !is String -> 1
                else -> (op.insert as String).length
            }
        }
    }

    public class OpIterator(private val ops: List<Op>?) {
        private var index: Int = 0
        private var offset: Int = 0

        public companion object OpIteratorConfig {
            /**
             * This lives in the companion, so every iterator shares the value and changing it
             * affects all of them.
             */
            public var defaultLength: Int = Int.MAX_VALUE
        }

        private fun currentOp(): Op {
            return ops!![index]
        }

        private fun hasCurrentOp(): Boolean {
            // A null list behaves like an empty one.
            return ops != null && ops.size > index
        }

        public fun next(): Op = nextWithLength(null)

        public fun peek(): Op? = if (hasCurrentOp()) currentOp() else null

        public fun peekLength(): Int {
            return if (hasCurrentOp()) {
                OpFactory.opLength(currentOp()) - offset
            } else {
                defaultLength
            }
        }

        public fun peekType(): OpType {
            return if (hasCurrentOp()) {
                when {
                    currentOp().delete > 0 -> OpType.DELETE
                    currentOp().retain > 0 -> OpType.RETAIN
                    else -> OpType.INSERT
                }
            } else {
                // An exhausted iterator reports RETAIN, which matches the retain op of
                // defaultLength that nextWithLength returns in that case.
                OpType.RETAIN
            }
        }

        /**
         * This is false once the list is used up, because peekLength then equals defaultLength.
         */
        public fun hasRemainingLength(): Boolean = peekLength() < defaultLength

        public fun nextWithLength(length: Int?): Op {
            val targetLength = length ?: defaultLength
            val next = peek() ?: return OpFactory.retainOpWithAttributes(defaultLength, null)

            // The offset is captured before it is advanced, so the substring below starts where
            // the previous piece ended.
            val currentOffset = offset
            val opLength = OpFactory.opLength(next)

            // Example: on insert "hello" at offset 0, a request for 2 returns "he" and sets offset
            // to 2. A following request with no length returns "llo", moves to the next op and
            // resets offset to 0.
            val finalLength = if (targetLength >= opLength - currentOffset) {
                val s = opLength - currentOffset
                index++
                offset = 0
                s
            } else {
                offset += targetLength
                targetLength
            }

            if (next.delete > 0) {
                // Delete pieces carry no attributes.
                return OpFactory.deleteOp(finalLength)
            } else {
                val opReturn = Op()
                // The attributes map is the same instance as in the source op, not a copy.
                opReturn.attributes = next.attributes
                if (next.retain > 0) {
                    opReturn.retain = finalLength
                } else if (next.insert is String) {
                    val insertedString = (next.insert as String).substring(
                        currentOffset,
                        currentOffset + finalLength
                    )
                    opReturn.insert = insertedString
                } else {
                    // Non-string inserts have length 1 and are returned whole.
                    opReturn.insert = next.insert
                }
                return opReturn
            }
        }
    }

    public enum class OpType {
        INSERT, RETAIN, DELETE
    }
}
