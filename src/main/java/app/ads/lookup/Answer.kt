package app.ads.lookup

/** A stored survey answer: the id of the chosen option. */
typealias Answer = String
