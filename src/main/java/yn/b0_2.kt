package yn

import kotlinx.coroutines.CompletableJob

/**
 * CompletableJob under its short name: a job that its owner completes or cancels.
 */
interface b0_2 : CompletableJob
