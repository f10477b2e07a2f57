// Stand-in for the coroutine library's Flow.
package flow

interface ValueFlow {
    suspend fun collect(collector: ValueCollector)
}
