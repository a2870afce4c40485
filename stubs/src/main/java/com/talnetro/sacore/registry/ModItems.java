// Stand-in for SA Core (the maker's other mod; written from its callers): com.talnetro.sacore.registry.ModItems. Not the real class; only what the mod calls.
package com.talnetro.sacore.registry;

public class ModItems {
}
