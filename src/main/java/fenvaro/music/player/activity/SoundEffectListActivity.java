/*
 * Lists the effects from SoundEffectStore and marks as selected the one whose id equals the stored
 * eq preset id. Every change here, from drag order to use, rename and delete, writes the adapter's
 * whole list back to the store, so the adapter's data is the working copy. Editing opens the
 * custom editor for result, and the list is reloaded from the store when it answers with a save.
 */
package fenvaro.music.player.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.Arrays;
import java.util.List;

import ads.banner.EffectSettings;
import app.musicvideo.bridge.IntentFactory;
import app.musicvideo.bridge.PlayerSettings;
import fenvaro.music.player.adapter.SoundEffectListAdapter;
import fenvaro.music.player.adapter.SoundEffectMoreAdapter;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.mode.SoundEffectStore;
import model.OptionItem;
import musicplayer.online.R;

/** The saved sound effects: use one, drag to reorder; edit, rename or delete from the row's more button. */
public class SoundEffectListActivity extends AppCompatActivity {
    /**
     * Request code under which callers open this list.
     */
    public static final int REQUEST_CODE = 1031;
    private SoundEffectStore store;
    private SoundEffectListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_effect_list);
        findViewById(R.id.sound_effect_back).setOnClickListener(v -> finish());
        store = new SoundEffectStore(this);
        List<SoundEffect> effects = store.load();
        // Selection is recomputed from the stored preset id each load, so at most the effect with
        // that id is marked.
        int active = PlayerSettings.getInstance(this).getEqPresetId();
        for (SoundEffect effect : effects) {
            effect.setSelected(effect.getId() == active);
        }
        adapter = new SoundEffectListAdapter(R.layout.item_sound_effect_list, effects);
        RecyclerView recycler = findViewById(R.id.sound_effect_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemDragAndSwipeCallback(adapter));
        touchHelper.attachToRecyclerView(recycler);
        // Only the view with id drag starts a drag; false keeps a long press on the row from
        // starting one.
        adapter.enableDragItem(touchHelper, R.id.drag, false);
        adapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder holder, int position) {
                // The order is saved once a drag ends, after the adapter has already moved the
                // item in its list.
                store.save(adapter.getData());
            }
        });
        adapter.setOnItemChildClickListener((a, view, position) -> {
            // The use label applies the row's effect; the more button opens edit, rename and
            // delete.
            if (view.getId() == R.id.tv_using) {
                use(position);
            } else if (view.getId() == R.id.moreBtn) {
                showMore(position);
            }
        });
        recycler.setAdapter(adapter);
    }

    /** The row's more list: edit, rename and delete, in the order SoundEffectMoreAdapter's icons follow. */
    private void showMore(int position) {
        List<OptionItem> options = Arrays.asList(new OptionItem(getString(R.string.eq_edit)),
                new OptionItem(getString(R.string.eq_rename)), new OptionItem(getString(R.string.eq_delete)));
        SoundEffectMoreAdapter moreAdapter = new SoundEffectMoreAdapter(R.layout.item_sound_effect_more, options);
        RecyclerView list = new RecyclerView(this);
        list.setId(R.id.recyclerview);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(moreAdapter);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(list).show();
        moreAdapter.setOnItemClickListener((a, view, which) -> {
            dialog.dismiss();
            // which is the option's index in options: 0 edit, 1 rename, anything else delete.
            if (which == 0) edit(position);
            else if (which == 1) rename(position);
            else delete(position);
        });
    }

    /** The effect is put in use, so the editor starts from it; saving there replaces it (editSoundEffectId). */
    void edit(int position) {
        use(position);
        // 1029 is matched in onActivityResult to reload the list after a save.
        startActivityForResult(IntentFactory.createEffectIntent(this, 0, adapter.getData().get(position).getId(), false), 1029);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a save changes stored effects, so RESULT_BACK leaves the list as it is; the store
        // is reloaded because the editor may have replaced an entry or added one.
        if (requestCode == 1029 && resultCode == CustomEqActivity.RESULT_SAVED) {
            List<SoundEffect> effects = store.load();
            for (SoundEffect effect : effects) {
                effect.setSelected(effect.getId() == PlayerSettings.getInstance(this).getEqPresetId());
            }
            adapter.setNewData(effects);
        }
    }

    /** Asks a new name; an empty name or one another effect has is refused and the dialog stays. */
    void rename(int position) {
        SoundEffect effect = adapter.getData().get(position);
        EditText input = new EditText(this);
        input.setId(android.R.id.edit);
        input.setText(effect.getName());
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.eq_rename).setView(input)
                .setPositiveButton(android.R.string.ok, null).setNegativeButton(android.R.string.cancel, null).show();
        // The positive listener is set after show() so a refused name keeps the dialog open; the
        // builder's own listener would dismiss it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String name = input.getText().toString().trim();
            // The name is trimmed first, so spaces alone count as empty. The duplicate check
            // compares exactly, letting names differ only by case, and skips the effect itself.
            int refused = name.isEmpty() ? R.string.name_can_not_empty : 0;
            for (SoundEffect other : adapter.getData()) {
                if (other != effect && name.equals(other.getName())) refused = R.string.music_eq_name_already_exists;
            }
            if (refused != 0) {
                Toast.makeText(this, refused, Toast.LENGTH_SHORT).show();
                return;
            }
            effect.setName(name);
            store.save(adapter.getData());
            adapter.notifyItemChanged(position);
            dialog.dismiss();
        });
    }

    /** The chosen effect becomes the active one and is played. */
    void use(int position) {
        List<SoundEffect> effects = adapter.getData();
        // Exactly one row ends up selected: the one at position.
        for (int i = 0; i < effects.size(); i++) {
            effects.get(i).setSelected(i == position);
        }
        EffectSettings.applySoundEffect(effects.get(position));
        store.save(effects);
        adapter.notifyDataSetChanged();
        // RESULT_OK stays set for the opener even if the user leaves later without further
        // changes.
        setResult(RESULT_OK);
    }

    /** Deleting the active effect turns the sound effect off. */
    void delete(int position) {
        SoundEffect effect = adapter.getData().get(position);
        // The effect is fetched before removal so its id is still known for the preset check.
        adapter.remove(position);
        store.save(adapter.getData());
        PlayerSettings settings = PlayerSettings.getInstance(this);
        if (settings.getEqPresetId() == effect.getId()) {
            // Only the stored preset is changed here; EffectSettings is not called.
            settings.setSoundEffectPreset(-1);
        }
    }
}
