@file:JvmName("y2_2")

package yn

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * SupervisorJob(parent) with defaults: bit 1 of mask leaves parent null. A child's failure
 * does not cancel the job or its other children.
 */
fun b(parent: Job?, mask: Int, marker: Any?): b0_2 =
    SupervisorJobHandle(SupervisorJob(if (mask and 1 != 0) null else parent))

/** A kotlinx.coroutines SupervisorJob seen as b0_2. */
private class SupervisorJobHandle(private val job: CompletableJob) : b0_2, CompletableJob by job {
    override fun toString(): String = job.toString()
}
