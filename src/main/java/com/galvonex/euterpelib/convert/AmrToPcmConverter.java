package com.galvonex.euterpelib.convert;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/** Decodes an AMR recording into raw 16-bit PCM with the platform's decoder. */
public class AmrToPcmConverter extends AudioConverter {

    private static final long TIMEOUT_US = 10000;

    public AmrToPcmConverter(String amrPath, String pcmPath, ConvertCallback callback) {
        super(amrPath, pcmPath, callback);
    }

    @Override
    protected int doConvert() {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try (FileOutputStream out = new FileOutputStream(outputPath)) {
            extractor.setDataSource(inputPath);
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat f = extractor.getTrackFormat(i);
                String mime = f.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = f;
                    break;
                }
            }
            if (format == null) {
                return RESULT_NO_AUDIO;
            }
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        int size = extractor.readSampleData(codec.getInputBuffer(in), 0);
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            extractor.advance();
                        }
                    }
                }
                int outIndex = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (outIndex >= 0) {
                    ByteBuffer pcm = codec.getOutputBuffer(outIndex);
                    byte[] chunk = new byte[info.size];
                    pcm.position(info.offset);
                    pcm.get(chunk);
                    out.write(chunk);
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        return RESULT_OK;
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            return RESULT_FAILED;
        } finally {
            if (codec != null) {
                codec.release();
            }
            extractor.release();
        }
    }
}
