package r7;

import android.text.TextUtils;

import com.fenvaro.music.base.data.entity.Music;

/** Only an online song the server knows (it has a server id) can be recreated in the AI app. */
public final class RecreateUtils {
    private RecreateUtils() {
    }

    public static boolean canRecreate(Music music) {
        return OnlineChecker.isOnline(music) && !TextUtils.isEmpty(music.getMusicId());
    }
}
