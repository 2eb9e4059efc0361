package fenvaro.music.player.activity;

import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;

import java.util.List;

import ads.banner.EffectSettings;
import app.musicvideo.bridge.PlayerSettings;
import fenvaro.music.player.adapter.SoundEffectListAdapter;
import fenvaro.music.player.mode.SoundEffect;
import fenvaro.music.player.mode.SoundEffectStore;
import musicplayer.online.R;

/** The saved sound effects: use one, drag to reorder, delete from the row's more button. */
public class SoundEffectListActivity extends AppCompatActivity {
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
        int active = PlayerSettings.getInstance(this).getEqPresetId();
        for (SoundEffect effect : effects) {
            effect.setSelected(effect.getId() == active);
        }
        adapter = new SoundEffectListAdapter(R.layout.item_sound_effect_list, effects);
        RecyclerView recycler = findViewById(R.id.sound_effect_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemDragAndSwipeCallback(adapter));
        touchHelper.attachToRecyclerView(recycler);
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
                store.save(adapter.getData());
            }
        });
        adapter.setOnItemChildClickListener((a, view, position) -> {
            if (view.getId() == R.id.tv_using) {
                use(position);
            } else if (view.getId() == R.id.moreBtn) {
                new AlertDialog.Builder(this)
                        .setItems(new CharSequence[]{getString(R.string.eq_delete)}, (d, which) -> delete(position))
                        .show();
            }
        });
        recycler.setAdapter(adapter);
    }

    /** The chosen effect becomes the active one and is played. */
    void use(int position) {
        List<SoundEffect> effects = adapter.getData();
        for (int i = 0; i < effects.size(); i++) {
            effects.get(i).setSelected(i == position);
        }
        EffectSettings.applySoundEffect(effects.get(position));
        store.save(effects);
        adapter.notifyDataSetChanged();
        setResult(RESULT_OK);
    }

    /** Deleting the active effect turns the sound effect off. */
    void delete(int position) {
        SoundEffect effect = adapter.getData().get(position);
        adapter.remove(position);
        store.save(adapter.getData());
        PlayerSettings settings = PlayerSettings.getInstance(this);
        if (settings.getEqPresetId() == effect.getId()) {
            settings.setSoundEffectPreset(-1);
        }
    }
}
