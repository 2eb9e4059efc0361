/*
 * Shows a bottom sheet that lists targets for a set of songs: a now-playing row, a create-playlist
 * row, then the saved playlists. Callers run initViews with a layout, then setupWithMusic, then
 * display. setupWithMusic loads the playlists, prepends the two fixed rows, builds the
 * OptionAdapter and wires up clicks. A click plays the songs, opens the create dialog or adds the
 * songs to the chosen playlist. Except on the create row, a delayed broadcast then refreshes
 * playlist screens and closes the sheet. Subclasses can override bindTitles and onPlaylistsLoaded.
 */
package fenvaro.music.player.widget.bottomsheet

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.fenvaro.music.base.data.entity.Music
import com.fenvaro.music.base.data.entity.Playlist
import com.fenvaro.music.base.data.utils.SystemUiHelper
import com.fenvaro.music.base.ui.utils.MusicUiUtils
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.musicvideo.bridge.AppContext
import favorites.PlaylistHelper
import musicplayer.online.R
import ads.banner.EffectSettings
import sheet.CreatePlaylistDialog
import sheet.CreatePlaylistListener

open class MusicOptionSheet(private val activity: Activity) : BottomSheetDialog(activity, R.style.BottomSheetDialog) {
    private lateinit var recyclerView: RecyclerView
    lateinit var optionTitle: TextView
    lateinit var optionSubTitle: TextView
    private lateinit var optionAdapter: OptionAdapter
    /**
     * Empty until setupWithMusic replaces it, so actions taken before that work on no songs.
     */
    private var musicList: List<Music>
    /**
     * Adapter row data, indexed the same as adapter positions. After setupWithMusic, 0 is now
     * playing, 1 is create, and 2 onward are saved playlists.
     */
    private var playlists: MutableList<Playlist>


    init {
        musicList = ArrayList()
        playlists = ArrayList()
    }

    /**
     * addMusicToPlaylist returns a result code, which onAddToPlaylistResult turns into a toast.
     */
    private fun addSongsToPlaylist(playlist: Playlist?) {
        val playlistId = playlist!!.id
        val result = MusicUiUtils.addMusicToPlaylist(activity, musicList, playlistId)
        onAddToPlaylistResult(result)
    }

    /**
     * A non-negative result is success, -1 shows the name-exists message, and any other negative
     * value, such as -2, shows the generic failure toast.
     */
    private fun onAddToPlaylistResult(result: Int) {
        if (result >= 0) {
            Toast.makeText(activity, R.string.music_eq_msg_add_songs_to_playlist_ok,
                Toast.LENGTH_SHORT).show()
        } else if (result == -1) {
            Toast.makeText(activity, R.string.music_eq_msg_playlist_name_exist,
                Toast.LENGTH_SHORT).show()
        } else {
            Toast.makeText(activity, R.string.fenvaro_msgs_operation_failure,
                Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Acts only when the host is a still-running AppCompatActivity. Two or more songs replace the
     * playing list with a copy and open the player. One song is played directly. An empty list
     * does nothing.
     */
    private fun playMusicList() {

        if (activity is AppCompatActivity && !activity.isFinishing) {
            if (musicList.size > 1) {
                EffectSettings.setPlayingList(ArrayList(musicList))
                EffectSettings.openPlayer()
            } else if (musicList.size == 1) {
                EffectSettings.playMusic(musicList[0], true)
            }
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one,
     * such as the main thread. The broadcast goes out 100 ms later.
     */
    private fun sendPlaylistBroadcastDelayed(index: Int) {
        val handler = Handler()
        handler.postDelayed({ sendPlaylistBroadcast(index) }, 100)
    }

    /**
     * For a saved-playlist row (index 2 or more) named like the favorites string, favorites is
     * ensured, the intent gets the flag, and a favorite-count broadcast goes out first. All
     * broadcasts are limited to this app's package, and the sheet is dismissed at the end. Called
     * with 1 after a create, the favorites check is skipped because index < 2.
     */
    private fun sendPlaylistBroadcast(index: Int) {
        val intent = Intent("musicplayer.online.android.intent.action.ui.playlist.fragment.action")
        if (index >= 2 && playlists[index].name == AppContext.context().resources
                .getString(R.string.favorites)
        ) {
            PlaylistHelper.ensureFavorites(AppContext.context())
            intent.putExtra("favorite_opption", true)
            AppContext.context().sendBroadcast(Intent("musicplayer.online.main_favorite_number").setPackage(AppContext.context().packageName))
        }

        intent.setPackage(AppContext.context().packageName)
        AppContext.context().sendBroadcast(intent)
        sendFavoriteBroadcast()
        dismiss()
    }



    /**
     * The sheet closes before the create dialog opens. Cancel only closes the dialog. A successful
     * create sends the favorite notice and then the delayed broadcast with index 1.
     */
    private fun showCreatePlaylistDialog() {
        dismiss()
        CreatePlaylistDialog.Builder(activity)
            .setAccentColor(R.color.colorAccent)
            .setTextColor(R.color.white)
            .setButtonColor(R.color.white)
            .setHintColor(R.color.half_white)
            .setBackgroundColor(R.color.bottom_sheet_bg_color)
            .setMusicList(musicList)
            .setListener(object : CreatePlaylistListener {
                override fun onCancel(dialog: Dialog) {
                    dialog.dismiss()
                }

                override fun onPlaylistCreated(dialog: Dialog, playlistId: Long, playlistName: String) {
                    sendFavoriteBroadcast()
                    sendPlaylistBroadcastDelayed(1)
                }
            }).build()
            .show()
    }

    private fun sendFavoriteBroadcast() {
        AppContext.context().sendBroadcast(Intent("musicplayer.online.add_to_favorite_notifiy")
            .setPackage(AppContext.context().packageName))
    }

    /**
     * Runs each time the sheet is shown. It opens fully expanded, with the peek height set to 90%
     * of screen height; for example, a 2000 px screen gives 1800.
     */
    private fun applySheetLayout(di: DialogInterface) {
        val window = window
        if (window != null) {
            val design = window.decorView.findViewById<View>(R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(design)
            val context = window.context
            behavior.peekHeight = (SystemUiHelper.getScreenHeight(context) * 0.9).toInt()
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * 处理菜单项点击
     */

    private fun setupOptionListener() {
        // Row 0 plays, row 1 opens the create dialog, and any other row adds the songs to that
        // playlist. Every row except 1 then schedules the delayed broadcast, which also dismisses
        // the sheet. Row 1 is left out because the create path dismisses first and broadcasts only
        // after creation.
        optionAdapter.setOnOptionClickListener(object : OptionAdapter.OptionClickListener {


            override fun onOptionClick(adapter: OptionAdapter?, bottomOption: Playlist, index: Int) {
                when (index) {
                    0 -> playMusicList()
                    1 -> showCreatePlaylistDialog()
                    else -> {
                        addSongsToPlaylist(bottomOption)
                    }
                }
                if (index != 1) {
                    sendPlaylistBroadcastDelayed(index)
                }
            }
        })
    }

    /**
     * 设置recycler view
     */

    private fun setupRecyclerView() {
        (recyclerView.itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = false
        // The adapter keeps a reference to the playlists list as it is now, so setupWithMusic must
        // replace playlists before calling this.
        recyclerView.layoutManager = LinearLayoutManager(activity)
        optionAdapter = OptionAdapter(playlists)
        optionAdapter.setHasStableIds(false)
        recyclerView.adapter = optionAdapter
    }

    fun setupWithMusic(musicList: List<Music>) {
        // The cast assumes the returned list is mutable, because rows are inserted into it next.
        playlists = MusicUiUtils.getPlaylists(activity) as MutableList<Playlist>


        //添加创建播放列表到列表中
        val createItem = Playlist()
        createItem.id = -1
        createItem.name = AppContext.context().resources.getString(R.string.create_playlist)
        playlists.add(0, createItem)

        //添加现在列表到播放列表中
        val nowItem = Playlist()
        createItem.id = -2
        nowItem.name = AppContext.context().resources.getString(R.string.now_playing_list)
        // Both inserts go to index 0, so the now-playing row ends up first and the create row
        // second. This order matches the indices in setupOptionListener and the adapter's icons.
        playlists.add(0, nowItem)

        // Songs are stored before the adapter is built. onPlaylistsLoaded runs once the adapter
        // exists, and the click listener is attached last.
        this.musicList = musicList
        setupRecyclerView()
        onPlaylistsLoaded()
        setupOptionListener()
    }

    /**
     * Default header, called from initViews once the title views have been found.
     */
    open fun bindTitles() {
        optionTitle.text = activity.getText(R.string.music_eq_mi_add_to_playlist)
        optionSubTitle.visibility = View.GONE
    }

    open fun onPlaylistsLoaded() {}

    /**
     * Must run before setupWithMusic, because setupRecyclerView reads recyclerView. Each lookup is
     * asserted non-null, so a layout missing one of these ids throws.
     */
    fun initViews(layoutId: Int) {
        setContentView(layoutId)
        recyclerView = findViewById(R.id.recyclerview)!!
        optionTitle = findViewById(R.id.option_title)!!
        optionSubTitle = findViewById(R.id.option_sub_title)!!
        bindTitles()
    }

    fun display() {
        show()
    }

    /**
     * The show listener applies the expanded layout on every show; the navigation bar is tinted to
     * match the sheet.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setOnShowListener { dialog: DialogInterface -> applySheetLayout(dialog) }
        val window = window
        window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        window?.navigationBarColor = ResourcesCompat.getColor(activity.resources, R.color.bottom_sheet_bg_color, null)
    }
}
