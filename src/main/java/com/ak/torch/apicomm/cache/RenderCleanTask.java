/*
 * Background task that asks FileStore to clean RenderVdCache's base cache directory while keeping
 * the current date folder. RenderVdCache queues it when it is constructed.
 */
package com.ak.torch.apicomm.cache;

import com.ak.torch.base.file.FileStore;
import com.ak.torch.base.thread.task.NamedTask;

final class RenderCleanTask extends NamedTask {
    private RenderVdCache owner;

    RenderCleanTask(RenderVdCache owner, String taskName) {
        super(taskName, 99);
        this.owner = owner;
    }

    @Override
    public final Object call() {
        FileStore.cleanDirExcept(owner.cacheDirs.getBaseDir(), owner.cacheDirs.getDateDir());
        return null;
    }
}
