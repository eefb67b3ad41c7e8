/*
 * Stand-in for Amazon Publisher Services (header bidding before each MAX load; not served by any
 * registry here, see README, "Stand-ins"). No bid server is reached: every bid request fails.
 */
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX,
    OTHER
}
