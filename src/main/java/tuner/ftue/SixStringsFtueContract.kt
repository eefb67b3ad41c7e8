package tuner.ftue

import com.ralvalor.android.apps.guitartuner.tuner.ftue.FtueContentPresenter
import com.ralvalor.android.apps.guitartuner.tuner.ftue.FtueContentScreen

/**
 * The presenter's names for the banner content's presenter and screen contracts.
 */
typealias SixStringsFtueContract = FtueContentPresenter

typealias SixStringsFtueScreen = FtueContentScreen
