package com.fenvaro.videolibrary.ui

import androidx.appcompat.app.AppCompatActivity

/** Base of the library's own screens. */
open class LibBaseActivity : AppCompatActivity()
