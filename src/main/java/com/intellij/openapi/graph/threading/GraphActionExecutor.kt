/*
 * Declares how graph work is dispatched and guarded: a coroutine dispatcher plus executors for
 * graph and write work, assertions on the current thread and lock, read and write action runners,
 * and async variants that return futures.
 */
package com.intellij.openapi.graph.threading

import com.intellij.openapi.util.ThrowableComputable
import com.intellij.util.ThrowableRunnable

import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

import kotlinx.coroutines.CoroutineDispatcher

interface GraphActionExecutor {
  val graphDispatcher: CoroutineDispatcher
  val graphExecutor: Executor

  val writeExecutor: Executor

  fun assertGraphThread()

  fun assertReadAccess()

  fun assertWriteAccess()

  fun suppressRunnableReadLockAssertion(runnable: ThrowableRunnable<Throwable>)

  fun <T> suppressComputableReadLockAssertion(computable: ThrowableComputable<T, Throwable>): T


  fun runReadAction(runnable: ThrowableRunnable<Throwable>)

  fun tryRunReadAction(runnable: ThrowableRunnable<Throwable>)

  fun runWriteAction(runnable: ThrowableRunnable<Throwable>)

  fun <T> computeReadAction(computable: ThrowableComputable<T, Throwable>): T

  /**
   * Unlike computeReadAction, the result is nullable and defaultResult is supplied, defaulting to
   * null.
   */
  fun <T> tryComputeReadAction(defaultResult: T? = null, computable: ThrowableComputable<T, Throwable>): T?

  fun <T> computeWriteAction(computable: ThrowableComputable<T, Throwable>): T

  /**
   * The returned future carries no value, only completion.
   */
  fun runGraphActionAsync(runnable: Runnable): CompletableFuture<Void>

  fun runWriteActionAsync(runnable: Runnable): CompletableFuture<Void>
}
