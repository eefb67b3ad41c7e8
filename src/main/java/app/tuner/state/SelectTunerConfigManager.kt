package app.tuner.state

/**
 * The tuner presenter's name for the tuner screen's state (TunerStateStore).
 */
typealias SelectTunerConfigManager = AdsConfig
