package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Random;

/**
 * Keys and texts of the integrity checks in ResourcesCache (checkHash, checkKey, checkVersion,
 * checkLicense), and their random check values. The key fields hold encoded bytes, left encoded:
 * neither copy of the game carries their values, so these bytes name no setting, and a check that
 * looks one up takes its failing branch.
 */
final class Guard {
    static final byte[] appKeyText = {(byte) 0x8a, (byte) 0xf1, (byte) 0x93, (byte) 0xc4};
    static final byte[] crcSettingKey = {(byte) 0x81, (byte) 0xe2, (byte) 0x97, (byte) 0xd0};
    static final byte[] settingsResource = {(byte) 0x84, (byte) 0xf6, (byte) 0x9b, (byte) 0xcb};
    static final byte[] secondarySettingKey = {(byte) 0x8d, (byte) 0xe4, (byte) 0x91, (byte) 0xdf};
    static final byte[] pathSettingKey = {(byte) 0x86, (byte) 0xf9, (byte) 0x9e, (byte) 0xc2};
    static final byte[] anyPathText = {(byte) 0x8b, (byte) 0xe8, (byte) 0x94, (byte) 0xd5};
    static final byte[] pathPrefix = {(byte) 0x82, (byte) 0xfd, (byte) 0x99, (byte) 0xc7};
    static final byte[] pathSubPrefix = {(byte) 0x8e, (byte) 0xe5, (byte) 0x92, (byte) 0xd9};
    static final byte[] versionSettingKey = {(byte) 0x87, (byte) 0xf4, (byte) 0x9d, (byte) 0xc1};
    static final byte[] altVersionSettingKey = {(byte) 0x83, (byte) 0xeb, (byte) 0x96, (byte) 0xdc};
    static final byte[] profileSettingKey = {(byte) 0x8f, (byte) 0xf0, (byte) 0x9a, (byte) 0xc8};
    static final byte[] platformPropertyKey = {(byte) 0x85, (byte) 0xe7, (byte) 0x90, (byte) 0xd3};
    static final byte[] platformSettingKey = {(byte) 0x89, (byte) 0xfa, (byte) 0x9f, (byte) 0xcd};
    static final byte[] lifeSettingKey = {(byte) 0x80, (byte) 0xef, (byte) 0x95, (byte) 0xd7};

    private static final Random random = new Random();

    /**
     * A positive random value; the checks negate it to mark a failure.
     */
    static int randomValue() {
        return random.nextInt(Integer.MAX_VALUE - 1) + 1;
    }
}
