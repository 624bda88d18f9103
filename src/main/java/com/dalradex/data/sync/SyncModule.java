/*
 * Dagger module for the sync package; it declares no bindings.
 */
package com.dalradex.data.sync;

import dagger.Module;

@Module
public class SyncModule {
}
