/*
 * Builds MP3 files from hand-made layer III frames in a temporary folder and loads them with
 * SoundFile.create, checking frame scanning past an ID3v2 tag and junk, frame lengths for MPEG-1,
 * 2 and 2.5, per-frame gain read from the side information, copying frame ranges out with
 * writeFile, cancellation through the progress listener, and WaveformView's conversions between
 * pixels, frames and time for a loaded file.
 */
package soundfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import androidx.test.core.app.ApplicationProvider;

import com.elvatra.video.Views.WaveformView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SoundFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A layer III frame: header bytes 1..3 as given, no CRC, the rest zero. */
    private static byte[] frame(int b1, int b2, int b3, int length) {
        byte[] frame = new byte[length];
        frame[0] = (byte) 0xff;
        frame[1] = (byte) b1;
        frame[2] = (byte) b2;
        frame[3] = (byte) b3;
        return frame;
    }

    /**
     * Writes value into count bits starting at absolute bit index bit, most significant bit first;
     * bit >> 3 picks the byte and bit & 7 the position from its top, so bit 9 clears and sets mask
     * 0x40 of byte 1.
     */
    private static void setBits(byte[] data, int bit, int count, int value) {
        for (int i = 0; i < count; i++, bit++) {
            int one = (value >> (count - 1 - i)) & 1;
            data[bit >> 3] = (byte) ((data[bit >> 3] & ~(0x80 >> (bit & 7))) | (one << (7 - (bit & 7))));
        }
    }

    private SoundFile load(byte[]... parts) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part);
        File file = folder.newFile();
        Files.write(file.toPath(), out.toByteArray());
        // A null listener loads without progress callbacks.
        return SoundFile.create(file.getPath(), null);
    }

    @Test
    public void framesAreFoundAfterTheTagAndJunkWithTheirLengthsFromBitrateRateAndPadding() throws Exception {
        // ID3v2 tag with a 20-byte body, then 3 bytes of junk, then MPEG-1 128 kbps 44.1 kHz frames.
        byte[] tag = new byte[30];
        // A 10-byte header declaring a 20-byte body makes the tag 30 bytes, so with 3 junk bytes
        // the first frame starts at offset 33.
        tag[0] = 'I'; tag[1] = 'D'; tag[2] = '3'; tag[9] = 20;
        // 144000 * 128 / 44100 = 417.96, truncated to 417; the padding bit adds one byte, hence
        // 418.
        byte[] plain = frame(0xfb, 0x90, 0x00, 417);
        byte[] padded = frame(0xfb, 0x92, 0x00, 418);
        SoundFile sound = load(tag, new byte[]{1, 2, 3}, plain, padded, plain);
        assertEquals(3, sound.getNumFrames());
        assertEquals(44100, sound.getSampleRate());
        assertEquals(1152, sound.getSamplesPerFrame());
        assertEquals(33, sound.frameToOffset(0));
        assertEquals(33 + 417, sound.frameToOffset(1));
        assertEquals(33 + 417 + 418, sound.frameToOffset(2));
        // frameToOffset of the frame count gives the end of the last frame; one past that gives
        // -1.
        assertEquals(33 + 417 + 418 + 417, sound.frameToOffset(3));
        assertEquals(-1, sound.frameToOffset(4));
    }

    @Test
    public void mpeg2And25FramesHaveHalfTheSamplesAndTheirOwnTables() throws Exception {
        // MPEG-2, 64 kbps, 22.05 kHz: 72000 * 64 / 22050 = 208 bytes.
        SoundFile mpeg2 = load(frame(0xf3, 0x80, 0x00, 208), frame(0xf3, 0x80, 0x00, 208));
        assertEquals(22050, mpeg2.getSampleRate());
        assertEquals(576, mpeg2.getSamplesPerFrame());
        assertEquals(208, mpeg2.frameToOffset(1));
        // MPEG-2.5, 8 kbps, 8 kHz: 72 bytes.
        SoundFile mpeg25 = load(frame(0xe3, 0x18, 0xc0, 72), frame(0xe3, 0x18, 0xc0, 72));
        assertEquals(8000, mpeg25.getSampleRate());
        assertEquals(72, mpeg25.frameToOffset(1));
    }

    @Test
    public void gainIsTheLargestGlobalGainOfGranulesThatCarryDataAndTheInfoFrameIsSkipped() throws Exception {
        byte[] info = frame(0xfb, 0x90, 0x00, 417);
        // "Info" just after the 4-byte header and the 32-byte stereo MPEG-1 side information marks
        // the frame as an info frame, which is dropped from the frame count.
        System.arraycopy("Info".getBytes(), 0, info, 4 + 32, 4);
        byte[] loud = frame(0xfb, 0x90, 0x00, 417);
        // Stereo MPEG-1: granules of 59 bits start at bit 20 of the side information.
        int sideInfo = 4 * 8 + 20;
        // A nonzero 12-bit length at the start of a granule marks it as carrying data; the 8-bit
        // global gain sits 21 bits after that start.
        setBits(loud, sideInfo, 12, 100);
        setBits(loud, sideInfo + 21, 8, 150);
        // The fourth granule keeps a length of zero, so its larger gain of 200 is ignored and the
        // frame gain stays 150.
        setBits(loud, sideInfo + 59 * 3 + 21, 8, 200);          // no data: not counted
        byte[] monoLsf = frame(0xf3, 0x80, 0xc0, 208);
        setBits(monoLsf, 4 * 8 + 9, 12, 5);                     // MPEG-2 mono: 8 + 1 bits first
        setBits(monoLsf, 4 * 8 + 9 + 21, 8, 90);
        SoundFile sound = load(info, loud);
        assertEquals(1, sound.getNumFrames());
        assertEquals(150, sound.getFrameGains()[0]);
        assertEquals(90, load(monoLsf).getFrameGains()[0]);
    }

    @Test
    public void writeFileCopiesTheFramesAsTheyAreAndRefusesFramesOutsideTheFile() throws Exception {
        byte[] a = frame(0xfb, 0x90, 0x00, 417);
        byte[] b = frame(0xfb, 0x92, 0x00, 418);
        b[100] = 7;
        SoundFile sound = load(a, b, a);
        File out = folder.newFile();
        // Copies one frame starting at frame 1, which must be byte for byte the padded frame b,
        // including its marker byte.
        sound.writeFile(out, 1, 1);
        assertArrayEquals(b, Files.readAllBytes(out.toPath()));
        // Frames 2 to 6 run past the three frames loaded, so writeFile throws instead of writing a
        // short file.
        assertThrows(java.io.IOException.class, () -> sound.writeFile(out, 2, 5));
    }

    @Test
    public void aListenerThatStopsTheLoadGivesNoFileAndAFileWithoutFramesFails() throws Exception {
        byte[][] frames = new byte[150][];
        Arrays.fill(frames, frame(0xfb, 0x90, 0x00, 417));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : frames) out.write(part);
        File file = folder.newFile();
        Files.write(file.toPath(), out.toByteArray());
        // A listener returning false stops the load, and create then returns null instead of a
        // SoundFile.
        assertNull(SoundFile.create(file.getPath(), fraction -> false));
        // 500 zero bytes hold no frame sync, so loading fails with IOException.
        assertThrows(java.io.IOException.class, () -> load(new byte[500]));
    }

    @Test
    public void waveformConvertsBetweenPixelsFramesAndTime() throws Exception {
        byte[][] frames = new byte[200][];
        Arrays.fill(frames, frame(0xfb, 0x90, 0x00, 417));
        WaveformView view = new WaveformView(ApplicationProvider.getApplicationContext(), null);
        view.setSoundFile(load(frames));
        // 44100 / 1152 = 38.28 frames a second, one pixel each.
        assertEquals(200, view.maxPos());
        // One second is 38.28 pixels, giving 38, and three seconds are 114.84 frames, giving 115,
        // so these round to the nearest whole frame.
        assertEquals(38, view.secondsToPixels(1.0));
        assertEquals(115, view.secondsToFrames(3.0));
        // pixelsToSeconds(38) = 38 * 1152 / 44100 = 0.9927, inside the 0.014 tolerance.
        assertEquals(1.0, view.pixelsToSeconds(view.secondsToPixels(1.0)), 0.014);
        // 100 frames * 1152 / 44100 = 2.6122 s, giving 2612 ms; the reverse, 2612 ms, gives 99.99
        // frames, rounded to 100.
        assertEquals(2612, view.pixelsToMillisecs(100));
        assertEquals(100, view.millisecsToPixels(2612));
    }
}
