package com.bumptech.glide;

import com.zenrarel.module.common.glide.ImageRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * Written by hand in place of Glide's generated module (no annotation processor here): Glide
 * loads it by name and builds every RequestManager as the project's ImageRequestManager.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return ImageRequestManager::new;
    }
}
