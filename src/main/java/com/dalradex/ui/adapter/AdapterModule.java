/*
 * Dagger module that declares no bindings, so it contributes nothing.
 */
package com.dalradex.ui.adapter;

import dagger.Module;

@Module
public final class AdapterModule {
}
