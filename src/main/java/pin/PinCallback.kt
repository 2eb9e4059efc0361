package pin

/** The activity hosting a SetPinFragment: stores a newly set PIN and tells the theme. */
interface PinCallback {
    fun onPinSet(password: String?)
    fun isDarkMode(): Boolean
}
