// Stand-in for the un4seen BASSmix add-on (native, not on Maven Central): mixes decoding channels of the BASS stand-in.
package com.un4seen.bass;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BASSmix {
    public static final int BASS_MIXER_END = 0x10000;

    public static int BASS_Mixer_StreamCreate(int freq, int chans, int flags) {
        Mixer m = new Mixer();
        m.freq = freq;
        m.chans = chans;
        m.endless = (flags & BASS_MIXER_END) == 0;
        m.floatOut = (flags & BASS.BASS_SAMPLE_FLOAT) != 0;
        m.decode = (flags & BASS.BASS_STREAM_DECODE) != 0;
        return BASS.register(m);
    }

    public static boolean BASS_Mixer_StreamAddChannel(int handle, int channel, int flags) {
        // flags are not read here or in the Ex form, so a source is always mixed the same way,
        // where BASSmix acts on source flags such as BASS_MIXER_CHAN_DOWNMIX or
        // BASS_MIXER_CHAN_PAUSE.
        return BASS_Mixer_StreamAddChannelEx(handle, channel, flags, 0, 0);
    }

    /** start and length are in the mixer's bytes; length 0 plays the source to its end. */
    public static boolean BASS_Mixer_StreamAddChannelEx(int handle, int channel, int flags, long start, long length) {
        synchronized (BASS.class) {
            BASS.Channel m = BASS.get(handle);
            BASS.Channel src = BASS.get(channel);
            if (!(m instanceof Mixer) || src == null) return BASS.fail(BASS.BASS_ERROR_HANDLE) != 0;
            if (!src.decode) return BASS.fail(BASS.BASS_ERROR_DECODE) != 0;
            Source s = new Source();
            s.channel = src;
            s.prev = new float[src.chans];
            s.start = start / m.frameBytes();
            s.length = length / m.frameBytes();
            ((Mixer) m).sources.add(s);
            return true;
        }
    }

    static final class Source {
        BASS.Channel channel;
        long start, length, done, read;
        boolean ended;
        float[] prev;

        /**
         * Adds up to want frames, converted to the mixer's rate (nearest frame) and channel count, into dst at frame
         * from. The last source frame read is kept, as the next output frame may still fall on it.
         */
        int pull(float[] dst, int from, int want, int freq, int chans) {
            BASS.Channel c = channel;
            int cc = c.chans;
            int kept = read > 0 ? 1 : 0;
            long first = read - kept;
            long last = (done + want - 1) * c.freq / freq;
            int need = (int) Math.max(0, last + 1 - read);
            float[] fresh = new float[need * cc];
            int got = Math.max(0, c.readOut(fresh, need));
            read += got;
            int available = kept + got;
            float[] in = new float[available * cc];
            if (kept == 1) System.arraycopy(prev, 0, in, 0, cc);
            System.arraycopy(fresh, 0, in, kept * cc, got * cc);
            if (available > 0) System.arraycopy(in, (available - 1) * cc, prev, 0, cc);
            int k = 0;
            for (; k < want; k++) {
                int si = (int) ((done + k) * c.freq / freq - first);
                if (si >= available) break;
                for (int ch = 0; ch < chans; ch++) {
                    float v;
                    if (chans == 1 && cc > 1) {
                        v = 0;
                        for (int j = 0; j < cc; j++) v += in[si * cc + j] / cc;
                    } else {
                        v = in[si * cc + Math.min(ch, cc - 1)];
                    }
                    dst[(from + k) * chans + ch] += v;
                }
            }
            done += k;
            return k;
        }
    }

    static final class Mixer extends BASS.Channel {
        final List<Source> sources = new ArrayList<>();
        boolean endless;

        @Override
        long length() {
            return -1;
        }

        @Override
        int read(float[] dst, int n) {
            long lim = limit();
            if (lim >= 0) n = (int) Math.max(0, Math.min(n, lim - pos));
            Arrays.fill(dst, 0, n * chans, 0f);
            int produced = 0;
            boolean pending = false;
            for (Source s : sources) {
                if (s.ended) continue;
                long off = s.start - pos;
                if (off >= n) {
                    pending = true;
                    continue;
                }
                int from = (int) Math.max(0, off);
                int want = n - from;
                if (s.length > 0) want = (int) Math.min(want, s.length - s.done);
                int got = s.pull(dst, from, want, freq, chans);
                if (got < want || (s.length > 0 && s.done >= s.length)) s.ended = true;
                else pending = true;
                produced = Math.max(produced, from + got);
            }
            int out = pending || endless ? n : produced;
            pos += out;
            return out;
        }
    }
}
