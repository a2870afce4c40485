/*
 * Holds no members and cannot be instantiated.
 */
package com.talnetro.sa_combat.client;

public final class ClientModEvents {
    private ClientModEvents() {
    }
}
