/*
 * Maps item registry IDs to clothing storage settings (area, slot count, GUI tint) read from a
 * synced server config list of strings. Each public query goes through resolve. resolve yields
 * nothing when the feature is disabled, the stack is null or m_41619_ is true, the item has no
 * registry key, or no entry matches. Entries are parsed lazily into a map that is reused until the
 * config returns a different list instance.
 */
package com.talnetro.sa_survival.item.clothing;

import com.talnetro.sa_combat.config.SyncedServerGameplayConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public final class ExternalEquipmentStorage {

    /**
     * Tint used when an entry gives no colour or its colour fails to parse, and by getGuiTint for
     * items without an entry.
     */
    private static final int DEFAULT_TINT = 0xFF6A8FB2;

    /**
     * Both fields are replaced together by getEntryMap; the list reference is compared by
     * identity, not by contents.
     */
    private static volatile Map<ResourceLocation, Entry> entryCache = null;
    private static volatile List<? extends String> cachedFromList = null;

    private ExternalEquipmentStorage() {}

    public record Entry(
            ResourceLocation itemId,
            ClothingStorageItem.StorageArea area,
            int slots,
            int guiTint
    ) {}

    public static Optional<Entry> resolve(ItemStack stack) {
        if (stack == null || stack.m_41619_() || !isEnabled()) {
            return Optional.empty();
        }

        ResourceLocation itemId = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (itemId == null) {
            return Optional.empty();
        }

        Map<ResourceLocation, Entry> map = getEntryMap();
        Entry entry = map.get(itemId);
        return Optional.ofNullable(entry);
    }

    private static Map<ResourceLocation, Entry> getEntryMap() {
        List<? extends String> current = getConfiguredEntries();
        Map<ResourceLocation, Entry> cached = entryCache;
        // Rebuild only when the config list instance changes.
        if (cached != null && current == cachedFromList) {
            return cached;
        }
        Map<ResourceLocation, Entry> parsed = new HashMap<>();
        for (String rawEntry : current) {
            Entry entry = parseEntry(rawEntry);
            if (entry != null) {
                // Malformed entries are skipped; when an item ID appears twice, the first valid
                // entry wins.
                parsed.putIfAbsent(entry.itemId(), entry);
            }
        }
        entryCache = parsed;
        cachedFromList = current;
        return parsed;
    }

    public static boolean isStorageItem(ItemStack stack) {
        return resolve(stack).isPresent();
    }

    public static boolean matchesArea(ItemStack stack, ClothingStorageItem.StorageArea area) {
        if (area == null) {
            return false;
        }

        return resolve(stack)
                .map(entry -> entry.area() == area && entry.slots() > 0)
                .orElse(false);
    }

    public static int getStorageSlots(ItemStack stack) {
        return resolve(stack).map(Entry::slots).orElse(0);
    }

    public static int getStorageSlots(ItemStack stack, ClothingStorageItem.StorageArea area) {
        // An entry for a different area yields 0, which lets callers fall back to the item's own
        // slot count.
        return resolve(stack)
                .filter(entry -> entry.area() == area)
                .map(Entry::slots)
                .orElse(0);
    }

    public static int getGuiTint(ItemStack stack) {
        return resolve(stack).map(Entry::guiTint).orElse(DEFAULT_TINT);
    }

    public static ClothingStorageItem.StorageArea getStorageArea(ItemStack stack) {
        return resolve(stack).map(Entry::area).orElse(null);
    }

    public static String getAreaDisplayName(ItemStack stack) {
        return resolve(stack)
                .map(entry -> getAreaDisplayName(entry.area()))
                .orElse("Unknown");
    }

    public static String getAreaDisplayName(ClothingStorageItem.StorageArea area) {
        if (area == null) {
            return "Unknown";
        }

        return switch (area) {
            case HEAD -> "Head";
            case CHEST -> "Body";
            case PANTS -> "Legs";
            case BOOTS -> "Feet";
        };
    }
    private static boolean isEnabled() {
        return SyncedServerGameplayConfig.externalEquipmentStorageEnabled();
    }

    private static List<? extends String> getConfiguredEntries() {
        return SyncedServerGameplayConfig.externalEquipmentStorageItems();
    }

    // Entry format: itemId|area|slots[|color]
    private static Entry parseEntry(String rawEntry) {
        // Example: "example:vest|jacket|4|#336699" gives CHEST, 4 slots and tint 0xFF336699. The
        // entry is dropped if it has fewer than three parts, an unknown area, an ID for which
        // m_135820_ yields null, or a slot count that is not a positive integer. Parts after the
        // fourth are ignored.
        if (rawEntry == null || rawEntry.isBlank()) {
            return null;
        }

        String[] parts = rawEntry.split("\\|");
        if (parts.length < 3) {
            return null;
        }

        ResourceLocation itemId = ResourceLocation.m_135820_(parts[0].trim());
        ClothingStorageItem.StorageArea area = parseArea(parts[1].trim());
        int slots = parseInt(parts[2].trim(), 0);
        int guiTint = parts.length >= 4 ? parseColor(parts[3].trim(), DEFAULT_TINT) : DEFAULT_TINT;

        if (itemId == null || area == null || slots <= 0) {
            return null;
        }

        return new Entry(itemId, area, Math.max(0, slots), guiTint);
    }

    private static ClothingStorageItem.StorageArea parseArea(String rawArea) {
        if (rawArea == null) {
            return null;
        }

        // Matching ignores case and accepts several synonyms per area.
        return switch (rawArea.toLowerCase(Locale.ROOT)) {
            case "head", "helmet" -> ClothingStorageItem.StorageArea.HEAD;
            case "chest", "body", "vest", "jacket" -> ClothingStorageItem.StorageArea.CHEST;
            case "pants", "legs", "leggings" -> ClothingStorageItem.StorageArea.PANTS;
            case "boots", "feet" -> ClothingStorageItem.StorageArea.BOOTS;
            default -> null;
        };
    }

    private static int parseInt(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (Throwable ignored) {
            return fallback;
        }
    }

    private static int parseColor(String value, int fallback) {
        if (value == null || value.isBlank()) {
            return fallback;
        }

        String normalized = value.trim();

        try {
            if (normalized.startsWith("#")) {
                normalized = normalized.substring(1);
                if (normalized.length() == 6) {
                    // Six hex digits get the top byte forced to FF; eight digits are used as
                    // written.
                    return 0xFF000000 | Integer.parseUnsignedInt(normalized, 16);
                }
                if (normalized.length() == 8) {
                    // Parsed as a long so values with the top bit set, above Integer.MAX_VALUE, do
                    // not overflow before the cast back to int.
                    return (int) Long.parseLong(normalized, 16);
                }
            }

            if (normalized.startsWith("0x") || normalized.startsWith("0X")) {
                return (int) Long.parseLong(normalized.substring(2), 16);
            }

            // Handles plain decimal and the other forms Integer.decode accepts; after a '#' of any
            // other length, the digits that follow it reach this call.
            return Integer.decode(normalized);
        } catch (Throwable ignored) {
            return fallback;
        }
    }
}
