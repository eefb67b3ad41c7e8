package tuner.ftue

import com.ralvalor.android.apps.guitartuner.tuner.ftue.FtuePresenter
import com.ralvalor.android.apps.guitartuner.tuner.ftue.FtueScreen

/**
 * The presenter's names for the banner's presenter and screen contracts.
 */
typealias FtueVisibilityContract = FtuePresenter

typealias FtueVisibilityScreen = FtueScreen
