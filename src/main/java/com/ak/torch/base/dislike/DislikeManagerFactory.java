package com.ak.torch.base.dislike;

import com.ak.torch.base.util.Singleton;

/**
 * Creates the single DislikeManager behind instanceHolder.
 */
final class DislikeManagerFactory extends Singleton<DislikeManager> {
    @Override
    protected final DislikeManager create() {
        return new DislikeManager();
    }

}
