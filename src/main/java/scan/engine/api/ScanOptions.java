package scan.engine.api;

/**
 * Options of a garbage scan. The scanner takes it as a parameter and is always given null.
 */
public class ScanOptions {
}
