package com.fenvaro.videolibrary.ui

/** Told when a list enters (true) or leaves (false) its select mode or an opened folder. */
interface OnFolderItemClickListener {
    fun onFolderItemClick(isOpen: Boolean)
}
