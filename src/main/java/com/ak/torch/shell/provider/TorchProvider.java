package com.ak.torch.shell.provider;

import android.support.v4.content.FileProvider;

/**
 * Shares the SDK's downloaded files (paths in res/xml/torch_file_paths) under the authority
 * "&lt;package&gt;.torchadsdkprovider".
 */
public class TorchProvider extends FileProvider {
}
