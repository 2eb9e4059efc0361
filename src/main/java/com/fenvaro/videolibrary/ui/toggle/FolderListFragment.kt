package com.fenvaro.videolibrary.ui.toggle

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.switchMap
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.videolibrary.viewmodel.VideoViewModel
import com.fenvaro.videolibrary.viewmodel.VideoViewModelFactory
import com.fenvaro.videostore.po.Video
import com.fenvaro.videostore.repository.VideoRepository
import musicplayer.online.R

/**
 * The folder tab (page 1 of VideoToggleFragment): the folders that hold videos, in the order saved
 * as folder_sort_by. A folder opens its videos (VideoListFragment in folder mode) over the list.
 */
class FolderListFragment : Fragment() {
    private lateinit var list: RecyclerView
    private val adapter = FolderAdapter { openFolder(it) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        list = RecyclerView(requireContext()).apply { layoutManager = LinearLayoutManager(requireContext()) }
        list.adapter = adapter
        return FrameLayout(requireContext()).apply {
            id = R.id.layout_folder_container
            addView(list)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val viewModel = ViewModelProvider(requireActivity(), VideoViewModelFactory(requireActivity().application))[VideoViewModel::class.java]
        val repository = VideoRepository.getInstance(requireActivity().application)
        val folders: LiveData<List<Video>> = viewModel.folderSortFlow.switchMap { sort ->
            repository.getFoldersLive(sort.first, sort.second, "date_modified", true, false)
        }
        folders.observe(viewLifecycleOwner) { adapter.submitList(it) }
    }

    private fun openFolder(folder: Video) {
        childFragmentManager.beginTransaction()
            .add(R.id.layout_folder_container, VideoListFragment.newInstance(folder.folderPath ?: "", 1))
            .addToBackStack(folder.folderPath)
            .commit()
    }

    fun openedFolder() = childFragmentManager.fragments.lastOrNull() as? VideoListFragment

    /** Closes the select mode of an opened folder's list. */
    fun exitSelectMode() {
        openedFolder()?.finishActionMode()
    }

    /** The top bar's select action, for an opened folder's list. */
    fun performTopBarAction() {
        openedFolder()?.onSelectAll()
    }

    private class FolderAdapter(private val onClick: (Video) -> Unit) :
        ListAdapter<Video, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<Video>() {
            override fun areItemsTheSame(oldItem: Video, newItem: Video) = oldItem.folderPath == newItem.folderPath
            override fun areContentsTheSame(oldItem: Video, newItem: Video) =
                oldItem.folderName == newItem.folderName && oldItem.videoCount == newItem.videoCount
        }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(48, 36, 48, 36) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val folder = getItem(position)
            (holder.itemView as TextView).text = holder.itemView.resources.getQuantityString(
                R.plurals.video_folder_count, folder.videoCount, folder.folderName, folder.videoCount
            )
            holder.itemView.setOnClickListener { onClick(folder) }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = FolderListFragment()
    }
}
