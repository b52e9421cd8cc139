/*
 * Holds one SecureRandom that the whole process shares, created when the class loads.
 */
package com.albetor.sdk.util;

import java.security.SecureRandom;
import java.util.Random;

public final class NetUtils {
    private static final Random RANDOM = new SecureRandom();

    private NetUtils() {
    }

    /** The agent's shared random source (e.g. to pick one of several server addresses). */
    public static Random getRandom() {
        return RANDOM;
    }
}
