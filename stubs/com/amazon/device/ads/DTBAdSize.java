/*
 * Stand-in for Amazon Publisher Services (header bidding before each MAX load; not served by any
 * registry here, see README, "Stand-ins"). No bid server is reached: every bid request fails.
 */
package com.amazon.device.ads;

public class DTBAdSize {
    private final int width;
    private final int height;
    private final String slotUuid;

    public DTBAdSize(int width, int height, String slotUuid) {
        this.width = width;
        this.height = height;
        this.slotUuid = slotUuid;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getSlotUUID() {
        return slotUuid;
    }

    /** A video slot. */
    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int playerWidth, int playerHeight, String slotUuid) {
            super(playerWidth, playerHeight, slotUuid);
        }
    }
}
