package com.ak.torch.base.listener;

/**
 * fileProvider适配: marks that the host has set up a FileProvider for the SDK.
 */
public interface FileProviderAdapter {
}
