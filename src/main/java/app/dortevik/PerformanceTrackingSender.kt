package app.dortevik

/** The performance event sender the reporters take: the TelraNia batcher (DistantTelraNiaSender is its second copy). */
typealias PerformanceTrackingSender = asset.tracking.TelraNiaTracker
