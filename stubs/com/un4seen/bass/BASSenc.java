// Stand-in for the un4seen BASSenc add-on (native, not on Maven Central): writes the channel's decoded PCM to a WAV file whatever its name's extension.
package com.un4seen.bass;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class BASSenc {
    public static final int BASS_ENCODE_PCM = 64;

    private static final Map<Integer, Encoder> encoders = new HashMap<>();
    private static int nextHandle = 0x40000000;

    public interface ENCODEPROC {
        void ENCODEPROC(int handle, int channel, ByteBuffer buffer, int length, Object user);
    }

    /** With BASS_ENCODE_PCM, cmdline is the output file; external encoders are not available (as on Android). */
    public static int BASS_Encode_Start(int handle, String cmdline, int flags, ENCODEPROC proc, Object user) {
        // proc and user are never used, where BASSenc hands the encoded data to proc; only data
        // fetched through BASS_ChannelGetData is written, so a channel that is played rather than
        // decoded leaves just the header.
        synchronized (BASS.class) {
            BASS.Channel c = BASS.get(handle);
            if (c == null) return 0;
            if ((flags & BASS_ENCODE_PCM) == 0) return BASS.fail(BASS.BASS_ERROR_NOTAVAIL);
            Encoder e = new Encoder();
            try {
                e.out = new RandomAccessFile(cmdline, "rw");
                e.out.setLength(0);
                e.out.write(new byte[44]);
            } catch (IOException ex) {
                return BASS.fail(BASS.BASS_ERROR_CREATE);
            }
            e.channel = c;
            e.handle = nextHandle++;
            encoders.put(e.handle, e);
            c.encoder = e;
            return e.handle;
        }
    }

    /** Takes an encoder or a channel handle; writes the WAV header and closes the file. */
    public static boolean BASS_Encode_Stop(int handle) {
        synchronized (BASS.class) {
            Encoder e = encoders.get(handle);
            if (e == null) {
                BASS.Channel c = BASS.get(handle);
                e = c == null ? null : c.encoder;
            }
            if (e == null) return BASS.fail(BASS.BASS_ERROR_HANDLE) != 0;
            e.stop();
            return true;
        }
    }

    static final class Encoder {
        RandomAccessFile out;
        BASS.Channel channel;
        int handle;
        long dataBytes;

        void write(byte[] data) {
            try {
                out.write(data);
                dataBytes += data.length;
            } catch (IOException ignored) {
            }
        }

        void stop() {
            if (out == null) return;
            BASS.Channel c = channel;
            int bits = c.floatOut ? 32 : 16;
            ByteBuffer h = ByteBuffer.allocate(44).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            h.put("RIFF".getBytes()).putInt((int) (36 + dataBytes)).put("WAVE".getBytes())
                    .put("fmt ".getBytes()).putInt(16).putShort((short) (c.floatOut ? 3 : 1)).putShort((short) c.chans)
                    .putInt(c.freq).putInt(c.freq * c.chans * bits / 8).putShort((short) (c.chans * bits / 8))
                    .putShort((short) bits).put("data".getBytes()).putInt((int) dataBytes);
            try {
                out.seek(0);
                out.write(h.array());
                out.close();
            } catch (IOException ignored) {
            }
            out = null;
            c.encoder = null;
            encoders.remove(handle);
        }
    }
}
