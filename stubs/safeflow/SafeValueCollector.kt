// Stand-in for the coroutine library's SafeCollector: emits through its collector until released.
package safeflow

import flow.ValueCollector
import kotlin.coroutines.CoroutineContext

class SafeValueCollector(private val collector: ValueCollector, collectContext: CoroutineContext) : ValueCollector {
    var released = false
        private set

    override suspend fun emit(value: Any?) {
        check(!released) { "Flow collector used after its collection ended." }
        collector.emit(value)
    }

    fun release() {
        released = true
    }
}
