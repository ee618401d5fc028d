// Stand-in for the app's backend, which can't be had here: makes the media it serves in code, a
// solid-colour PNG per key, a short MP4 (H.264 constrained baseline) per key and the same video as
// HLS: a master playlist of two variants (64x64, 32x32), each of 1 s fragmented-MP4 segments.
package stubs.backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;

final class Media {
  private static final Map<String, byte[]> CACHE = new ConcurrentHashMap<>();
  static final int SIZE = 64, FPS = 5, FRAMES = 10, GOP = 5;

  static Color colour(String key, float brightness) { return Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.55f, brightness); }

  static byte[] png(String key, int w, int h) {
    int cw = Math.max(1, Math.min(1024, w)), ch = Math.max(1, Math.min(1024, h));
    return CACHE.computeIfAbsent(key + ":" + cw + "x" + ch, k -> {
      BufferedImage img = new BufferedImage(cw, ch, BufferedImage.TYPE_INT_RGB);
      var g = img.createGraphics();
      g.setColor(colour(key, 0.8f));
      g.fillRect(0, 0, cw, ch);
      var out = new ByteArrayOutputStream();
      try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
      return out.toByteArray();
    });
  }

  /** 64x64, 2 s at 5 fps: each second starts with an IDR frame of I_PCM macroblocks in one colour; the P frames between skip every macroblock. */
  static byte[] mp4(String key) { return CACHE.computeIfAbsent(key + ".mp4", k -> build(SIZE, yuv(colour(key, 0.85f)), yuv(colour(key + "#", 0.6f)), -2)); }

  static String hlsType(String file) { return file.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "video/mp4"; }

  /** The HLS files of [key]: key.m3u8 (master), key_S.m3u8 (variant of size S), key_S_init.m4s, key_S_N.m4s; null for another name. */
  static byte[] hls(String file) {
    var m = java.util.regex.Pattern.compile("(.+?)(?:_(64|32)(?:_(init|[01]))?)?\\.(m3u8|m4s)").matcher(file);
    // A .m4s name must carry a segment part and a .m3u8 name must not. So "k_64_0.m4s" and
    // "k_64.m3u8" are served, while "k_64.m4s" gives null.
    if (!m.matches() || (m.group(4).equals("m4s") != (m.group(3) != null))) return null;
    String key = m.group(1), file0 = key.substring(key.lastIndexOf('/') + 1); // the playlists name their files relative to themselves
    if (m.group(2) == null) {
      String v = "#EXT-X-STREAM-INF:BANDWIDTH=%d,RESOLUTION=%dx%d,CODECS=\"avc1.42c00b\"\n%s_%d.m3u8\n";
      return ("#EXTM3U\n" + v.formatted(60000, 64, 64, file0, 64) + v.formatted(15000, 32, 32, file0, 32)).getBytes();
    }
    int size = Integer.parseInt(m.group(2));
    String name = file0 + "_" + size;
    if (m.group(3) == null)
      return ("#EXTM3U\n#EXT-X-VERSION:7\n#EXT-X-TARGETDURATION:1\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-MAP:URI=\"" + name + "_init.m4s\"\n"
          + "#EXTINF:1.0,\n" + name + "_0.m4s\n#EXTINF:1.0,\n" + name + "_1.m4s\n#EXT-X-ENDLIST\n").getBytes();
    int segment = m.group(3).equals("init") ? -1 : Integer.parseInt(m.group(3));
    return CACHE.computeIfAbsent(file, k -> build(size, yuv(colour(key, 0.85f)), yuv(colour(key + "#", 0.6f)), segment));
  }

  private static int[] yuv(Color c) {
    int r = c.getRed(), g = c.getGreen(), b = c.getBlue();
    return new int[] {(int) (16 + (65.5 * r + 128.6 * g + 25 * b) / 255), (int) (128 + (-37.8 * r - 74.2 * g + 112 * b) / 255),
        (int) (128 + (112 * r - 93.8 * g - 18.2 * b) / 255)};
  }

  /** Fixed-width and Exp-Golomb bit writer. */
  private static final class Bits {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    int cur, n;

    Bits u(int bits, long v) {
      for (int i = bits - 1; i >= 0; i--) {
        cur = cur << 1 | (int) (v >> i & 1);
        if (++n == 8) { out.write(cur); cur = n = 0; }
      }
      return this;
    }

    /**
     * For example, v = 2 gives v+1 = 3 and len = 2, so the bits written are "0" then "11", that is
     * "011".
     */
    Bits ue(int v) { int len = 32 - Integer.numberOfLeadingZeros(v + 1); return u(len - 1, 0).u(len, v + 1); }
    Bits align() { while (n != 0) u(1, 0); return this; }
    byte[] end() { return u(1, 1).align().out.toByteArray(); }
  }

  /** NAL unit: header byte + RBSP with emulation-prevention bytes. */
  private static byte[] nal(int refIdc, int type, byte[] rbsp) {
    var out = new ByteArrayOutputStream();
    out.write(refIdc << 5 | type);
    int zeros = 0;
    for (byte b : rbsp) {
      // After two zero bytes, any byte of 0..3 gets a 0x03 written before it, so 00 00 01 goes out
      // as 00 00 03 01.
      if (zeros >= 2 && (b & 0xff) <= 3) { out.write(3); zeros = 0; }
      out.write(b);
      zeros = b == 0 ? zeros + 1 : 0;
    }
    return out.toByteArray();
  }

  /** [segment] -2: the whole MP4; -1: the fragmented MP4's init segment; N: its fragment of the Nth second. */
  private static byte[] build(int size, int[] c1, int[] c2, int segment) {
    int mbs = size / 16;
    byte[] sps = nal(3, 7, new Bits().u(8, 66).u(8, 0xC0).u(8, 11).ue(0).ue(0).ue(2).ue(1).u(1, 0).ue(mbs - 1).ue(mbs - 1).u(4, 12).end());
    byte[] pps = nal(3, 8, new Bits().ue(0).ue(0).u(2, 0).ue(0).ue(0).ue(0).u(3, 0).ue(0).ue(0).ue(0).u(3, 0).end());
    byte[][] frames = new byte[FRAMES][];
    for (int f = 0; f < FRAMES; f++) {
      Bits b = new Bits().ue(0);
      if (f % GOP == 0) { // IDR slice: frame_num 0, idr_pic_id, no marking changes, qp delta 0, then I_PCM macroblocks
        int[] c = f / GOP % 2 == 0 ? c1 : c2;
        b.ue(7).ue(0).u(4, 0).ue(f / GOP).u(2, 0).ue(0);
        for (int m = 0; m < mbs * mbs; m++) {
          b.ue(25).align();
          for (int i = 0; i < 384; i++) b.u(8, c[i < 256 ? 0 : i < 320 ? 1 : 2]);
        }
        frames[f] = nal(3, 5, b.end());
      } else { // P slice: frame_num, no overrides/reordering/marking, qp delta 0, every macroblock skipped
        frames[f] = nal(2, 1, b.ue(5).ue(0).u(4, f % GOP).u(3, 0).ue(0).ue(mbs * mbs).end());
      }
    }
    try {
      var out = new ByteArrayOutputStream();
      if (segment >= 0) { // moof (sequence, base-is-moof, decode time, per-sample duration/size/flags) then mdat
        var samples = new ByteArrayOutputStream();
        var mdat = new ByteArrayOutputStream();
        for (int f = segment * GOP; f < (segment + 1) * GOP; f++) {
          samples.write(ints(1000 / FPS, frames[f].length + 4, f % GOP == 0 ? 0x02000000 : 0x01010000));
          mdat.write(ints(frames[f].length));
          mdat.write(frames[f]);
        }
        byte[] moof = moof(segment, 0, samples.toByteArray());
        // The moof is built twice: first only to learn its length, then with data offset = that
        // length + 8 (the mdat header), so trun points at the first sample, counted from the moof
        // start.
        out.write(moof(segment, moof.length + 8, samples.toByteArray()));
        out.write(box("mdat", mdat.toByteArray()));
        return out.toByteArray();
      }
      byte[] ftyp = box("ftyp", "isom".getBytes(), ints(512), "isomiso2avc1mp41".getBytes());
      // The moov is sized first so that stco can hold the absolute file offset of the first
      // sample, just past the mdat header.
      int offset = ftyp.length + moov(size, sps, pps, frames, 0, segment == -1).length + 8;
      out.write(ftyp);
      out.write(moov(size, sps, pps, frames, offset, segment == -1));
      if (segment == -1) return out.toByteArray();
      var mdat = new ByteArrayOutputStream();
      for (byte[] s : frames) { mdat.write(ints(s.length)); mdat.write(s); }
      out.write(box("mdat", mdat.toByteArray()));
      return out.toByteArray();
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static byte[] moof(int segment, int dataOffset, byte[] samples) throws IOException {
    return box("moof", box("mfhd", ints(0, segment + 1)),
        box("traf", box("tfhd", ints(0x020000, 1)), box("tfdt", ints(0, segment * 1000)), box("trun", ints(0x701, GOP, dataOffset), samples)));
  }

  /** With [fragmented], no samples in the tables and an mvex (track 1, sample description 1) for the fragments. */
  private static byte[] moov(int size, byte[] sps, byte[] pps, byte[][] frames, int dataOffset, boolean fragmented) throws IOException {
    int scale = 1000, dur = fragmented ? 0 : FRAMES * scale / FPS;
    byte[] matrix = ints(0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000);
    var sizes = new ByteArrayOutputStream();
    for (byte[] s : frames) sizes.write(ints(s.length + 4));
    byte[] avcC = box("avcC", new byte[] {1, 66, (byte) 0xC0, 11, (byte) 0xFF, (byte) 0xE1}, shorts(sps.length), sps, new byte[] {1}, shorts(pps.length), pps);
    byte[] avc1 = box("avc1", new byte[6], shorts(1, 0, 0), new byte[12], shorts(size, size), ints(0x480000, 0x480000, 0), shorts(1), new byte[32],
        shorts(0x18, 0xFFFF), avcC);
    byte[] stbl = fragmented
        ? box("stbl", box("stsd", ints(0, 1), avc1), box("stts", ints(0, 0)), box("stsc", ints(0, 0)), box("stsz", ints(0, 0, 0)), box("stco", ints(0, 0)))
        : box("stbl", box("stsd", ints(0, 1), avc1), box("stts", ints(0, 1, FRAMES, scale / FPS)), box("stss", ints(0, 2, 1, GOP + 1)),
            box("stsc", ints(0, 1, 1, FRAMES, 1)), box("stsz", ints(0, 0, FRAMES), sizes.toByteArray()), box("stco", ints(0, 1, dataOffset)));
    byte[] minf = box("minf", box("vmhd", ints(1), shorts(0, 0, 0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
    byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, scale, dur), shorts(0x55C4, 0)),
        box("hdlr", ints(0, 0), "vide".getBytes(), new byte[12], "VideoHandler\0".getBytes()), minf);
    byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, dur, 0, 0), shorts(0, 0, 0, 0), matrix, ints(size << 16, size << 16));
    byte[] mvhd = box("mvhd", ints(0, 0, 0, scale, dur, 0x10000), shorts(0x100, 0), new byte[8], matrix, new byte[24], ints(2));
    return box("moov", mvhd, box("trak", tkhd, mdia), fragmented ? box("mvex", box("trex", ints(0, 1, 1, 0, 0, 0))) : new byte[0]);
  }

  private static byte[] box(String type, byte[]... parts) throws IOException {
    var out = new ByteArrayOutputStream();
    for (byte[] p : parts) out.write(p);
    byte[] body = out.toByteArray();
    out.reset();
    out.write(ints(body.length + 8));
    out.write(type.getBytes());
    out.write(body);
    return out.toByteArray();
  }

  private static byte[] ints(int... vs) {
    byte[] b = new byte[vs.length * 4];
    // Each int is written big-endian, so 0x12345678 becomes the bytes 12 34 56 78.
    for (int i = 0; i < b.length; i++) b[i] = (byte) (vs[i / 4] >>> 24 - 8 * (i % 4));
    return b;
  }

  private static byte[] shorts(int... vs) {
    byte[] b = new byte[vs.length * 2];
    for (int i = 0; i < b.length; i++) b[i] = (byte) (vs[i / 2] >>> 8 - 8 * (i % 2));
    return b;
  }
}
