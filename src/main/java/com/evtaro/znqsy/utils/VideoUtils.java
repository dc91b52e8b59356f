/*
 * Reads and rewrites videos with JavaCV's FFmpeg bindings. getFirstFrame and saveVideo set the
 * grabber to RGBA so frames convert to and from Bitmaps. saveVideo feeds each decoded picture
 * through a FrameEditor and records sound frames unchanged. It closes the recorder before the
 * media scanner is told of the file.
 */
package com.evtaro.znqsy.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.seldarel.commonlib.utils.file.FileUtils;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.ffmpeg.global.avutil;
import org.bytedeco.javacv.AndroidFrameConverter;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

import java.io.File;
import java.io.IOException;

/**
 * Video routines of the tools, on FFmpeg: every frame goes through a picture routine and the
 * sound is kept.
 */
public class VideoUtils {

    /**
     * 2,073,600 pixels. A 2560×1440 video (3,686,400) is over the limit, while exactly 1920×1080
     * is not.
     */
    public static final int MAX_VIDEO_PIXELS = 1920 * 1080;

    public interface FrameEditor {
        /**
         * Gets each decoded frame as a Bitmap and returns the bitmap to record in its place.
         */
        Bitmap edit(Bitmap frame);
    }

    /**
     * @throws IOException when the file is not a readable video
     */
    public static boolean isMaxVideo(String path) throws IOException {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path)) {
            grabber.start();
            return grabber.getImageWidth() * grabber.getImageHeight() > MAX_VIDEO_PIXELS;
        }
    }

    public static Bitmap getFirstFrame(String path) throws IOException {
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path);
             AndroidFrameConverter converter = new AndroidFrameConverter()) {
            grabber.setPixelFormat(avutil.AV_PIX_FMT_RGBA);
            grabber.start();
            // The copy is a mutable bitmap of its own, still valid after the converter is closed.
            return converter.convert(grabber.grabImage()).copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    public static String saveVideo(Context context, String path, FrameEditor editor) throws IOException {
        // The name comes from the current time, VID_<millis>.mp4, in the same folder as the saved
        // pictures.
        String output = FileUtils.getImageSaveFilePath() + File.separator + "VID_" + System.currentTimeMillis() + ".mp4";
        try (FFmpegFrameGrabber grabber = new FFmpegFrameGrabber(path);
             AndroidFrameConverter converter = new AndroidFrameConverter()) {
            grabber.setPixelFormat(avutil.AV_PIX_FMT_RGBA);
            grabber.start();
            try (FFmpegFrameRecorder recorder = new FFmpegFrameRecorder(output, grabber.getImageWidth(),
                    grabber.getImageHeight(), grabber.getAudioChannels())) {
                recorder.setFormat("mp4");
                recorder.setVideoCodec(avcodec.AV_CODEC_ID_H264);
                recorder.setFrameRate(grabber.getFrameRate());
                // A silent source sets no audio codec.
                if (grabber.getAudioChannels() > 0) {
                    recorder.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
                    recorder.setSampleRate(grabber.getSampleRate());
                }
                recorder.start();
                Frame frame;
                // grab returns picture and sound frames in file order, then null at the end.
                while ((frame = grabber.grab()) != null) {
                    if (frame.image != null) {
                        // Each frame becomes a Bitmap, is edited, turns back into a Frame and is
                        // recorded as RGBA to match the grabber's pixel format.
                        recorder.record(converter.convert(editor.edit(converter.convert(frame))), avutil.AV_PIX_FMT_RGBA);
                    } else if (frame.samples != null) {
                        recorder.record(frame);
                    }
                }
            }
        }
        // The inner try has already closed the recorder here, so the file is finished before the
        // scanner sees it.
        BitmapUtils.scanFile(context, output);
        return output;
    }
}
