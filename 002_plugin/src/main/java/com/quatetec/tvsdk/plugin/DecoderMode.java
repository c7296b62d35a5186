package com.quatetec.tvsdk.plugin;

/** Decoder choice shared by the host and the plug-in: 0 system, 1 hardware, 2 software. */
public enum DecoderMode {
    DECODER_SYSTEM(0),
    DECODER_HARDWARE(1),
    DECODER_SOFTWARE(2);

    private final int value;

    DecoderMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The mode with that id; hardware for an unknown id. */
    public static DecoderMode valueOf(int value) {
        for (DecoderMode mode : values()) {
            if (mode.value == value) {
                return mode;
            }
        }
        return DECODER_HARDWARE;
    }
}
