// Stand-in for the coroutine library's SafeCollector: emits through its collector until released.
package safeflow

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.FlowCollector

class SafeValueCollector(private val collector: FlowCollector<Any?>, collectContext: CoroutineContext) : FlowCollector<Any?> {
    var released = false
        private set

    /**
     * collectContext is ignored; SafeCollector rejects emits from another context.
     */
    override suspend fun emit(value: Any?) {
        check(!released) { "Flow collector used after its collection ended." }
        collector.emit(value)
    }

    fun release() {
        released = true
    }
}
