package com.ak.torch.shell.leave;

/**
 * 该类不做代码混淆
 * Told when the SDK takes the user out of the app, e.g. through a deep link.
 */
public interface LeaveAppListener {
    void onLeavedApp();
}
