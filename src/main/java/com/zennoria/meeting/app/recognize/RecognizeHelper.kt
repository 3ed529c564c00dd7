/*
 * Turns this device's meeting audio into subtitles by batching recorded frames and posting them to
 * a speech recognition HTTP service, then sharing the recognized text. start() registers a
 * record-frame listener that hands each frame to a single-threaded coroutine scope. In that scope,
 * frames are appended to one buffer, which is posted once five seconds have passed since the batch
 * began, or early when onMuted() flushes it. The first non-empty text of each parsed response
 * becomes a RecognizeData that goes to recognizeListener and is broadcast through the engine as a
 * type 1 RecognizeMessage. Incoming type 1 messages with the same room id reach the same listener,
 * and release() cancels the scope and closes its thread.
 */
package com.zennoria.meeting.app.recognize

import com.google.gson.GsonBuilder
import com.google.gson.JsonParseException
import com.melvenix.android.util.DeviceUtils
import com.melvenix.android.util.ToastUtil
import com.dornemex.eas.eclite.model.Me
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsonUtils
import com.galvonex.common.util.EncryptUtils
import com.galvonex.context.AppContextHolder
import com.galvonex.logging.Logger
import com.zennoria.meeting.app.request.JDProperty
import com.zennoria.meeting.app.request.MeetingCtoModel
import com.zennoria.meeting.sdk.basis.BeautyManager
import com.zennoria.meeting.sdk.basis.MessageListener
import com.zennoria.meeting.sdk.basis.RecordFrameListener
import java.io.IOException
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

/**
 * 语音转文字
 */
class RecognizeHelper(val meetingCtoModel: MeetingCtoModel, val iMeetingEngine: BeautyManager) {

    /**
     * Receives text from this device's responses, invoked on OkHttp's callback thread, and from
     * other participants' messages.
     */
    var recognizeListener: ((RecognizeMessage.RecognizeData) -> Unit)? = null

    private val active = false

    /**
     * Value sent as Sequence-Id; with active false it starts at -1 and is set back to -1 after
     * each post, so every post carries -1.
     */
    private var sequenceNumber = if (active) 1 else -1

    /**
     * Audio gathered since the last post; it grows by copying on each frame and is emptied by
     * reset().
     */
    private var allBytes = byteArrayOf()

    /**
     * Request-Id shared by chunks of one request; replaced after each timed post when active is
     * false, and after a mute flush.
     */
    private var requestId = UUID.randomUUID().toString()

    private var propertyJson =
            GsonBuilder().disableHtmlEscaping().create().toJson(JDProperty())

    /**
     * Frame type the current propertyJson was built for; a frame with a different type rebuilds
     * it.
     */
    private var lastFrameType = 1

    private val tag = RecognizeHelper::class.java.simpleName

    private val useTestKey = false

    private val key = if (useTestKey) "YOUR_TEST_APP_KEY" else "YOUR_APP_KEY"
    private val secretKey = if (useTestKey) "YOUR_TEST_SECRET_KEY" else "YOUR_SECRET_KEY"

    private val requestUrl = "https://aiapi.jd.com/jdai/rt_asr"

    // 数据从本地入队
    private val dispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    /**
     * One thread keeps buffer, counter and request id updates in arrival order without locks.
     */
    private val scope = CoroutineScope(dispatcher)

    private fun enqueueAudioBytes(bytes: ByteArray) {
        innerAddData(bytes, false)
    }

    private var lastSendTime = 0L

    /**
     * Posts one chunk asynchronously; subtitle delivery happens in the response callback, not
     * through a return value.
     */
    private fun sendRecognizeRequest(bytes: ByteArray, requestId: String, sequenceId: String) {
        Logger.debug(tag, "recognize : size=${bytes.size},request=$requestId,sequence=$sequenceId")
        val body = RequestBody.create(MediaType.get("application/octet-stream"), bytes)

        // 签名必须使用时间戳
        val timestamp = "" + System.currentTimeMillis().toString()
        // The sign is the MD5 string of the secret key followed by the same millisecond timestamp
        // sent in the query, so both must come from one value.
        val request = Request.Builder()
                .url(com.galvonex.networksdk.network.NetworkClient.resolveUrl("$requestUrl?appkey=$key&timestamp=$timestamp&sign=${EncryptUtils.encryptMD5ToString(secretKey + timestamp)}"))
                .header("Content-Type", "application/octet-stream")
                .header("Domain", "general")
                .header("Application-Id", AppContextHolder.getApplication().packageName)
                .header("Request-Id", requestId)
                // 顺序
                .header("Sequence-Id", sequenceId)
                .header("Asr-Protocol", "1")
                .header("Net-State", "2")
                .header("Applicator", "1")
                .header("Net-State", "2")
                .header("Property", propertyJson)
                .post(body)
                .build()

        // A new client is built per chunk with 3 s limits, so a slow service ends that chunk in
        // onFailure after 3 s.
        val client = OkHttpClient.Builder()
                .connectTimeout(3000, TimeUnit.MILLISECONDS) // 连接超时
                .writeTimeout(3000, TimeUnit.MILLISECONDS) // 上传超时
                .readTimeout(3000, TimeUnit.MILLISECONDS).build() // 下载超时

        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                // Failures are only logged; the buffer was already cleared, so that chunk's audio
                // is not resent.
                Logger.debug(tag, "recognize onFailure: ${e.message}")
            }

            override fun onResponse(call: Call, response: Response) {
                val body = response.body()?.string()
                Logger.debug(tag, "recognize onResponse: request=$requestId,sequence=$sequenceId\nbody=$body")

                val gson = JsonUtils.getGson()
                if (body != null) {
                    // Malformed JSON is logged and treated as no result instead of throwing on the
                    // callback thread.
                    val jdModel = try {
                        gson.fromJson(body, JDRecognizeCtoModel::class.java)
                    } catch (e: JsonParseException) {
                        Logger.debug(tag, "recognize onResponse parse error: ${e.message}")
                        null
                    }
                    if (jdModel != null)
                        if (jdModel.result != null) {
                            if (jdModel.result.content != null) {
                                // Only the first content segment is used; any later ones are
                                // ignored.
                                val content = jdModel.result.content.firstOrNull()
                                if (content != null) {
                                    Logger.debug(tag, "recognize onResponse content: ${content.text}")

                                    // Empty text produces neither a listener call nor a broadcast.
                                    if (content.text.isNotEmpty()) {
                                        val recognizeData = RecognizeMessage.RecognizeData(
                                                requestId = jdModel.result.request_id,
                                                text = content.text,
                                                startTime = content.start_time,
                                                endTime = content.end_time,
                                                index = jdModel.result.index,
                                                allText = content.text,
                                                userId = Me.get().userId,
                                                avatar = Me.get().photoUrl,
                                                name = Me.get().name
                                        )
                                        // The local listener is notified directly, then the same
                                        // data is broadcast so other participants can show it.
                                        if (recognizeListener != null) {
                                            recognizeListener?.invoke(recognizeData)
                                        }

                                        iMeetingEngine.sendMessage(
                                                gson.toJson(RecognizeMessage(
                                                        meetingId = meetingCtoModel.roomId,
                                                        channelId = meetingCtoModel.sdk.providerRoomId,
                                                        data = recognizeData,
                                                        sender = Me.get().userId,
                                                        type = 1
                                                )))
                                    } else {
                                        Logger.debug(tag, "recognize onResponse jd response text is empty,not send message")
                                    }

                                }
                            }
                        }
                }
            }

        })
    }

    /**
     * Only the subtitle switch check runs on the caller's thread; buffering and sending run in the
     * scope, so frames queued before the switch turns off are still processed.
     */
    private fun innerAddData(samples: ByteArray, mute: Boolean) {
        if (!meetingCtoModel.isSubtitleSwitch) return

        val mainThread = Thread.currentThread()
        Logger.debug(tag, "innerAddData launch before: thread name = ${mainThread.name} mute = $mute")

        scope.launch {
            val thread = Thread.currentThread()
            Logger.debug(tag, "innerAddData : thread name = ${thread.name}")

            // Mute sends whatever is buffered right away instead of waiting for the five-second
            // window.
            if (mute) {
                // With nothing buffered and the counter still at 1, or in single-chunk mode, mute
                // has no pending audio to finish, so no empty request is posted.
                if (allBytes.isEmpty() && (sequenceNumber == 1 || !active)) return@launch

                if (active) {
                    sendRecognizeRequest(allBytes, requestId, (-sequenceNumber).toString())
                    sequenceNumber = 1
                } else {
                    sendRecognizeRequest(allBytes, requestId, "-1")
                }
                reset(true)
            } else {
                // Appending copies into a new array of the combined length, e.g. 3200 buffered
                // bytes plus a 320-byte frame gives 3520 bytes.
                allBytes = if (allBytes.isNotEmpty()) {
                    val temp = allBytes.copyOf(allBytes.size + samples.size)
                    System.arraycopy(samples, 0, temp, allBytes.size, samples.size)

                    temp
                } else {
                    samples.copyOf(samples.size)
                }

                Logger.debug(tag, "onRecordFrame: allBytes length = ${allBytes.size} | samples length = ${samples.size}")

                // The window starts at the first frame after a reset, not at the time of the last
                // post.
                if (lastSendTime == 0L) {
                    lastSendTime = System.currentTimeMillis()
                } else {
                    // With frames every 20 ms, the buffer is posted together with the frame that
                    // arrives at or after 5000 ms, so that frame is included.
                    if (System.currentTimeMillis() - lastSendTime >= 5000) { // 5 seconds
                        sendRecognizeRequest(allBytes, requestId, sequenceNumber.toString())
                        if (active) {
                            sequenceNumber++
                        } else {
                            // With active false, each post closes its request: the next chunk gets
                            // a new request id and Sequence-Id stays -1.
                            sequenceNumber = -1
                            requestId = UUID.randomUUID().toString()
                        }
                        reset(false)
                    }
                }
            }
        }
    }

    /**
     * True also replaces the request id; false keeps it and clears only the buffer and timer.
     */
    private fun reset(requestIdEmpty: Boolean) {
        if (requestIdEmpty) requestId = UUID.randomUUID().toString()
        lastSendTime = 0
        allBytes = byteArrayOf()
    }

    fun switchChanged() {
        if (!meetingCtoModel.isSubtitleSwitch) {
            // Runs in the scope so the reset is ordered after frames already queued rather than
            // racing them.
            scope.launch { reset(true) }
        }
    }

    fun onMuted() {
        // An empty array with mute true reaches the flush branch, and the subtitle switch check
        // still applies.
        innerAddData(byteArrayOf(), true)
    }

    fun release() {
        // Pending buffer work is cancelled before its thread is closed.
        scope.cancel()
        dispatcher.close()
    }

    fun start() {
        Logger.debug(tag, "start : $propertyJson")

        iMeetingEngine.setRecordFrameListener(object : RecordFrameListener {
            override fun onRecordFrame(samples: ByteArray, channelCount: Int, bitsPerSample: Int, frameType: Int, frameSize: Int): Boolean {
                // The property is rebuilt only on a type change, and it applies to chunks posted
                // afterward. A buffer holding frames of both types is labelled with the newer
                // type.
                if (lastFrameType != frameType) {
                    propertyJson = GsonBuilder().disableHtmlEscaping().create()
                            .toJson(JDProperty(encode = JDProperty.JDPropertyEncode(frameType)))
                    lastFrameType = frameType
                }

                enqueueAudioBytes(samples)
                return true
            }
        })

        iMeetingEngine.setMessageListener(object : MessageListener {
            override fun onMessageReceived(message: String) {
                Logger.debug(tag, "onMessageReceived: $message")

                val model = JsonUtils.getGson().fromJson(message, RecognizeMessage::class.java) ?: return
                // Only type 1 messages whose meeting id equals this room id are treated as
                // subtitles; others are ignored.
                if (model.type != null && model.type == 1) {
                    if (meetingCtoModel.roomId == model.meetingId) {
                        val recognizeData = model.data
                        if (recognizeData != null) {
                            recognizeListener?.invoke(recognizeData)
                        }
                    }
                }
            }

            override fun onShowTip(show: Boolean, message: String?) {
                // Only show true displays a toast; false does nothing.
                if (show) {
                    ToastUtil.show(DeviceUtils.getContext(), message)
                }
            }
        })
    }

}
