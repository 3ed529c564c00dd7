/*
 * Runs each submitted observable source through the base helper's subscribe, passes every result
 * to the current resultConsumer, and tracks open subscriptions so release can dispose those still
 * live.
 */
package com.zennoria.meeting.app.ui.main

import com.zennoria.meeting.app.helper.BaseDataHelper
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.ObservableOnSubscribe
import java.util.UUID

open class DisposableResultHelper<T> : BaseDataHelper("DiffResultHelper") {

    /**
     * Keyed by a fresh UUID per submission, so simultaneous submissions never overwrite each
     * other's entry.
     */
    private val pendingDisposables = mutableMapOf<String, Disposable>()

    var resultConsumer: Consumer<T>? = null

    /**
     * 订阅并在结果返回后移除对应的 Disposable
     */
    protected fun submitObservable(observableOnSubscribe: ObservableOnSubscribe<T>) {
        val randomUUid = UUID.randomUUID().toString()
        pendingDisposables[randomUUid] = subscribe(observableOnSubscribe, { result ->
            resultConsumer?.accept(result)
            pendingDisposables.remove(randomUUid)
        })
    }

    override fun release() {
        super.release()
        val pendingDisposablesTemp = pendingDisposables.values.toList()
        for (pendingDisposable in pendingDisposablesTemp) {
            pendingDisposable.takeIf { it.isDisposed.not() }?.also {
                it.dispose()
            }
        }
    }
}
