package app.chords.list

import chordslist.ChordsListViewModel

/**
 * The learn section's course list as LearnSectionViewFragment shows it.
 */
interface ChordsListScreen {
    fun openUserAccount()
    fun sendEmail(email: String, subject: String, body: String)
    fun openQuameDexSetting(toolPlusOffer: Boolean)
    fun showChords(viewModels: List<ChordsListViewModel>)
    fun requestPermission()
    fun setMenuChecked(enabled: Boolean)
    fun setPermissionVisible(visible: Boolean)
}
