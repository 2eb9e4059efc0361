package pin

import androidx.fragment.app.Fragment

/** What a SetPinFragment does once the PIN is set or checked: the fragment that replaces it. */
interface PinFragmentCallback {
    fun onPinSet() {}
    fun canGoBack(): Boolean
    fun createNextFragment(): Fragment
}
