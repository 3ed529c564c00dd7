package com.zennoria.meeting.app.ui.main.audio.data;

/**
 * A row of the audio meeting grid: an attendee ({@link AudioItem}) or a placeholder
 * ({@link AudioStubModel}).
 */
public interface AudioAdapterModel {
}
