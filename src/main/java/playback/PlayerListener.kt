package playback

interface PlayerListener {
    /** state is BASS_ChannelIsActive's value; playStateChanged is true when playing started or stopped. */
    fun onPlayerStateChanged(player: CutterPlayer, state: Int, playStateChanged: Boolean)
}
