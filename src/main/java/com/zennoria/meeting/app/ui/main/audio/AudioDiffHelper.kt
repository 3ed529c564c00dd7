/*
 * Builds the flat row list for the audio member list from grouped members and computes a
 * RecyclerView DiffUtil result against the list built on the previous call. updateModels passes an
 * ObservableOnSubscribe to submitObservable, and that source emits one Entity holding the new list
 * and its diff, then completes. adapterModels keeps the last built list and is replaced after each
 * diff, so every call is compared against the previous call's output.
 */
package com.zennoria.meeting.app.ui.main.audio

import androidx.recyclerview.widget.DiffUtil
import com.galvonex.logging.Logger
import com.zennoria.meeting.app.helper.MeetingMemberManager
import com.zennoria.meeting.app.ui.main.DisposableResultHelper
import com.zennoria.meeting.app.ui.main.audio.data.AudioAdapterModel
import com.zennoria.meeting.app.ui.main.audio.data.AudioStubModel
import io.reactivex.ObservableOnSubscribe

class AudioDiffHelper : DisposableResultHelper<AudioDiffHelper.Entity>() {

    private val TAG: String = "AudioDiffResultHelper"

    /**
     * Output of the previous call; it starts empty, so the first diff reports every row as an
     * insertion.
     */
    private var adapterModels = ArrayList<AudioAdapterModel>()

    fun updateModels(userModel: MeetingMemberManager.GroupedMembers) {
        submitObservable(ObservableOnSubscribe<Entity> {
            val startTime = System.currentTimeMillis()
            Logger.d(TAG, " ")
            Logger.d(TAG, "----------开始计算----------")
            Logger.d(TAG, "线程名=" + Thread.currentThread().name)

            Logger.d(TAG, "总个数=${userModel.size()}")
            val newModels = ArrayList<AudioAdapterModel>()

            // The connected section is never empty in the output: when no one is connected, a
            // placeholder row takes its place.
            if (userModel.conMikeItems.isEmpty()) {
                newModels.add(AudioStubModel.createNoConMike())
            } else {
                newModels.addAll(userModel.conMikeItems)
            }

            // A divider row goes before the hand-up and guest sections whenever either of them has
            // members.
            if (userModel.handUpItems.isEmpty()) {
                if (!userModel.guestItems.isEmpty())
                    newModels.add(AudioStubModel.createDivider())
            } else {
                //有举手
                newModels.add(AudioStubModel.createDivider())
            }

            // At most 500 members are shown; the rest is replaced by a "more" entry
            if (userModel.size() > 500 ) {
                // Example with 600 members: 10 connected and 20 hands up leave 470 guest slots, so
                // all 20 hand-ups and the first 470 guests are shown. With 300 connected and 250
                // hands up the sum passes 500, so only the first 200 hand-ups and no guests are
                // shown. Stub rows are not counted toward the limit.
                if (userModel.conMikeItems.size + userModel.handUpItems.size < 500) {
                    newModels.addAll(userModel.handUpItems)
                    val i = 500 - (userModel.conMikeItems.size + userModel.handUpItems.size);
                    newModels.addAll(userModel.guestItems.subList(0, i))
                } else {
                    val i = (500 - userModel.conMikeItems.size).coerceAtLeast(0);
                    newModels.addAll(userModel.handUpItems.subList(0, i))
                }

                newModels.add(AudioStubModel.createMoreGuest())
            } else {
                newModels.addAll(userModel.handUpItems)
                newModels.addAll(userModel.guestItems)
            }

            Logger.d(TAG, "根据个数限制叠加List耗时" + (System.currentTimeMillis() - startTime) + "ms")

            // The old list is diffed against the new one before the field is swapped, so the next
            // call compares against this result.
            val result = DiffUtil.calculateDiff(AudioDiffCallback(adapterModels, newModels))
            adapterModels = newModels

            val nowTime = System.currentTimeMillis()
            Logger.d(TAG, "算出DiffResult所需时间=" + (nowTime - startTime) + "ms")
            Logger.d(TAG, "----------计算结束----------")
            Logger.d(TAG, " ")
            it.onNext(Entity(adapterModels, result))
            Logger.f("callMeeting", "Audio update list,size = ${userModel.size()},take ${nowTime - startTime}ms")
            it.onComplete()
        })
    }


    /**
     * Pairs the new list with the diff computed from it, so a consumer can swap its data and
     * dispatch the updates together.
     */
    data class Entity(val iAudioAdapterModels: List<AudioAdapterModel>, val diffResult: DiffUtil.DiffResult)
}
