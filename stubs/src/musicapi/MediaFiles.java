/*
 * Part of the stand-in music API server (see MusicApiServer), not a real server's code: makes the
 * small media files it serves. A song is a short mono 16-bit PCM WAV tune, an MV a short silent
 * H.264 (every macroblock coded as raw I_PCM samples) MP4, a cover or avatar a PNG drawn with
 * java.awt. The same id always gives the same bytes.
 */
package musicapi;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Every generator seeds java.util.Random with its argument, so its output depends on that value
 * alone. wav writes the 44-byte RIFF header first, then fills all 160000 samples with notes
 * lasting a half to a quarter of a second each. mp4 uses the Bits writer to build the H.264
 * parameter sets and one I_PCM slice per frame, wraps each slice as a NAL unit behind a 4-byte
 * length, and joins ftyp, moov and mdat boxes; moov is built twice, the first time only to learn
 * its size, so that the chunk offset in stco points just past the mdat header. png draws with
 * java.awt and encodes through ImageIO.
 */
final class MediaFiles {
    static final int SONG_SECONDS = 20;
    static final int SAMPLE_RATE = 8000;
    static final int MV_FRAMES = 50;
    static final int MV_FPS = 10;
    private static final int MV_WIDTH = 64;
    private static final int MV_HEIGHT = 48;
    private static final double[] SCALE = {261.63, 293.66, 329.63, 392.00, 440.00, 523.25, 587.33, 659.25, 783.99};

    private MediaFiles() {
    }

    /** A SONG_SECONDS long tune of decaying sine notes picked from a pentatonic scale by seed. */
    static byte[] wav(long seed) {
        int samples = SAMPLE_RATE * SONG_SECONDS;
        ByteBuffer buffer = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(ascii("RIFF")).putInt(36 + samples * 2).put(ascii("WAVE"))
                .put(ascii("fmt ")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put(ascii("data")).putInt(samples * 2);
        Random random = new Random(seed);
        for (int i = 0; i < samples; ) {
            int length = SAMPLE_RATE / (2 + random.nextInt(3));
            double frequency = SCALE[random.nextInt(SCALE.length)];
            for (int j = 0; j < length && i < samples; j++, i++) {
                double envelope = Math.min(1, j / 80.0) * Math.exp(-3.0 * j / length);
                buffer.putShort((short) (Math.sin(2 * Math.PI * frequency * j / SAMPLE_RATE) * envelope * 12000));
            }
        }
        return buffer.array();
    }

    /** A square (or wide, for backgrounds) picture: a gradient in colours from seed with a disc. */
    static byte[] png(long seed, boolean wide) {
        int width = wide ? 320 : 160;
        int height = wide ? 180 : 160;
        Random random = new Random(seed);
        Color from = Color.getHSBColor(random.nextFloat(), 0.55f, 0.9f);
        Color to = Color.getHSBColor(random.nextFloat(), 0.65f, 0.45f);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setPaint(new GradientPaint(0, 0, from, width, height, to));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(255, 255, 255, 90));
        int size = height / 2;
        g.fillOval(width / 2 - size / 2 + random.nextInt(size / 2) - size / 4, height / 4, size, size);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** MV_FRAMES frames of a moving stripe pattern tinted by seed, an IDR frame every second. */
    static byte[] mp4(long seed) {
        byte[] sps = nal(0x67, sps());
        byte[] pps = nal(0x68, pps());
        Random random = new Random(seed);
        int cb = 60 + random.nextInt(136);
        int cr = 60 + random.nextInt(136);
        List<byte[]> samples = new ArrayList<>();
        List<Integer> syncSamples = new ArrayList<>();
        ByteArrayOutputStream mdat = new ByteArrayOutputStream();
        for (int frame = 0; frame < MV_FRAMES; frame++) {
            boolean idr = frame % MV_FPS == 0;
            if (idr) syncSamples.add(frame + 1);
            byte[] slice = nal(idr ? 0x65 : 0x41, slice(frame, idr, cb, cr));
            byte[] sample = ByteBuffer.allocate(4 + slice.length).putInt(slice.length).put(slice).array();
            samples.add(sample);
            mdat.write(sample, 0, sample.length);
        }
        byte[] ftyp = box("ftyp", ascii("isom"), u32(512), ascii("isomiso2avc1mp41"));
        int moovSize = moov(sps, pps, samples, syncSamples, 0).length;
        byte[] moov = moov(sps, pps, samples, syncSamples, ftyp.length + moovSize + 8);
        return concat(ftyp, moov, box("mdat", mdat.toByteArray()));
    }

    private static byte[] moov(byte[] sps, byte[] pps, List<byte[]> samples, List<Integer> syncSamples, int dataOffset) {
        int delta = 1000 / MV_FPS;
        int duration = samples.size() * delta;
        byte[] matrix = concat(u32(0x10000), u32(0), u32(0), u32(0), u32(0x10000), u32(0), u32(0), u32(0), u32(0x40000000));
        byte[] mvhd = box("mvhd", u32(0), u32(0), u32(0), u32(1000), u32(duration), u32(0x10000), u16(0x100), u16(0),
                u32(0), u32(0), matrix, new byte[24], u32(2));
        byte[] tkhd = box("tkhd", u32(3), u32(0), u32(0), u32(1), u32(0), u32(duration), u32(0), u32(0),
                u16(0), u16(0), u16(0), u16(0), matrix, u32(MV_WIDTH << 16), u32(MV_HEIGHT << 16));
        byte[] mdhd = box("mdhd", u32(0), u32(0), u32(0), u32(1000), u32(duration), u16(0x55C4), u16(0));
        byte[] hdlr = box("hdlr", u32(0), u32(0), ascii("vide"), new byte[12], ascii("VideoHandler\0"));
        byte[] avcC = box("avcC", new byte[]{1, sps[1], sps[2], sps[3], (byte) 0xFF, (byte) 0xE1}, u16(sps.length), sps,
                new byte[]{1}, u16(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], u16(1), new byte[16], u16(MV_WIDTH), u16(MV_HEIGHT), u32(0x480000),
                u32(0x480000), u32(0), u16(1), new byte[32], u16(0x18), u16(0xFFFF), avcC);
        ByteArrayOutputStream sizes = new ByteArrayOutputStream();
        for (byte[] sample : samples) sizes.write(u32(sample.length), 0, 4);
        ByteArrayOutputStream syncs = new ByteArrayOutputStream();
        for (int sync : syncSamples) syncs.write(u32(sync), 0, 4);
        byte[] stbl = box("stbl",
                box("stsd", u32(0), u32(1), avc1),
                box("stts", u32(0), u32(1), u32(samples.size()), u32(delta)),
                box("stss", u32(0), u32(syncSamples.size()), syncs.toByteArray()),
                box("stsc", u32(0), u32(1), u32(1), u32(samples.size()), u32(1)),
                box("stsz", u32(0), u32(0), u32(samples.size()), sizes.toByteArray()),
                box("stco", u32(0), u32(1), u32(dataOffset)));
        byte[] minf = box("minf", box("vmhd", u32(1), new byte[8]),
                box("dinf", box("dref", u32(0), u32(1), box("url ", u32(1)))), stbl);
        return box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)));
    }

    /** Baseline profile, level 3.0, frame_num 4 bits, picture order count type 2. */
    private static byte[] sps() {
        Bits b = new Bits();
        b.bits(66, 8);
        b.bits(0xC0, 8);
        b.bits(30, 8);
        b.ue(0);
        b.ue(0);
        b.ue(2);
        b.ue(1);
        b.bit(0);
        b.ue(MV_WIDTH / 16 - 1);
        b.ue(MV_HEIGHT / 16 - 1);
        b.bit(1);
        b.bit(1);
        b.bit(0);
        b.bit(0);
        b.trailing();
        return b.bytes();
    }

    /** CAVLC, one slice group, deblocking control present. */
    private static byte[] pps() {
        Bits b = new Bits();
        b.ue(0);
        b.ue(0);
        b.bit(0);
        b.bit(0);
        b.ue(0);
        b.ue(0);
        b.ue(0);
        b.bit(0);
        b.bits(0, 2);
        b.se(0);
        b.se(0);
        b.se(0);
        b.bit(1);
        b.bit(0);
        b.bit(0);
        b.trailing();
        return b.bytes();
    }

    /** One I slice for the whole frame, each macroblock I_PCM. */
    private static byte[] slice(int frame, boolean idr, int cb, int cr) {
        Bits b = new Bits();
        b.ue(0);
        b.ue(7);
        b.ue(0);
        b.bits(frame % MV_FPS, 4);
        if (idr) {
            b.ue(frame / MV_FPS % 2);
            b.bit(0);
            b.bit(0);
        } else {
            b.bit(0);
        }
        b.se(0);
        b.ue(1);
        for (int mbY = 0; mbY < MV_HEIGHT / 16; mbY++) {
            for (int mbX = 0; mbX < MV_WIDTH / 16; mbX++) {
                b.ue(25);
                b.align();
                for (int y = 0; y < 16; y++) {
                    for (int x = 0; x < 16; x++) {
                        int px = mbX * 16 + x;
                        int py = mbY * 16 + y;
                        b.bits(((px + py + frame * 3) / 8 % 2 == 0 ? 70 : 180) + (py * 40 / MV_HEIGHT), 8);
                    }
                }
                for (int i = 0; i < 64; i++) b.bits(cb, 8);
                for (int i = 0; i < 64; i++) b.bits(cr, 8);
            }
        }
        b.trailing();
        return b.bytes();
    }

    /** A NAL unit: header byte, then the payload with emulation prevention bytes inserted. */
    private static byte[] nal(int header, byte[] rbsp) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header);
        int zeros = 0;
        for (byte value : rbsp) {
            if (zeros == 2 && (value & 0xFF) <= 3) {
                out.write(3);
                zeros = 0;
            }
            out.write(value);
            zeros = value == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static byte[] box(String type, byte[]... parts) {
        byte[] body = concat(parts);
        return concat(u32(8 + body.length), ascii(type), body);
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.write(part, 0, part.length);
        return out.toByteArray();
    }

    private static byte[] u32(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    private static byte[] u16(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    /** A most-significant-bit-first bit writer with Exp-Golomb codes. */
    private static final class Bits {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();
        private int current;
        private int count;

        void bit(int value) {
            current = (current << 1) | (value & 1);
            if (++count == 8) {
                out.write(current);
                current = 0;
                count = 0;
            }
        }

        void bits(int value, int length) {
            for (int i = length - 1; i >= 0; i--) bit(value >> i);
        }

        void ue(int value) {
            int length = 32 - Integer.numberOfLeadingZeros(value + 1);
            bits(0, length - 1);
            bits(value + 1, length);
        }

        void se(int value) {
            ue(value <= 0 ? -2 * value : 2 * value - 1);
        }

        void align() {
            while (count != 0) bit(0);
        }

        void trailing() {
            bit(1);
            align();
        }

        byte[] bytes() {
            return out.toByteArray();
        }
    }
}
