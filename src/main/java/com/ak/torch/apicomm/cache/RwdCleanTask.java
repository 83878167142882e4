/*
 * Background task that asks FileStore to clean RwdVdCache's base cache directory while keeping the
 * current date folder. RwdVdCache queues it when it is constructed.
 */
package com.ak.torch.apicomm.cache;

import com.ak.torch.base.file.FileStore;
import com.ak.torch.base.thread.task.NamedTask;

final class RwdCleanTask extends NamedTask {
    private RwdVdCache owner;

    RwdCleanTask(RwdVdCache owner, String taskName) {
        super(taskName, 99);
        this.owner = owner;
    }

    @Override
    public final Object call() {
        FileStore.cleanDirExcept(this.owner.dirs.getBaseDir(), this.owner.dirs.getDateDir());
        return null;
    }
}
