package zygame.utils;

/** Stand-in for the game framework's logger (the framework is not in the tree): prints. */
public class ZLog {
    public static void log(String... messages) {
        System.out.println("ZLog: " + String.join(" ", messages));
    }

    public static void warring(String message) {
        System.out.println("ZLog warning: " + message);
    }

    public static void error(String message) {
        System.err.println("ZLog error: " + message);
    }
}
