/*
 * Drives the caption RecyclerView from MeetingViewModel: assist attaches the adapter, then
 * observes the subtitle switch and the caption list. Each new list is diffed against a snapshot on
 * a single-thread executor. Then, on the main thread, the shown list is replaced, the diff is
 * dispatched and the view scrolls to the newest row. A newer list cancels the pending diff job,
 * and the executor is closed in the fragment's onDestroy.
 */
package com.zennoria.meeting.app.ui.main.video.recognize

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennoria.meeting.app.R
import com.zennoria.meeting.app.ui.MeetingViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.Executors

/**
 * 实时语音识别UI控制+数据处理
 *
 * @param fragment 宿主
 * @param recyclerView 视频图层中的实时语音控件
 */
class RecognizeUIHelper(
    val fragment: Fragment,
    val recyclerView: RecyclerView
) {
    /**
     * A single background thread, so diff calculations never run in parallel.
     */
    private val coroutineScope =
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    private var diffJob: Job? = null

    init {
        fragment.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                coroutineScope.close()
            }
        })
    }
    //UI的真实数据源列表，这里由这里维护
    private val list = ArrayList<RecognizeModel>()
    /**
     * The adapter holds this same list instance, so list should change only on the main thread,
     * right before the diff is dispatched.
     */
    private val adapter = RecognizeAdapter(fragment, list)
    private val linearLayoutManager by lazy { LinearLayoutManager(fragment.context) }

    //recyclerview item内容区域的高度，recyclerview的高度 - 它自身的 上下padding的总和。超出时滚动到最底部
    private val rvContentHeight by lazy {
        // Example: a view 400 px tall with a 20 px spacing dimension gives 400 - 40 = 360 px.
        // Because it is lazy, the value is computed once, at the first scroll check.
        recyclerView.height - 2 * fragment.resources.getDimensionPixelSize(R.dimen.v10_spacing_dz2)
    }

    fun assist(meetingViewModel: MeetingViewModel) {
        recyclerView.run {
            layoutManager = linearLayoutManager
            adapter = this@RecognizeUIHelper.adapter
        }

        meetingViewModel.uiHelper.subtitleSwitchData.observeNonNull(fragment) { visible ->
            //关闭的时候直接隐藏，打开的时候 有内容需要显示的时候再显示
            recyclerView.visibility = if (visible && list.isNotEmpty()) View.VISIBLE else View.GONE
        }

        meetingViewModel.uiHelper.recognizeData.observeNonNull(fragment) { datas ->
            //清空列表
            if (datas.isEmpty() && list.isNotEmpty()) {
                // Cancels any diff still in flight so that it cannot refill list after the clear.
                diffJob?.cancel()
                list.clear()
                adapter.notifyDataSetChanged()
                recyclerView.visibility = View.GONE
                return@observeNonNull
            }
            val meetingCtoModel = meetingViewModel.meetingModel
            // When the switch is off, updates are ignored and list keeps its old contents.
            if (!meetingCtoModel.isSubtitleSwitch) return@observeNonNull//未开启开关的不展示

            diffJob?.cancel()
            // Snapshot of what the adapter shows now, used as the old side of the diff.
            val oldList = ArrayList(list)
            diffJob = fragment.lifecycleScope.launch(coroutineScope) {
                //非主线程中作差异化比较
                val diffResult = DiffUtil.calculateDiff(RecognizeDiffCallback(oldList, datas))
                // list is replaced only here, just before dispatchUpdatesTo, so the adapter's data
                // matches the diff result when the notifications fire.
                withContext(Dispatchers.Main) {
                    //同步UI真实数据源
                    list.run {
                        clear()
                        addAll(datas)
                    }
                    diffResult.dispatchUpdatesTo(adapter)
                    if (list.size > 0) {
                        recyclerView.visibility = View.VISIBLE
                        val lastPosition = list.size - 1
                        val itemView = linearLayoutManager.findViewByPosition(lastPosition)
                        itemView?.let {
                            // Example: with rvContentHeight 360 and a last row 500 px tall, the
                            // offset is 360 - 500 = -140, which places the row's top 140 px above
                            // the content area so its bottom stays visible. If no view exists yet
                            // for that position, the list simply scrolls to the position.
                            val itemHeight = it.height
                            //item的高度大于rv内容区域的高度，说明已经超出控件，需要滚动到底部
                            if (itemHeight > rvContentHeight) {
                                //列表滚动到指定位置
                                linearLayoutManager.scrollToPositionWithOffset(
                                    lastPosition,
                                    rvContentHeight - itemHeight
                                )
                            } else {// 一直滚到底部
                                //列表滚动到指定位置
                                linearLayoutManager.scrollToPosition(lastPosition)
                            }
                        } ?: kotlin.run {
                            //列表滚动到指定位置
                            linearLayoutManager.scrollToPosition(lastPosition)
                        }
                    } else {
                        //没有数据时隐藏控件
                        recyclerView.visibility = View.GONE
                    }
                }
            }
        }
    }

}
