/*
 * Shows the now-playing artwork from its own layout and ties a square visualizer to the fragment
 * lifecycle and to playback. When the inherited artworkView is a SquareMusicImageView, it is
 * started on play, paused on pause, stopped on stop and released on the delayed update. Image
 * loading for the artwork is cleared when the view is destroyed.
 */
package app.ui.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import fenvaro.music.player.visualizer.SquareMusicImageView;

import app.musicvideo.bridge.ImageLoader;

import musicplayer.online.R;

import nowplaying.BaseArtworkFragment;

public class MusicImageFragment extends BaseArtworkFragment {

    private ImageView primaryImage;
    private ImageView secondaryImage;

    private void startVisualizer() {
        // Visualizer calls go through only when artworkView is a SquareMusicImageView; every other
        // view type is skipped.
        if (artworkView != null && artworkView instanceof SquareMusicImageView) {
            ((SquareMusicImageView) artworkView).start();
        }
    }

    private void pauseVisualizer() {
        if (artworkView != null && artworkView instanceof SquareMusicImageView) {
            ((SquareMusicImageView) artworkView).pause();
        }
    }

    private void stopVisualizer() {
        if (artworkView != null && artworkView instanceof SquareMusicImageView) {
            ((SquareMusicImageView) artworkView).stop();
        }
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {

    }

    private void initAnimations() {

    }

    private void initListeners() {

    }

    @Override
    protected void onDelayedUpdate() {
        // Each delayed update from the base fragment releases the visualizer.
        releaseVisualizer();
    }

    private void bindViews(View view) {
        // Stores the two extra image views from this layout.
        primaryImage = view.findViewById(R.id.iv_image_2);
        secondaryImage = view.findViewById(R.id.iv_image_3);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_image_4, null);
        bindViews(root);
        onViewCreatedInternal(root);
        initAnimations();
        initListeners();
        return root;
    }

    private void releaseVisualizer() {
        if (artworkView != null && artworkView instanceof SquareMusicImageView) {
            ((SquareMusicImageView) artworkView).release();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears image loading for the artwork after the base fragment tears down its view.
        ImageLoader.clear(artworkView);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the visualizer whenever the fragment leaves the foreground.
        pauseVisualizer();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the visualizer once the fragment is no longer visible.
        stopVisualizer();
    }

    @Override
    public void onPlay(boolean isPlaying) {
        super.onPlay(isPlaying);
        // Starts the visualizer whatever value isPlaying has.
        startVisualizer();
    }
}
