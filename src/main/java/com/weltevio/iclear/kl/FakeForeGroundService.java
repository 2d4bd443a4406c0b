package com.weltevio.iclear.kl;

/**
 * The foreground service that BackService starts to keep the process up.
 */
public class FakeForeGroundService extends ForegroundService {
}
