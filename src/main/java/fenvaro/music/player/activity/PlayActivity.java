package fenvaro.music.player.activity;

import androidx.appcompat.app.AppCompatActivity;

/** The now-playing screen (its pages come from nowplaying.FragmentFactory). */
public class PlayActivity extends AppCompatActivity {
}
