package fenvaro.music.player.activity;

/** Base of the list screens (MultipleActivity): a music screen bound to the player like BaseActivity. */
public abstract class AnimationActivity extends BaseActivity {
}
