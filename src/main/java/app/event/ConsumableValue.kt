/*
 * Wraps a value so that consume returns it only on the first call and null afterwards, while peek
 * returns it every time.
 */
package app.event

/**
 * 事件接收消费者
 *
 */
class ConsumableValue<T>(private val value: T) {

    var consumed = false

    /**
     * 返回value，然后消费，consumed表示是否已消费，如果已经消费过了，再次消费返回null
     */
    fun consume(): T? {
        return if (consumed) {
            null
        } else {
            consumed = true
            value
        }
    }

    /**
     * 返回value，不消费
     */
    fun peek(): T = value
}
