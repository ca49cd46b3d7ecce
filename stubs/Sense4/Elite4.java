// Stand-in for the driver of a Sense4 Elite4 hardware licence lock. No such device exists here,
// so reading its serial always fails and a LIC_LOCK plugin licence is always refused.
package Sense4;

/**
 * The hardware licence lock.
 */
public class Elite4 {

    private Elite4() {
    }

    /**
     * Reads the serial of the attached lock. No lock is ever attached, so this always throws.
     */
    public static byte[] readElite4Serial() {
        throw new IllegalStateException("No licence lock device is attached");
    }
}
