package com.talvalio.sdk.config;

/**
 * The "gametype" of channelsdk.json: 1 an H5 game, 2 a native game.
 */
public enum GameType {
    TYPE_HTML(1), TYPE_NATIVE(2);

    private int value;

    GameType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
