package zygame.handler;

import java.util.concurrent.atomic.AtomicInteger;

/** Stand-in for the game framework's order-id source (the framework is not in the tree). */
public class PayOrderIDHandler {
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /** A new order id on each call: the time in milliseconds and a sequence number. */
    public static String getOrderID() {
        return System.currentTimeMillis() + String.format("%04d", SEQUENCE.incrementAndGet() % 10000);
    }
}
