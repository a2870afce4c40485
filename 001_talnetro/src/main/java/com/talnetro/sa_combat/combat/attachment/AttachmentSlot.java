package com.talnetro.sa_combat.combat.attachment;

import java.util.Locale;

import javax.annotation.Nullable;

/**
 * Where an attachment sits on a weapon. The id is the NBT key under SACombatAttachments
 * and the middle of the attach_<id>_<path> bone name.
 */
public enum AttachmentSlot {
    HEAD,
    EDGE,
    WRAP,
    GRIP,
    CORE,
    SCOPE,
    MECHANISM,
    GRENADE,
    STOCK,
    SILENCER,
    MAGAZINE;

    private final String id = name().toLowerCase(Locale.ROOT);

    public String id() {
        return id;
    }

    @Nullable
    public static AttachmentSlot byId(@Nullable String id) {
        if (id == null || id.isBlank()) {
            return null;
        }
        String wanted = id.trim().toLowerCase(Locale.ROOT);
        for (AttachmentSlot slot : values()) {
            if (slot.id.equals(wanted)) {
                return slot;
            }
        }
        return null;
    }
}
