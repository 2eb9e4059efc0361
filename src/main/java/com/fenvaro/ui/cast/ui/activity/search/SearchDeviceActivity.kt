/*
 * Binds a SearchViewModel's device streams to one list and turns its connect result into screen
 * state. onContentReady finds the views, registers every observer and only then starts discovery.
 * Saved devices go to the top of the list and are remembered in recentDevices so their rows show
 * the recent label; found and lost devices are appended or removed. A row tap hands the device to
 * the view model, and the connecting flag, set from the latest result, decides in onDestroy
 * whether a pending connection is stopped.
 */
package com.fenvaro.ui.cast.ui.activity.search

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.ui.cast.ResIds
import com.fenvaro.ui.cast.ResLayouts
import com.fenvaro.ui.cast.base.BaseActivity
import com.fenvaro.ui.cast.base.ItemAdapter
import musicplayer.online.R
import net.mm2d.upnp.Device

/**
 * Lists the renderers found on the network, recent ones first, and connects the one picked. A
 * successful connection ends the screen with RESULT_OK. Extra "clear_media_data" (default true)
 * drops the current media on connecting.
 */
class SearchDeviceActivity : BaseActivity() {

    private val viewModel by viewModels<SearchViewModel>()
    /**
     * Holds every device delivered by savedDevices; the row binder tests membership here, using
     * Device equality, to show or hide the recent label.
     */
    private val recentDevices = HashSet<Device>()
    private lateinit var statusTv: TextView
    private lateinit var searchPb: ProgressBar
    /**
     * True only while the most recent connectResult was 0, that is while a connection is still in
     * progress.
     */
    private var connecting = false

    /**
     * Binds one row per Device and sends a tap to the view model, so every row starts a
     * connection.
     */
    private val adapter = ItemAdapter(ResLayouts.item_cast_device) { view, item, _ ->
        val device = item as Device
        view.findViewById<TextView>(ResIds.device_name_tv).text = device.friendlyName
        view.findViewById<TextView>(ResIds.device_ip_tv).text = device.ipAddress
        view.findViewById<View>(ResIds.device_recent_tv).visibility =
            if (device in recentDevices) View.VISIBLE else View.GONE
        view.setOnClickListener {
            // The extra is read on each tap, so a missing "clear_media_data" extra means the
            // current media is dropped.
            viewModel.connect(device, intent.getBooleanExtra("clear_media_data", true))
        }
    }

    override fun getLayoutId() = ResLayouts.activity_search_device

    override fun onContentReady() {
        statusTv = findViewById(ResIds.search_status_tv)
        searchPb = findViewById(ResIds.search_pb)
        findViewById<RecyclerView>(ResIds.device_rv).apply {
            layoutManager = LinearLayoutManager(this@SearchDeviceActivity)
            adapter = this@SearchDeviceActivity.adapter
        }
        // The set is filled before addData, because addData binds the rows and the binder must
        // already see these devices as recent.
        viewModel.savedDevices.observe(this) {
            recentDevices += it
            // Inserting at position 0 keeps saved devices ahead of those found later; for example,
            // two saved devices land at rows 0 and 1 whatever was already listed.
            adapter.addData(0, it)
        }
        viewModel.newDevices.observe(this) { adapter.addData(it) }
        viewModel.removedDevices.observe(this) { adapter.removeData(it) }
        // A null status hides the progress bar; any other value leaves it as it is, and nothing
        // here shows it again.
        viewModel.searchStatus.observe(this) {
            if (it == null) searchPb.visibility = View.GONE
        }
        viewModel.connectResult.observe(this) {
            connecting = it == 0
            // 0 means connecting, 1 means connected and closes the screen with RESULT_OK, and any
            // other code is shown as a failure in both the status text and a toast.
            when (it) {
                0 -> statusTv.setText(R.string.cast_connecting)
                1 -> {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                else -> {
                    statusTv.setText(R.string.cast_connect_failed)
                    showToast(getString(R.string.cast_connect_failed))
                }
            }
        }
        // Started last, after all observers are registered, and tied to the activity lifecycle
        // passed in.
        viewModel.startDiscovery(lifecycle)
    }

    override fun onDestroy() {
        // Leaving while a connection is pending abandons it.
        if (isFinishing && connecting) viewModel.stop()
        super.onDestroy()
    }
}
