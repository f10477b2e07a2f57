// Stand-in for a coroutine flow's producer block.
package recorder

import flow.ValueCollector

fun interface RecorderFactory {
    suspend fun invoke(collector: ValueCollector)
}
