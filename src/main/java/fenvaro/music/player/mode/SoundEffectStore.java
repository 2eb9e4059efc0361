/*
 * Keeps the user's saved sound effects as one JSON list in a private preferences file, with a
 * separate counter that hands out ids. load and save read and write the whole list at once. add
 * and replace each do a full load, change the list in memory, then save it back. Because every
 * instance opens the same file, all instances share the list and the counter.
 */
package fenvaro.music.player.mode;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/** The saved sound effects, in list order (SharedPreferences "sound_effects", as JSON). */
public class SoundEffectStore {
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public SoundEffectStore(Context context) {
        // The application context is used so the store holds no reference to the caller's context.
        prefs = context.getApplicationContext().getSharedPreferences("sound_effects", Context.MODE_PRIVATE);
    }

    public List<SoundEffect> load() {
        // A missing key reads as "[]" and so gives an empty list; the null check below covers a
        // stored value that parses to null.
        List<SoundEffect> list = gson.fromJson(prefs.getString("list", "[]"), new TypeToken<List<SoundEffect>>() {
        }.getType());
        return list == null ? new ArrayList<>() : list;
    }

    public void save(List<SoundEffect> list) {
        prefs.edit().putString("list", gson.toJson(list)).apply();
    }

    /** Adds the effect with the next id and a numbered name; returns the id. */
    public int add(SoundEffect effect, String nameFormat) {
        // The counter starts at 1 and only grows, so an id is never handed out twice, even after
        // effects are removed from the list.
        int id = prefs.getInt("next_id", 1);
        effect.setId(id);
        // A name the caller already set is kept. Otherwise nameFormat gets the id; for example
        // "Effect %d" with id 3 gives "Effect 3".
        if (effect.getName() == null) {
            effect.setName(String.format(nameFormat, id));
        }
        List<SoundEffect> list = load();
        list.add(effect);
        // The counter is bumped before the list is saved. Both writes use apply, so they are
        // written in the background.
        prefs.edit().putInt("next_id", id + 1).apply();
        save(list);
        return id;
    }

    /** Puts the effect in the place of the saved one with this id (keeping its id and name); false when there is none. */
    public boolean replace(int id, SoundEffect effect) {
        List<SoundEffect> list = load();
        // Only the first effect with a matching id is replaced. The passed effect object itself is
        // changed to carry the old id and name.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                effect.setId(id);
                effect.setName(list.get(i).getName());
                list.set(i, effect);
                save(list);
                return true;
            }
        }
        return false;
    }
}
