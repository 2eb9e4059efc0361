// Stand-in for the un4seen BASS audio library (native, not on Maven Central): decodes PCM WAV files; playback is a clock, no sound.
package com.un4seen.bass;

import android.os.SystemClock;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class BASS {
    public static final int BASS_OK = 0;
    public static final int BASS_ERROR_FILEOPEN = 2;
    public static final int BASS_ERROR_HANDLE = 5;
    public static final int BASS_ERROR_POSITION = 7;
    public static final int BASS_ERROR_INIT = 8;
    public static final int BASS_ERROR_ALREADY = 14;
    public static final int BASS_ERROR_ILLTYPE = 19;
    public static final int BASS_ERROR_ILLPARAM = 20;
    public static final int BASS_ERROR_NOTPLAY = 24;
    public static final int BASS_ERROR_CREATE = 33;
    public static final int BASS_ERROR_NOTAVAIL = 37;
    public static final int BASS_ERROR_DECODE = 38;
    public static final int BASS_ERROR_FILEFORM = 41;
    public static final int BASS_ERROR_ENDED = 45;

    public static final int BASS_SAMPLE_FLOAT = 256;
    public static final int BASS_STREAM_DECODE = 0x200000;
    public static final int BASS_STREAM_AUTOFREE = 0x40000;
    public static final int BASS_POS_BYTE = 0;
    public static final int BASS_POS_END = 0x10;
    public static final int BASS_ACTIVE_STOPPED = 0;
    public static final int BASS_ACTIVE_PLAYING = 1;
    public static final int BASS_ACTIVE_PAUSED = 3;
    public static final int BASS_ATTRIB_VOL = 2;
    public static final int BASS_ATTRIB_VOLDSP = 19;

    private static final Map<Integer, Channel> channels = new HashMap<>();
    private static int nextHandle = 1;
    private static int error;
    private static boolean initialized;

    /** A stream: frames of interleaved samples, read as floats and handed out as 16-bit or float bytes. */
    abstract static class Channel {
        int freq, chans;
        boolean floatOut, decode, ended, playing, paused;
        long pos, end = -1, clockPos, clockStart;
        float vol = 1f, volDsp = 1f, slideTarget;
        long slideFrames;
        BASSenc.Encoder encoder;

        abstract long length();

        abstract int read(float[] dst, int frames);

        void seek(long frame) {
            pos = frame;
        }

        void free() {
        }

        int frameBytes() {
            return chans * (floatOut ? 4 : 2);
        }

        long limit() {
            long l = length();
            return end >= 0 && (l < 0 || end < l) ? end : l;
        }

        /**
         * Both volumes scale the samples handed out here, so BASS_ChannelGetData on a decoding
         * channel returns data scaled by BASS_ATTRIB_VOL as well, whereas BASS leaves a decoding
         * channel's data unscaled by that attribute and only a mixer applies it.
         */
        int readOut(float[] dst, int frames) {
            int got = read(dst, frames);
            for (int f = 0; f < got; f++) {
                if (slideFrames > 0) {
                    vol += (slideTarget - vol) / slideFrames;
                    slideFrames--;
                }
                float g = vol * volDsp;
                for (int c = 0; c < chans; c++) dst[f * chans + c] *= g;
            }
            return got;
        }

        long clockPosition() {
            if (!playing) return pos;
            long p = clockPos + (SystemClock.uptimeMillis() - clockStart) * freq / 1000;
            long lim = limit();
            if (lim >= 0 && p >= lim) {
                playing = false;
                pos = lim;
                return lim;
            }
            return p;
        }
    }

    /** A PCM WAV file, read in chunks (the file is opened per chunk, so an unfreed stream holds no descriptor). */
    static final class FileStream extends Channel {
        final String path;
        final long dataStart, frames;
        final int format, bits, blockAlign;
        byte[] chunk = new byte[0];
        long chunkFrame;

        FileStream(String path, long dataStart, long frames, int format, int bits, int blockAlign, int chans, int freq) {
            this.path = path;
            this.dataStart = dataStart;
            this.frames = frames;
            this.format = format;
            this.bits = bits;
            this.blockAlign = blockAlign;
            this.chans = chans;
            this.freq = freq;
        }

        static FileStream open(String path) throws IOException {
            try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
                byte[] h = new byte[12];
                f.readFully(h);
                if (!"RIFF".equals(new String(h, 0, 4, "US-ASCII")) || !"WAVE".equals(new String(h, 8, 4, "US-ASCII"))) return null;
                int format = 0, chans = 0, freq = 0, align = 0, bits = 0;
                byte[] head = new byte[8];
                while (f.getFilePointer() + 8 <= f.length()) {
                    f.readFully(head);
                    String id = new String(head, 0, 4, "US-ASCII");
                    long size = le(head, 4, 4) & 0xffffffffL;
                    if (id.equals("fmt ")) {
                        byte[] fmt = new byte[(int) size];
                        f.readFully(fmt);
                        format = le(fmt, 0, 2);
                        chans = le(fmt, 2, 2);
                        freq = le(fmt, 4, 4);
                        align = le(fmt, 12, 2);
                        bits = le(fmt, 14, 2);
                        if (format == 0xFFFE && size >= 26) format = le(fmt, 24, 2);
                        if (size % 2 == 1) f.skipBytes(1);
                    } else if (id.equals("data")) {
                        boolean ok = (format == 1 && bits >= 8 && bits <= 32 && bits % 8 == 0) || (format == 3 && bits == 32);
                        if (!ok || chans == 0 || freq == 0 || align < chans * bits / 8) return null;
                        long data = Math.min(size, f.length() - f.getFilePointer());
                        return new FileStream(path, f.getFilePointer(), data / align, format, bits, align, chans, freq);
                    } else {
                        f.seek(f.getFilePointer() + size + (size % 2));
                    }
                }
                return null;
            }
        }

        @Override
        long length() {
            return frames;
        }

        @Override
        int read(float[] dst, int n) {
            long lim = limit();
            n = (int) Math.max(0, Math.min(n, lim - pos));
            int bps = bits / 8;
            for (int f = 0; f < n; f++, pos++) {
                int o = fill(pos);
                if (o < 0) return f;
                for (int c = 0; c < chans; c++) {
                    int i = o + c * bps;
                    float v;
                    if (format == 3) v = Float.intBitsToFloat(le(chunk, i, 4));
                    else if (bits == 8) v = ((chunk[i] & 0xff) - 128) / 128f;
                    else v = (le(chunk, i, bps) << (32 - bits)) / 2147483648f;
                    dst[f * chans + c] = v;
                }
            }
            return n;
        }

        /** Offset of the frame in the chunk, reading the next 64 KB of the file when the frame is not in it. */
        private int fill(long frame) {
            long rel = frame - chunkFrame;
            if (rel >= 0 && (rel + 1) * blockAlign <= chunk.length) return (int) (rel * blockAlign);
            int count = (int) Math.min(Math.max(1, 65536 / blockAlign), frames - frame);
            try (RandomAccessFile f = new RandomAccessFile(path, "r")) {
                chunk = new byte[count * blockAlign];
                f.seek(dataStart + frame * blockAlign);
                f.readFully(chunk);
                chunkFrame = frame;
                return 0;
            } catch (IOException e) {
                chunk = new byte[0];
                return -1;
            }
        }
    }

    static int le(byte[] b, int o, int len) {
        int v = 0;
        for (int k = 0; k < len; k++) v |= (b[o + k] & 0xff) << (8 * k);
        return v;
    }

    static synchronized int register(Channel c) {
        if (!initialized) return fail(BASS_ERROR_INIT);
        int h = nextHandle++;
        channels.put(h, c);
        error = BASS_OK;
        return h;
    }

    static synchronized Channel get(int handle) {
        Channel c = channels.get(handle);
        error = c == null ? BASS_ERROR_HANDLE : BASS_OK;
        return c;
    }

    static synchronized int fail(int code) {
        error = code;
        return 0;
    }

    /**
     * device, freq and flags are not read and no output is opened, so any device number succeeds,
     * where BASS fails on a device it cannot open.
     */
    public static synchronized boolean BASS_Init(int device, int freq, int flags) {
        if (initialized) return fail(BASS_ERROR_ALREADY) != 0;
        initialized = true;
        error = BASS_OK;
        return true;
    }

    public static synchronized int BASS_ErrorGetCode() {
        return error;
    }

    /**
     * offset and length are not read, so the whole file is always used, where BASS streams just
     * that section of it; BASS_STREAM_AUTOFREE is ignored too, so a stream stays registered after
     * its playback ends until BASS_StreamFree.
     */
    public static synchronized int BASS_StreamCreateFile(String file, long offset, long length, int flags) {
        if (!initialized) return fail(BASS_ERROR_INIT);
        FileStream s;
        try {
            s = FileStream.open(file);
        } catch (IOException e) {
            return fail(BASS_ERROR_FILEOPEN);
        }
        if (s == null) return fail(BASS_ERROR_FILEFORM);
        s.floatOut = (flags & BASS_SAMPLE_FLOAT) != 0;
        s.decode = (flags & BASS_STREAM_DECODE) != 0;
        return register(s);
    }

    public static synchronized boolean BASS_StreamFree(int handle) {
        Channel c = channels.remove(handle);
        if (c == null) return fail(BASS_ERROR_HANDLE) != 0;
        if (c.encoder != null) c.encoder.stop();
        c.free();
        error = BASS_OK;
        return true;
    }

    /**
     * mode is not read: the length is always in bytes.
     */
    public static synchronized long BASS_ChannelGetLength(int handle, int mode) {
        Channel c = get(handle);
        if (c == null) return -1;
        long l = c.length();
        if (l < 0) return fail(BASS_ERROR_NOTAVAIL) - 1;
        return l * c.frameBytes();
    }

    public static synchronized double BASS_ChannelBytes2Seconds(int handle, long pos) {
        Channel c = get(handle);
        if (c == null) return -1;
        return (double) (pos / c.frameBytes()) / c.freq;
    }

    public static synchronized long BASS_ChannelSeconds2Bytes(int handle, double pos) {
        Channel c = get(handle);
        if (c == null) return -1;
        return Math.round(pos * c.freq) * c.frameBytes();
    }

    public static synchronized long BASS_ChannelGetPosition(int handle, int mode) {
        Channel c = get(handle);
        if (c == null) return -1;
        return (c.decode ? c.pos : c.clockPosition()) * c.frameBytes();
    }

    /**
     * Any mode other than BASS_POS_END is taken as a byte position, where BASS also knows other
     * position modes.
     */
    public static synchronized boolean BASS_ChannelSetPosition(int handle, long pos, int mode) {
        Channel c = get(handle);
        if (c == null) return false;
        long frame = pos / c.frameBytes();
        if (frame < 0 || (c.length() >= 0 && frame > c.length())) return fail(BASS_ERROR_POSITION) != 0;
        if (mode == BASS_POS_END) {
            c.end = frame;
            return true;
        }
        c.seek(frame);
        c.ended = false;
        c.clockPos = frame;
        c.clockStart = SystemClock.uptimeMillis();
        return true;
    }

    public static synchronized boolean BASS_ChannelPlay(int handle, boolean restart) {
        Channel c = get(handle);
        if (c == null) return false;
        if (c.decode) return fail(BASS_ERROR_DECODE) != 0;
        long p = c.clockPosition();
        if (restart || (c.limit() >= 0 && p >= c.limit())) p = 0;
        c.pos = c.clockPos = p;
        c.clockStart = SystemClock.uptimeMillis();
        c.playing = true;
        c.paused = false;
        return true;
    }

    public static synchronized boolean BASS_ChannelPause(int handle) {
        Channel c = get(handle);
        if (c == null) return false;
        if (c.decode) return fail(BASS_ERROR_DECODE) != 0;
        c.pos = c.clockPosition();
        if (!c.playing) return fail(BASS_ERROR_NOTPLAY) != 0;
        c.playing = false;
        c.paused = true;
        return true;
    }

    public static synchronized int BASS_ChannelIsActive(int handle) {
        Channel c = get(handle);
        if (c == null) return BASS_ACTIVE_STOPPED;
        if (c.decode) return c.ended || (c.limit() >= 0 && c.pos >= c.limit()) ? BASS_ACTIVE_STOPPED : BASS_ACTIVE_PLAYING;
        c.clockPosition();
        return c.playing ? BASS_ACTIVE_PLAYING : c.paused ? BASS_ACTIVE_PAUSED : BASS_ACTIVE_STOPPED;
    }

    /**
     * Only the two volumes and, on a tempo stream, tempo and pitch are kept; other BASS
     * attributes, such as frequency or pan, fail here with BASS_ERROR_ILLTYPE.
     */
    public static synchronized boolean BASS_ChannelSetAttribute(int handle, int attrib, float value) {
        Channel c = get(handle);
        if (c == null) return false;
        if (attrib == BASS_ATTRIB_VOL) {
            c.vol = value;
            c.slideFrames = 0;
        } else if (attrib == BASS_ATTRIB_VOLDSP) {
            c.volDsp = value;
        } else if (c instanceof BASS_FX.Tempo && (attrib == BASS_FX.BASS_ATTRIB_TEMPO || attrib == BASS_FX.BASS_ATTRIB_TEMPO_PITCH)) {
            ((BASS_FX.Tempo) c).set(attrib, value);
        } else {
            return fail(BASS_ERROR_ILLTYPE) != 0;
        }
        return true;
    }

    /** Slides the volume; on this stand-in the slide runs with the data read from the channel. */
    public static synchronized boolean BASS_ChannelSlideAttribute(int handle, int attrib, float value, int time) {
        Channel c = get(handle);
        if (c == null) return false;
        if (attrib != BASS_ATTRIB_VOL) return fail(BASS_ERROR_ILLTYPE) != 0;
        c.slideTarget = value;
        c.slideFrames = (long) time * c.freq / 1000;
        if (c.slideFrames == 0) c.vol = value;
        return true;
    }

    /** Decodes up to length bytes into the buffer (from its start, little-endian), or -1 once the channel has ended. */
    public static synchronized int BASS_ChannelGetData(int handle, ByteBuffer buffer, int length) {
        Channel c = get(handle);
        if (c == null) return -1;
        // A channel that is played rather than decoded fails here, where BASS returns the data it
        // has most recently played.
        if (!c.decode) return fail(BASS_ERROR_NOTAVAIL) - 1;
        // The mask drops flag bits from length, such as BASS_DATA_FLOAT or an FFT request, so data
        // always comes in the stream's own format, where BASS would convert it or return FFT
        // values.
        int frames = Math.min(length & 0x0fffffff, buffer.capacity()) / c.frameBytes();
        float[] samples = new float[frames * c.chans];
        int got = c.readOut(samples, frames);
        if (got <= 0) {
            c.ended = true;
            return fail(BASS_ERROR_ENDED) - 1;
        }
        byte[] out = new byte[got * c.frameBytes()];
        for (int i = 0; i < got * c.chans; i++) {
            int v = c.floatOut ? Float.floatToIntBits(samples[i])
                    : Math.max(-32768, Math.min(32767, Math.round(samples[i] * 32767f)));
            for (int k = 0; k < (c.floatOut ? 4 : 2); k++) out[i * (c.floatOut ? 4 : 2) + k] = (byte) (v >> (8 * k));
        }
        ByteBuffer b = buffer.duplicate();
        b.clear();
        b.put(out);
        if (c.encoder != null) c.encoder.write(out);
        return out.length;
    }
}
