package com.zennoria.meeting.app.ui.main.video.recognize

import com.zennoria.meeting.app.recognize.RecognizeMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Live subtitles of a video meeting: what the subtitle list shows as recognition results arrive.
 */
@RunWith(RobolectricTestRunner::class)
class RecognizeHelperTest {

    private val shown = LinkedBlockingQueue<List<RecognizeModel>>()
    private val helper = RecognizeHelper { shown.add(it) }

    @After
    fun tearDown() {
        helper.release()
    }

    private fun said(userId: String?, text: String?) = RecognizeMessage.RecognizeData(
        "req", text, 0L, 0L, 0, text, userId, "avatar-$userId", "name-$userId"
    )

    private fun nextShown(): List<RecognizeModel> =
        shown.poll(5, TimeUnit.SECONDS) ?: throw AssertionError("nothing shown")

    @Test
    fun sameSpeakerWithinTheWindowGrowsOneLine() {
        helper.onRecognizeData(said("u1", "Hello"))
        val first = nextShown()
        helper.onRecognizeData(said("u1", " world"))
        val second = nextShown()

        assertEquals(1, second.size)
        assertEquals("Hello world", second[0].showText)
        // The line keeps its identity, so the list only updates that row.
        assertEquals(first[0].outUUID, second[0].outUUID)
    }

    @Test
    fun anotherSpeakerStartsANewLine() {
        helper.onRecognizeData(said("u1", "Hello"))
        nextShown()
        helper.onRecognizeData(said("u2", "Hi"))
        val lines = nextShown()

        assertEquals(listOf("Hello", "Hi"), lines.map { it.showText })
    }

    @Test
    fun resultsWithoutTextOrSpeakerAreDropped() {
        helper.onRecognizeData(said("u1", ""))
        helper.onRecognizeData(said(null, "lost"))
        helper.onRecognizeData(said("u1", "kept"))

        assertEquals(listOf("kept"), nextShown().map { it.showText })
        assertTrue(shown.isEmpty())
    }

    @Test
    fun clearEmptiesTheSubtitles() {
        helper.onRecognizeData(said("u1", "Hello"))
        nextShown()
        helper.clear()

        assertTrue(nextShown().isEmpty())
    }
}
