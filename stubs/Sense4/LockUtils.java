// Stand-in for the helpers of the Sense4 licence-lock driver (see Elite4): only the hex
// formatting of a lock serial is needed, and it is real.
package Sense4;

import java.util.HexFormat;

/**
 * Helpers for lock serials.
 */
public class LockUtils {

    private LockUtils() {
    }

    /**
     * @return the bytes as lower-case hex, two digits each
     */
    public static String toHexString(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }
}
