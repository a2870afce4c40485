/*
 * Answers reads of a handful of gameplay settings: repair percent and max uses per kit tier, the
 * external equipment storage toggle and item list, and the projectile hitmarker toggle. When a
 * snapshot has been supplied through applyRemoteSnapshot, every read comes from it. Otherwise each
 * read goes to the MerchantCurrencyConfig handles and returns a caller-supplied or built-in
 * default if that read throws. The snapshot is replaced as one immutable record in a volatile
 * field, so each reader sees a complete set of values.
 */
package com.talnetro.sa_combat.config;

import java.util.List;

public final class SyncedServerGameplayConfig {
    /**
     * Null until applyRemoteSnapshot is first called, and nothing in this class sets it back to
     * null.
     */
    private static volatile Snapshot remoteSnapshot;

    private SyncedServerGameplayConfig() {
    }

    /**
     * Only tiers 1 to 3 are mapped; any other tier, such as 0 or 4, returns fallback on both
     * paths.
     */
    public static float repairPercent(int tier, float fallback) {
        // Reading the volatile field once into a local keeps the null check and the field reads on
        // the same snapshot, even if another thread replaces it in between.
        Snapshot snapshot = remoteSnapshot;
        if (snapshot != null) {
            return switch (tier) {
                case 1 -> snapshot.tier1RepairPercent;
                case 2 -> snapshot.tier2RepairPercent;
                case 3 -> snapshot.tier3RepairPercent;
                default -> fallback;
            };
        }
        try {
            return switch (tier) {
                case 1 -> MerchantCurrencyConfig.TIER_1_REPAIR_PERCENT.get().floatValue();
                case 2 -> MerchantCurrencyConfig.TIER_2_REPAIR_PERCENT.get().floatValue();
                case 3 -> MerchantCurrencyConfig.TIER_3_REPAIR_PERCENT.get().floatValue();
                default -> fallback;
            };
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    public static int repairMaxUses(int tier, int fallback) {
        Snapshot snapshot = remoteSnapshot;
        if (snapshot != null) {
            return switch (tier) {
                case 1 -> snapshot.tier1MaxUses;
                case 2 -> snapshot.tier2MaxUses;
                case 3 -> snapshot.tier3MaxUses;
                default -> fallback;
            };
        }
        try {
            return switch (tier) {
                case 1 -> MerchantCurrencyConfig.TIER_1_MAX_USES.get();
                case 2 -> MerchantCurrencyConfig.TIER_2_MAX_USES.get();
                case 3 -> MerchantCurrencyConfig.TIER_3_MAX_USES.get();
                default -> fallback;
            };
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    public static boolean externalEquipmentStorageEnabled() {
        Snapshot snapshot = remoteSnapshot;
        if (snapshot != null) {
            return snapshot.externalEquipmentStorageEnabled;
        }
        try {
            return MerchantCurrencyConfig.ENABLE_EXTERNAL_EQUIPMENT_STORAGE.get();
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static List<? extends String> externalEquipmentStorageItems() {
        Snapshot snapshot = remoteSnapshot;
        if (snapshot != null) {
            return snapshot.externalEquipmentStorageItems;
        }
        try {
            return MerchantCurrencyConfig.EXTERNAL_EQUIPMENT_STORAGE_ITEMS.get();
        } catch (Throwable ignored) {
            // An immutable empty list, so callers can iterate it but not modify it.
            return List.of();
        }
    }

    public static boolean projectileHitmarkersEnabled() {
        Snapshot snapshot = remoteSnapshot;
        if (snapshot != null) {
            return snapshot.projectileHitmarkersEnabled;
        }
        try {
            return MerchantCurrencyConfig.ENABLE_PROJECTILE_HITMARKERS.get();
        } catch (Throwable ignored) {
            return true;
        }
    }

    public static void applyRemoteSnapshot(
            float tier1RepairPercent,
            float tier2RepairPercent,
            float tier3RepairPercent,
            int tier1MaxUses,
            int tier2MaxUses,
            int tier3MaxUses,
            boolean externalEquipmentStorageEnabled,
            List<String> externalEquipmentStorageItems,
            boolean projectileHitmarkersEnabled
    ) {
        // Percents are sanitized, and max uses are raised to at least 1, so 0 or -3 becomes 1. The
        // item list is copied with List.copyOf, which gives an immutable list and rejects null
        // elements; a null list becomes empty.
        remoteSnapshot = new Snapshot(
                sanitizePercent(tier1RepairPercent, 0.20F),
                sanitizePercent(tier2RepairPercent, 0.35F),
                sanitizePercent(tier3RepairPercent, 0.50F),
                Math.max(1, tier1MaxUses),
                Math.max(1, tier2MaxUses),
                Math.max(1, tier3MaxUses),
                externalEquipmentStorageEnabled,
                externalEquipmentStorageItems == null ? List.of() : List.copyOf(externalEquipmentStorageItems),
                projectileHitmarkersEnabled
        );
    }

    /**
     * NaN or infinite input returns fallback. Finite input is clamped to 0.01 through 1.0, so 1.5
     * becomes 1.0, 0.0 becomes 0.01, and 0.35 stays 0.35.
     */
    private static float sanitizePercent(float value, float fallback) {
        if (!Float.isFinite(value)) {
            return fallback;
        }
        return Math.max(0.01F, Math.min(1.0F, value));
    }

    /**
     * Immutable holder for one received set of values. Its accessors are read directly as fields
     * inside this class.
     */
    private record Snapshot(
            float tier1RepairPercent,
            float tier2RepairPercent,
            float tier3RepairPercent,
            int tier1MaxUses,
            int tier2MaxUses,
            int tier3MaxUses,
            boolean externalEquipmentStorageEnabled,
            List<String> externalEquipmentStorageItems,
            boolean projectileHitmarkersEnabled
    ) {
    }
}
