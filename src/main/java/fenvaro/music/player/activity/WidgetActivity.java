/*
 * Shows a single TextView with the widget title as its whole content view, with no layout file and
 * no other state.
 */
package fenvaro.music.player.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import musicplayer.online.R;

/**
 * The widget page that the drawer, the library page and the "Me" tab open. The tree shows nothing
 * of what it holds, so it shows its title only.
 */
public class WidgetActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.nav_widget);
        setContentView(title);
    }
}
