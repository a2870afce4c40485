/*
 * Holds only a private constructor, so it has no instances and no behaviour.
 */
package com.talnetro.sa_survival.client.flashlight;

public final class FlashlightBeamRenderer {

    private FlashlightBeamRenderer() {
    }
}
