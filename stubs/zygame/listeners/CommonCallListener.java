package zygame.listeners;

/**
 * Stand-in for the game framework's generic callback (the framework is not in the tree). The
 * plug-ins only receive it and never call it back.
 */
public interface CommonCallListener {
}
