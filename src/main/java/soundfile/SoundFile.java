/*
 * Indexes a whole mp3 file in memory without decoding it. readFrames skips any ID3v2 tag and walks
 * valid headers through frameLength, recording each frame's offset, length and gain, and it
 * resyncs byte by byte over junk. frameToOffset and writeFile then copy whole-frame byte ranges
 * out of the same buffer.
 */
package soundfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * An mp3 file read frame by frame from its MPEG audio layer III headers, without decoding: where
 * each frame lies in the file and a gain per frame (the largest global_gain of its granules) for
 * drawing the waveform.
 */
public class SoundFile {

    /** Told how far the reading has got; returning false stops it. */
    public interface ProgressListener {
        /**
         * Called after every hundredth kept frame with the fraction of bytes read so far.
         */
        boolean reportProgress(double fractionComplete);
    }

    private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /**
     * MPEG-2 halves these rates and MPEG-2.5 quarters them, so 44100 becomes 22050 or 11025.
     */
    private static final int[] MPEG1_RATES = {44100, 48000, 32000};

    private byte[] data;
    private int numFrames;
    /**
     * Parallel arrays indexed by frame number; only the first numFrames entries are filled, and
     * the rest are spare capacity.
     */
    private int[] frameOffsets;
    private int[] frameLengths;
    private int[] frameGains;
    private int sampleRate;
    private int samplesPerFrame;

    /**
     * Reads the file at path. Returns null when the listener stops the reading, and throws when
     * the file holds no mp3 frame.
     */
    public static SoundFile create(String path, ProgressListener listener) throws IOException {
        SoundFile soundFile = new SoundFile();
        // The whole file is held in memory, and every later offset points into this buffer.
        soundFile.data = Files.readAllBytes(new File(path).toPath());
        if (!soundFile.readFrames(listener)) {
            return null;
        }
        if (soundFile.numFrames == 0) {
            throw new IOException("No mp3 frames in " + path);
        }
        return soundFile;
    }

    private boolean readFrames(ProgressListener listener) {
        int capacity = 64;
        frameOffsets = new int[capacity];
        frameLengths = new int[capacity];
        frameGains = new int[capacity];
        int pos = 0;
        // An ID3v2 tag comes first: its size is four 7-bit bytes after the 10-byte header.
        if (data.length > 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // The size is syncsafe: bytes 00 00 02 01 give 2 << 7 | 1 = 257, so the search for
            // frames starts at offset 267.
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
        }
        while (pos + 4 <= data.length) {
            int length = frameLength(pos);
            // When there is no valid header here, or the frame would run past the end, the scan
            // steps one byte and tries again.
            if (length <= 0 || pos + length > data.length) {
                pos++;
                continue;
            }
            // A Xing or Info frame at the start holds the encoder's tag, not sound.
            if (numFrames > 0 || !isTagFrame(pos)) {
                if (numFrames == capacity) {
                    capacity *= 2;
                    frameOffsets = Arrays.copyOf(frameOffsets, capacity);
                    frameLengths = Arrays.copyOf(frameLengths, capacity);
                    frameGains = Arrays.copyOf(frameGains, capacity);
                }
                // The sample rate and samples per frame come from the first kept frame only, and
                // later frames are not checked against them.
                if (numFrames == 0) {
                    int version = (data[pos + 1] >> 3) & 3;
                    sampleRate = MPEG1_RATES[(data[pos + 2] >> 2) & 3] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
                    samplesPerFrame = version == 3 ? 1152 : 576;
                }
                frameOffsets[numFrames] = pos;
                frameLengths[numFrames] = length;
                frameGains[numFrames] = gain(pos);
                numFrames++;
            }
            pos += length;
            // Checked only when the count is a multiple of 100; a false answer leaves the arrays
            // partial and makes create return null.
            if (listener != null && numFrames % 100 == 0 && !listener.reportProgress((double) pos / data.length)) {
                return false;
            }
        }
        return true;
    }

    /** The length in bytes of the layer III frame whose header starts at pos, or 0 when there is none. */
    private int frameLength(int pos) {
        int b1 = data[pos + 1] & 0xff;
        int b2 = data[pos + 2] & 0xff;
        int version = (b1 >> 3) & 3;
        int bitrateIndex = b2 >> 4;
        int rateIndex = (b2 >> 2) & 3;
        // Rejects a missing 11-bit sync, the reserved version 1, any layer but III, bitrate index
        // 0 or 15, and rate index 3.
        if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || ((b1 >> 1) & 3) != 1
                || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        int rate = MPEG1_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
        int kbps = (version == 3 ? MPEG1_KBPS : MPEG2_KBPS)[bitrateIndex];
        // For MPEG-1 at 128 kbps and 44100 Hz, 144000 * 128 / 44100 = 417 by integer division,
        // plus 1 when the padding bit is set.
        return (version == 3 ? 144000 : 72000) * kbps / rate + ((b2 >> 1) & 1);
    }

    /** Where the side information of the frame at pos starts, after the header and its CRC. */
    private int sideInfoStart(int pos) {
        return pos + ((data[pos + 1] & 1) == 0 ? 6 : 4);
    }

    private boolean isMono(int pos) {
        return ((data[pos + 3] >> 6) & 3) == 3;
    }

    private boolean isTagFrame(int pos) {
        boolean mpeg1 = ((data[pos + 1] >> 3) & 3) == 3;
        // The Xing or Info tag sits just past the side information, which for mono or stereo is 17
        // or 32 bytes in MPEG-1 and 9 or 17 bytes in MPEG-2.
        int tag = sideInfoStart(pos) + (mpeg1 ? (isMono(pos) ? 17 : 32) : (isMono(pos) ? 9 : 17));
        if (tag + 4 > data.length) {
            return false;
        }
        String name = new String(data, tag, 4, StandardCharsets.ISO_8859_1);
        return name.equals("Xing") || name.equals("Info");
    }

    /**
     * The largest global_gain of the frame's granules that carry data. MPEG-1 side information
     * holds two granules after main_data_begin (9 bits), the private bits and scfsi; MPEG-2 and
     * 2.5 hold one after main_data_begin (8 bits) and the private bits.
     */
    private int gain(int pos) {
        boolean mpeg1 = ((data[pos + 1] >> 3) & 3) == 3;
        int channels = isMono(pos) ? 1 : 2;
        int bit = sideInfoStart(pos) * 8;
        // Skips main_data_begin, the private bits and scfsi: MPEG-1 stereo skips 9 + 3 + 8 = 20
        // bits, and MPEG-2 mono skips 8 + 1 = 9.
        bit += mpeg1 ? 9 + (channels == 1 ? 5 : 3) + 4 * channels : 8 + channels;
        int gain = 0;
        // Each pass reads one channel of one granule, so MPEG-1 stereo takes four passes and
        // MPEG-2 mono takes one.
        for (int granule = 0; granule < (mpeg1 ? 2 : 1) * channels; granule++) {
            int part23Length = bits(bit, 12);
            // global_gain follows part2_3_length (12 bits) and big_values (9 bits), and entries
            // with no data bits are ignored.
            int globalGain = bits(bit + 21, 8);
            if (part23Length > 0 && globalGain > gain) {
                gain = globalGain;
            }
            bit += mpeg1 ? 59 : 63;
        }
        return gain;
    }

    private int bits(int bit, int count) {
        int value = 0;
        for (int i = 0; i < count; i++, bit++) {
            // Reads the most significant bit first, so bits 0 to 3 of byte 0xA5 give 1010, which
            // is 10.
            value = (value << 1) | ((data[bit >> 3] >> (7 - (bit & 7))) & 1);
        }
        return value;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        // Returns the internal array itself, which can be longer than getNumFrames.
        return frameGains;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    /** The byte offset of a frame; the number of frames gives the end of the last one; -1 outside. */
    public int frameToOffset(int frame) {
        if (frame < 0 || frame > numFrames) {
            return -1;
        }
        if (frame == numFrames) {
            // This is the end of the last frame; a SoundFile built by create has at least one
            // frame to index.
            return frameOffsets[numFrames - 1] + frameLengths[numFrames - 1];
        }
        return frameOffsets[frame];
    }

    /** Writes count frames from startFrame on, as they are in this file, to out. */
    public void writeFile(File out, int startFrame, int count) throws IOException {
        int start = frameToOffset(startFrame);
        int end = frameToOffset(startFrame + count);
        // Both ends come from frameToOffset, so count may reach the end of the song, and bytes
        // lying between frames, such as skipped junk, are copied too.
        if (start < 0 || end < start) {
            throw new IOException("Frames " + startFrame + " to " + (startFrame + count) + " are not in the file");
        }
        try (OutputStream stream = new FileOutputStream(out)) {
            stream.write(data, start, end - start);
        }
    }
}
