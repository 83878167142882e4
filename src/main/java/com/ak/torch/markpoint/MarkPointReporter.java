package com.ak.torch.markpoint;

/**
 * The process's mark-point reporter, created on first use; TrackingMarkPoint touches it before
 * every send.
 */
final class MarkPointReporter {

    private MarkPointReporter() {
    }

    static final class Holder {
        static final MarkPointReporter INSTANCE = new MarkPointReporter();
    }
}
