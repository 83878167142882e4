/*
 * Supplies DislikeManager.getInstance with new DislikeManager objects through Singleton's create
 * method.
 */
package com.ak.torch.base.dislike;

import com.ak.torch.base.util.Singleton;

final class DislikeManagerFactory extends Singleton {
    @Override
    protected final Object create() {
        return new DislikeManager();
    }

}
