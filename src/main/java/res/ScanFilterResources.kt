package res

import musicplayer.online.R

/** Resource ids of the scan-filter screens (ScanFilterMusicActivity, ScanFilterFolderActivity), by the names they use. */
object ViewIds {
    val ad_Layout = R.id.ad_Layout
    val back = R.id.back
    val bottomTip = R.id.bottomTip
    val count = R.id.count
    val detailIcon = R.id.detailIcon
    val duration = R.id.duration
    val durationFilterSub = R.id.durationFilterSub
    val durationFilterTitle = R.id.durationFilterTitle
    val filterAllNum = R.id.filterAllNum
    val logoView = R.id.logoView
    val popupBg = R.id.popupBg
    val recyclerView = R.id.recyclerView
    val refreshLibrary = R.id.refreshLibrary
    val rlSelectAll = R.id.rlSelectAll
    val scanAllNum = R.id.scanAllNum
    val scanTip = R.id.scanTip
    val scanView = R.id.scanView
    val scanningNum = R.id.scanningNum
    val scanningProgressText = R.id.scanningProgressText
    val scanningTip = R.id.scanningTip
    val selectAll = R.id.selectAll
    val startScan = R.id.startScan
}

object LayoutIds {
    val activity_scan_filter_music = R.layout.activity_scan_filter_music
    val activity_select_folder_filter = R.layout.activity_select_folder_filter
}

object StringIds {
    val scan_music_num = R.string.scan_music_num
    val scanning = R.string.scanning
    val start_scan = R.string.start_scan
    val stop_scan = R.string.stop_scan
    val will_be_filter = R.string.will_be_filter
}

object Strings {
    val filtered_music_num = R.string.filtered_music_num
    val scan_music_num = R.string.scan_music_num
    val select_num = R.string.select_num
    val update_local_music = R.string.update_local_music
}

object DrawableIds {
    val filter_button_shape = R.drawable.filter_button_shape
    val ic_bg_scan_music = R.drawable.ic_bg_scan_music
    val ic_logo_scan_music = R.drawable.ic_logo_scan_music
}

object Drawables {
    val filter_button_shape = R.drawable.filter_button_shape
}

object ColorIds {
    val filter_bg_color = R.color.filter_bg_color
}

object Colors {
    val filter_bg_color = R.color.filter_bg_color
    val filter_sub_title_color = R.color.filter_sub_title_color
}
