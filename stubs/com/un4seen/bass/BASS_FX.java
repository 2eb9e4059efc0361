// Stand-in for the un4seen BASS_FX add-on (native, not on Maven Central): tempo and pitch are only stored, the sound passes unchanged.
package com.un4seen.bass;

public class BASS_FX {
    public static final int BASS_ATTRIB_TEMPO = 0x10000;
    public static final int BASS_ATTRIB_TEMPO_PITCH = 0x10001;
    public static final int BASS_FX_FREESOURCE = 0x10000;

    /** The tempo stream gives its source's sample format. */
    public static int BASS_FX_TempoCreate(int chan, int flags) {
        synchronized (BASS.class) {
            BASS.Channel src = BASS.get(chan);
            if (src == null) return 0;
            if (!src.decode) return BASS.fail(BASS.BASS_ERROR_DECODE);
            Tempo t = new Tempo();
            t.source = src;
            t.freq = src.freq;
            t.chans = src.chans;
            t.floatOut = src.floatOut;
            // BASS_FX_FREESOURCE is not read, so freeing the tempo stream leaves its source
            // registered, where BASS_FX frees the source with it.
            t.decode = (flags & BASS.BASS_STREAM_DECODE) != 0;
            return BASS.register(t);
        }
    }

    static final class Tempo extends BASS.Channel {
        BASS.Channel source;
        float tempo, pitch;

        void set(int attrib, float value) {
            if (attrib == BASS_ATTRIB_TEMPO) tempo = value;
            else pitch = value;
        }

        @Override
        long length() {
            return source.limit();
        }

        @Override
        int read(float[] dst, int n) {
            long lim = limit();
            if (lim >= 0) n = (int) Math.max(0, Math.min(n, lim - pos));
            int got = source.readOut(dst, n);
            pos += Math.max(got, 0);
            return got;
        }
    }
}
