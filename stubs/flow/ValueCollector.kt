// Stand-in for the coroutine library's FlowCollector.
package flow

interface ValueCollector {
    suspend fun emit(value: Any?)
}
