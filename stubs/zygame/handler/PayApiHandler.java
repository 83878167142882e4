package zygame.handler;

/**
 * Stand-in for the game framework's pay-server settings (the framework is not in the tree):
 * the base URL of the game's order server, set by the host.
 */
public class PayApiHandler {
    public static String API;
}
