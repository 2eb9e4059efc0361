/*
 * Holds the video library screen's state in an AndroidViewModel. Display preferences (view type,
 * show function and three sort orders) live in the preferences DataStore from
 * ThemeUtils.getDataStore2: they are written by the save methods on Dispatchers.IO and read back
 * either as LiveData or by one-shot suspend reads. Each sort order is stored as a "field-boolean"
 * string that parseSort turns into a Pair. Repository work runs on IO, and the result is assigned
 * to functionState on the main thread. Several MutableLiveData fields are re-exposed through
 * switchMap, and one-shot signals go through SingleLiveEvent fields.
 */
package com.fenvaro.videolibrary.viewmodel

import android.app.Application
import android.net.Uri
import android.text.TextUtils
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.fenvaro.videolibrary.utils.ThemeUtils
import com.fenvaro.videostore.po.Video
import com.fenvaro.videostore.repository.VideoRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoViewModel(private val application: Application) : AndroidViewModel(application) {

    private val repository = VideoRepository.getInstance(application)

    private val isFolderList = MutableLiveData<Boolean>()
    /**
     * Each new value of isFolderList is wrapped in a fresh LiveData already holding that value, so
     * observers see exactly what setFolderMode last set.
     */
    val isFolderListLive = isFolderList.switchMap { input ->
        createFolderLiveData(input)
    }

    private val videoSortByPair = MutableLiveData<Pair<String, Boolean>>()
    val videoSortByPairLive = videoSortByPair.switchMap { input ->
        createPairLiveData(input)
    }

    val videoList: List<Video> = ArrayList<Video>()

    private val folderList = ArrayList<Any>()

    private val changeLiveData = SingleLiveEvent<Unit>()


    private val currentShowFunction = MutableLiveData<Int>()
    private val currentShowFunctionLive = currentShowFunction.switchMap { input ->
        createIntLiveData(input)
    }

    private val actionEvent = SingleLiveEvent<Any>()

    private val pageState = MutableLiveData<Int>()
    private val pageStateLive = pageState.switchMap { input ->
        createPageLiveData(input)
    }

    private val longState = MutableLiveData<Long>()
    private val longStateLive = longState.switchMap { input ->
        createLongLiveData(input)
    }

    private val booleanState = MutableLiveData<Boolean>()
    val booleanStateLive = booleanState.switchMap { input ->
        createBooleanLiveData(input)
    }

    private val stringState = MutableLiveData<String>()
    private val stringStateLive = stringState.switchMap { input ->
        createStringLiveData(input)
    }


    /**
     * A plain field that nothing here syncs with the persisted view_type value: saveViewType does
     * not change it.
     */
    var viewType: Int = 0
    private var currentVideo: Video? = null
    private var loaded = false
    private var isEditing = false
    private var sortOrder: String = ""
    private var searchQuery: String = ""

    /**
     * Starts at 0, so observers get 0 before any setShowFunction call is delivered.
     */
    private val _currentShowFunction = MutableLiveData<Int>().apply { value = 0 }
    val currentShowFunctionLiveData: LiveData<Int> = _currentShowFunction

    val displayFolders = ArrayList<Any>()
    val displayVideos = ArrayList<Video>()
    val functionState = MutableLiveData<List<Video>>()

    /**
     * asLiveData collects on IO, keeping DataStore reads off the main thread. It emits again after
     * each DataStore write, including those from saveViewType, and falls back to 0 when the key is
     * absent.
     */
    val viewTypeFlow = ThemeUtils.getDataStore2(application).data.map {
        it[intPreferencesKey("view_type")] ?: 0
    }.asLiveData(Dispatchers.IO)

    val currentShowFunctionFlow = ThemeUtils.getDataStore2(application).data.map {
        it[intPreferencesKey("current_show_function")] ?: 0
    }.asLiveData(Dispatchers.IO)

    val videoSortFlow = ThemeUtils.getDataStore2(application).data.map {
        // The default string parses to Pair("date_modified", false).
        val str = it[stringPreferencesKey("video_sort_by")] ?: "date_modified-false"
        parseSort(str)
    }.asLiveData(Dispatchers.IO)

    /**
     * Uses its own key, so the encrypted list's order is independent of the normal video order.
     */
    private val encryptedVideoSortFlow = ThemeUtils.getDataStore2(application).data.map {
        val str = it[stringPreferencesKey("encrypted_video_sort_by")] ?: "date_modified-false"
        parseSort(str)
    }.asLiveData(Dispatchers.IO)

    val folderSortFlow = ThemeUtils.getDataStore2(application).data.map {
        val str = it[stringPreferencesKey("folder_sort_by")] ?: "date_modified-false"
        parseSort(str)
    }.asLiveData(Dispatchers.IO)

    // 同时观察folder和video排序变化
    val anySortFlow = ThemeUtils.getDataStore2(application).data.map {
        // Emits the folder pair first and the video pair second. There is no distinct filter, so a
        // write to any preference re-emits this list, not only a change to these two keys.
        val folderStr = it[stringPreferencesKey("folder_sort_by")] ?: "date_modified-false"
        val videoStr = it[stringPreferencesKey("video_sort_by")] ?: "date_modified-false"
        listOf(parseSort(folderStr), parseSort(videoStr))
    }.asLiveData(Dispatchers.IO)

    private val videoEvent = SingleLiveEvent<Boolean>()
    val videoEventLiveData: LiveData<Boolean> = videoEvent

    private val selectedVideoEvent = SingleLiveEvent<Pair<Uri?, Video>>()
    val selectedVideoEventLiveData: LiveData<Pair<Uri?, Video>> = selectedVideoEvent

    fun isEditing(): Boolean = isEditing

    /** Whether the toolbar of a folder/search list shows (set while the user edits the list view). */
    private val editing = MutableLiveData<Boolean>()
    val editingLive: LiveData<Boolean> = editing

    /** False after the media permission was refused: sort changes then do not query the store. */
    private val sortFlag = MutableLiveData(true)
    val sortFlow: LiveData<Boolean> = sortFlag

    private val selectMode = MutableLiveData<Pair<Boolean, String>>()

    /** Select mode on/off with the title the top bar shows meanwhile. */
    fun getSelectMode(): LiveData<Pair<Boolean, String>> = selectMode

    /** The videos a delete works on (kept while the system asks for confirmation). */
    val selectedList: MutableList<Video> = ArrayList()

    /** The videos being moved into the private folder, and the paths of their private copies. */
    val privateList: MutableList<Video> = ArrayList()
    val privatePaths: MutableList<String> = ArrayList()

    fun addPrivatePath(path: String) {
        privatePaths.add(path)
    }

    /** Encrypt progress in percent, whether it ended and whether it succeeded (ProgressDialog reads them). */
    @Volatile var progress: Int = 0
    @Volatile var operateFinished: Boolean = true
    /**
     * The setter is renamed for the JVM because the property's default setter setFlag(boolean)
     * would clash with the class's own fun setFlag(isGrid: Boolean).
     */
    @Volatile @set:JvmName("setOperateFlag") var flag: Boolean = false

    /** The list position of the video a rename works on. */
    var position: Int = 0

    private fun parseSort(s: String): Pair<String, Boolean> {
        // TextUtils.split treats "-" as a regex. The input must split into exactly two parts:
        // "title-true" gives ("title", true), while a field containing "-" or an empty string
        // falls back to the default. toBoolean yields true only for "true", ignoring case, so any
        // other second part means false.
        val parts = TextUtils.split(s, "-")
        return if (parts.size == 2) {
            Pair(parts[0], parts[1].toBoolean())
        } else {
            Pair("date_modified", false)
        }
    }

    // Flow helpers
    suspend fun observeSortOrder(isFolder: Boolean, isEncrypted: Boolean): String =
        ThemeUtils.getDataStore2(application).data.map {
            // isFolder is checked before isEncrypted, the same priority saveSortOrder uses, so a
            // folder request never reads the encrypted key. The raw string is returned unparsed.
            val key = when {
                isFolder -> "folder_sort_by"
                isEncrypted -> "encrypted_video_sort_by"
                else -> "video_sort_by"
            }
            it[stringPreferencesKey(key)] ?: "date_modified-false"
        }.first()

    /**
     * first() takes one snapshot of the stored value rather than observing it, suspending until
     * DataStore delivers its current data.
     */
    suspend fun observeViewType(): Int =
        ThemeUtils.getDataStore2(application).data.map {
            it[intPreferencesKey("view_type")] ?: 0
        }.first()

    suspend fun observeShowFunction(): Int =
        ThemeUtils.getDataStore2(application).data.map {
            it[intPreferencesKey("current_show_function")] ?: 0
        }.first()

    /**
     * Each of these helpers returns a new LiveData that already holds the value, so a switchMap
     * observer gets it immediately on attach.
     */
    private fun createStringLiveData(s: String): LiveData<String> {
        return MutableLiveData<String>(s)
    }

    private fun createIntLiveData(i: Int): LiveData<Int> {
        return MutableLiveData<Int>(i)
    }

    private fun createLongLiveData(l: Long): LiveData<Long> {
        return MutableLiveData<Long>(l)
    }

    private fun createPageLiveData(i: Int): LiveData<Int> {
        return MutableLiveData<Int>(i)
    }

    private fun createBooleanLiveData(z: Boolean): LiveData<Boolean> {
        return MutableLiveData<Boolean>(z)
    }

    private fun createFolderLiveData(z: Boolean): LiveData<Boolean> {
        return MutableLiveData<Boolean>(z)
    }

    private fun createPairLiveData(r: Pair<String, Boolean>): LiveData<Pair<String, Boolean>> {
        return MutableLiveData<Pair<String, Boolean>>(r)
    }

    fun loadFolders() {
        viewModelScope.launch(Dispatchers.Main) {
            // The query runs on IO, and the assignment below runs back on Main because
            // LiveData.value may only be set from the main thread. Clearing the ViewModel cancels
            // the coroutine, and functionState is then not updated.
            val state = withContext(Dispatchers.IO) { repository.getVideos(5) }
            functionState.value = state
        }
    }

    fun setEditing(isEditing: Boolean) {
        // The plain field (read by isEditing()) and the LiveData are kept in step. Setting value
        // requires a main-thread caller.
        this.isEditing = isEditing
        editing.value = isEditing
    }

    fun setSearchQuery(query: String) {
        this.searchQuery = query
    }

    fun getSearchQuery(): String = searchQuery

    fun getSortOrder(): String = sortOrder

    fun setSortOrder(sort: String) {
        this.sortOrder = sort
    }

    fun getCurrentVideo(): Video? = currentVideo

    fun setCurrentVideo(video: Video?) {
        this.currentVideo = video
    }

    fun isLoaded(): Boolean = loaded

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    fun saveSortOrder(sort: String, ascending: Boolean, isFolder: Boolean, isEncrypted: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            ThemeUtils.getDataStore2(application).edit { prefs ->
                val key = when {
                    isFolder -> "folder_sort_by"
                    isEncrypted -> "encrypted_video_sort_by"
                    else -> "video_sort_by"
                }
                // Writes the "field-boolean" form that parseSort reads, e.g. sort "title" with
                // ascending true is stored as "title-true". The flow for the chosen key then
                // re-emits.
                prefs[stringPreferencesKey(key)] = "$sort-$ascending"
            }
        }
    }

    fun setFolderMode(isGrid: Boolean) {
        // Setting value requires a main-thread caller.
        this.isFolderList.value = isGrid
    }

    fun saveViewType(type: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            ThemeUtils.getDataStore2(application).edit { prefs ->
                prefs[intPreferencesKey("view_type")] = type
            }
        }
    }

    fun saveShowFunction(type: Int) {

        // Only persists the value: _currentShowFunction is left unchanged, and the change reaches
        // observers through currentShowFunctionFlow.
        viewModelScope.launch(Dispatchers.IO) {
            ThemeUtils.getDataStore2(application).edit { prefs ->
                prefs[intPreferencesKey("current_show_function")] = type
            }
        }
    }

    fun setShowFunction(currentShowFunction: Int) {
        // postValue allows any calling thread. If several posts happen before the main thread
        // runs, only the last one is delivered.
        this._currentShowFunction.postValue(currentShowFunction)
    }

    fun setFlag(isGrid: Boolean) {
        videoEvent.value = isGrid
    }

    fun postVideoSelection(uri: Uri?, video: Video) {
        // Despite the method name, this uses value rather than postValue, so the caller must be on
        // the main thread.
        this.selectedVideoEvent.value = Pair(uri, video)
    }

    fun clearVideos() {
        viewModelScope.launch(Dispatchers.Main) {
            // Deletion finishes on IO before the list is replaced. If deleteVideos throws, the
            // coroutine fails and functionState keeps its old list.
            withContext(Dispatchers.IO) {
                repository.deleteVideos()
            }
            functionState.value = ArrayList<Video>()
        }
    }
}
