/*
 * Delegates to RomUtils.isVivo, so it is true only on devices RomUtils takes for vivo.
 */
package starter;

import sytafen.RomUtils;

/**
 * Which ROM the outer pages treat with care when they show over the lock screen.
 */
public class RomChecker {

    /**
     * vivo: its permission manager decides whether an app may show on the lock screen (see
     * OutterConfig.getLockMode).
     */
    public static boolean isTargetRom() {
        return RomUtils.isVivo();
    }
}
