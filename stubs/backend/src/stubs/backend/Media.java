// Stand-in for the app's backend, which can't be had here: generates the media the stand-in serves
// (solid-colour PNG images and a short H.264/MP4 clip), all made in code, nothing shipped.
package stubs.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Media {
    private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();

    private Media() {}

    /** A pleasant colour picked from the key, so every image/video has its own stable colour. */
    static Color colour(String key, float brightness) {
        float hue = (key.hashCode() & 0xffff) / 65536f;
        return Color.getHSBColor(hue, 0.55f, brightness);
    }

    /** Solid-colour PNG of w x h pixels (clamped to 1..1024). */
    static byte[] png(String key, int w, int h) {
        int cw = Math.max(1, Math.min(1024, w)), ch = Math.max(1, Math.min(1024, h));
        return CACHE.computeIfAbsent("png:" + key + ":" + cw + "x" + ch, k -> {
            BufferedImage img = new BufferedImage(cw, ch, BufferedImage.TYPE_INT_RGB);
            var g = img.createGraphics();
            g.setColor(colour(key, 0.80f));
            g.fillRect(0, 0, cw, ch);
            g.dispose();
            var out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    // ---- MP4: 64x64 H.264 constrained-baseline, 2 s at 5 fps: an I_PCM IDR frame per second in
    // two colours, the frames between are P frames made of skipped macroblocks.
    static final int SIZE = 64, FPS = 5, FRAMES = 10, GOP = 5, TIMESCALE = 1000;

    static byte[] mp4(String key) {
        return CACHE.computeIfAbsent("mp4:" + key, k -> buildMp4(
                yuv(colour(key, 0.85f)), yuv(colour(key + "#2", 0.60f))));
    }

    private static int[] yuv(Color c) {
        int r = c.getRed(), g = c.getGreen(), b = c.getBlue();
        int y = (int) Math.round(16 + (65.481 * r + 128.553 * g + 24.966 * b) / 255);
        int u = (int) Math.round(128 + (-37.797 * r - 74.203 * g + 112.0 * b) / 255);
        int v = (int) Math.round(128 + (112.0 * r - 93.786 * g - 18.214 * b) / 255);
        return new int[] {clamp(y), clamp(u), clamp(v)};
    }

    private static int clamp(int v) {
        return Math.max(16, Math.min(235, v));
    }

    /** Exp-Golomb / fixed-width bit writer for RBSP data. */
    private static final class Bits {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        int cur, n;

        Bits u(int bits, long v) {
            for (int i = bits - 1; i >= 0; i--) {
                cur = (cur << 1) | (int) ((v >> i) & 1);
                if (++n == 8) { out.write(cur); cur = 0; n = 0; }
            }
            return this;
        }

        Bits ue(int v) {
            int len = 32 - Integer.numberOfLeadingZeros(v + 1);
            return u(len - 1, 0).u(len, v + 1);
        }

        Bits align() {
            while (n != 0) u(1, 0);
            return this;
        }

        byte[] trailing() {
            u(1, 1);
            return align().out.toByteArray();
        }
    }

    /** NAL unit: header byte + RBSP with emulation-prevention bytes inserted. */
    private static byte[] nal(int refIdc, int type, byte[] rbsp) {
        var out = new ByteArrayOutputStream();
        out.write((refIdc << 5) | type);
        int zeros = 0;
        for (byte b : rbsp) {
            if (zeros >= 2 && (b & 0xff) <= 3) { out.write(3); zeros = 0; }
            out.write(b);
            zeros = b == 0 ? zeros + 1 : 0;
        }
        return out.toByteArray();
    }

    private static byte[] buildMp4(int[] c1, int[] c2) {
        int mbs = SIZE / 16;
        byte[] sps = nal(3, 7, new Bits().u(8, 66).u(8, 0xC0).u(8, 11).ue(0).ue(0).ue(2).ue(1).u(1, 0)
                .ue(mbs - 1).ue(mbs - 1).u(1, 1).u(1, 1).u(1, 0).u(1, 0).trailing());
        byte[] pps = nal(3, 8, new Bits().ue(0).ue(0).u(1, 0).u(1, 0).ue(0).ue(0).ue(0).u(1, 0).u(2, 0)
                .ue(0).ue(0).ue(0).u(1, 0).u(1, 0).u(1, 0).trailing());
        byte[][] samples = new byte[FRAMES][];
        for (int f = 0; f < FRAMES; f++) {
            int frameNum = f % GOP;
            Bits b = new Bits().ue(0);
            if (frameNum == 0) { // IDR, every macroblock I_PCM in a solid colour
                int[] c = (f / GOP) % 2 == 0 ? c1 : c2;
                b.ue(7).ue(0).u(4, 0).ue(f / GOP).u(1, 0).u(1, 0).ue(0); // ..., idr_pic_id, marking, qp delta
                for (int m = 0; m < mbs * mbs; m++) {
                    b.ue(25).align();
                    for (int i = 0; i < 256; i++) b.u(8, c[0]);
                    for (int i = 0; i < 64; i++) b.u(8, c[1]);
                    for (int i = 0; i < 64; i++) b.u(8, c[2]);
                }
                samples[f] = nal(3, 5, b.trailing());
            } else { // P frame: all macroblocks skipped
                b.ue(5).ue(0).u(4, frameNum).u(1, 0).u(1, 0).u(1, 0).ue(0).ue(mbs * mbs);
                samples[f] = nal(2, 1, b.trailing());
            }
        }
        try {
            byte[] ftyp = box("ftyp", ascii("isom"), i32(512), ascii("isomiso2avc1mp41"));
            byte[] moov = moov(sps, pps, samples, 0);
            int mdatStart = ftyp.length + moov.length + 8;
            moov = moov(sps, pps, samples, mdatStart);
            var mdat = new ByteArrayOutputStream();
            for (byte[] s : samples) { mdat.write(i32(s.length)); mdat.write(s); }
            var out = new ByteArrayOutputStream();
            out.write(ftyp);
            out.write(moov);
            out.write(box("mdat", mdat.toByteArray()));
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] moov(byte[] sps, byte[] pps, byte[][] samples, int dataOffset) throws IOException {
        int dur = FRAMES * TIMESCALE / FPS;
        byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
        byte[] mvhd = box("mvhd", ints(0, 0, 0, TIMESCALE, dur, 0x10000), shorts(0x100, 0), new byte[8], matrix,
                new byte[24], i32(2));
        byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, dur, 0, 0), shorts(0, 0, 0, 0), matrix,
                ints(SIZE << 16, SIZE << 16));
        byte[] mdhd = box("mdhd", ints(0, 0, 0, TIMESCALE, dur), shorts(0x55C4, 0));
        byte[] hdlr = box("hdlr", ints(0, 0), ascii("vide"), new byte[12], ascii("VideoHandler\0"));
        byte[] avcC = box("avcC", new byte[] {1, 66, (byte) 0xC0, 11, (byte) 0xFF, (byte) 0xE1},
                shorts(sps.length), sps, new byte[] {1}, shorts(pps.length), pps);
        byte[] avc1 = box("avc1", new byte[6], shorts(1, 0, 0), new byte[12], shorts(SIZE, SIZE),
                ints(0x480000, 0x480000, 0), shorts(1), new byte[32], shorts(0x18, 0xFFFF), avcC);
        var sizes = new ByteArrayOutputStream();
        for (byte[] s : samples) sizes.write(i32(s.length + 4));
        var sync = new ByteArrayOutputStream();
        int syncCount = 0;
        for (int f = 0; f < FRAMES; f += GOP) { sync.write(i32(f + 1)); syncCount++; }
        byte[] stbl = box("stbl",
                box("stsd", ints(0, 1), avc1),
                box("stts", ints(0, 1, FRAMES, TIMESCALE / FPS)),
                box("stss", ints(0, syncCount), sync.toByteArray()),
                box("stsc", ints(0, 1, 1, FRAMES, 1)),
                box("stsz", ints(0, 0, FRAMES), sizes.toByteArray()),
                box("stco", ints(0, 1, dataOffset)));
        byte[] minf = box("minf", box("vmhd", ints(1), shorts(0, 0, 0, 0)),
                box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
        return box("moov", mvhd, box("trak", tkhd, box("mdia", mdhd, hdlr, minf)));
    }

    private static byte[] box(String type, byte[]... parts) throws IOException {
        int len = 8;
        for (byte[] p : parts) len += p.length;
        var out = new ByteArrayOutputStream(len);
        var d = new DataOutputStream(out);
        d.writeInt(len);
        d.write(ascii(type));
        for (byte[] p : parts) d.write(p);
        return out.toByteArray();
    }

    private static byte[] ascii(String s) {
        return s.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    private static byte[] i32(int v) {
        return ints(v);
    }

    private static byte[] ints(int... vs) {
        byte[] b = new byte[vs.length * 4];
        for (int i = 0; i < vs.length; i++)
            for (int j = 0; j < 4; j++) b[i * 4 + j] = (byte) (vs[i] >>> (24 - 8 * j));
        return b;
    }

    private static byte[] shorts(int... vs) {
        byte[] b = new byte[vs.length * 2];
        for (int i = 0; i < vs.length; i++) { b[i * 2] = (byte) (vs[i] >>> 8); b[i * 2 + 1] = (byte) vs[i]; }
        return b;
    }
}
