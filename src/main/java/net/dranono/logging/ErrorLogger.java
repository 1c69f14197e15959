package net.dranono.logging;

/**
 * Reports a failure to save recorded data to the error log.
 */
public class ErrorLogger {
    public static void logError() {
        System.err.println("Could not save the recorded data");
    }
}
