/*
 * Holds a single static flag that starts out false.
 */
package app.lifecycle;

/** app的一些状态 */
public class AppFlags {
    public static boolean enabled = false;
}
