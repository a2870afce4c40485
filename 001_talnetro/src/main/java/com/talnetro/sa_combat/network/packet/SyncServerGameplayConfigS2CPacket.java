/*
 * Carries a snapshot of server gameplay settings from the server to the client: three repair
 * percentages, three use limits, an external equipment storage switch with its item list, and a
 * projectile hitmarker switch. capture reads the values from MerchantCurrencyConfig on the sending
 * side. encode and decode move them through a FriendlyByteBuf in one fixed field order. handle
 * passes the decoded values to SyncedServerGameplayConfig.applyRemoteSnapshot. The item list is
 * held to MAX_EXTERNAL_STORAGE_ENTRIES by capture, encode and decode.
 */
package com.talnetro.sa_combat.network.packet;

import com.talnetro.sa_combat.config.MerchantCurrencyConfig;
import com.talnetro.sa_combat.config.SyncedServerGameplayConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public final class SyncServerGameplayConfigS2CPacket {
    /**
     * Bound shared by capture, encode and decode; decode throws when a larger count arrives,
     * rather than allocating a list for it.
     */
    private static final int MAX_EXTERNAL_STORAGE_ENTRIES = 1024;
    /**
     * Passed with every entry to m_130072_ on write and to m_130136_ on read, so both sides use
     * the same per-entry limit.
     */
    private static final int MAX_ENTRY_LENGTH = 512;

    private final float tier1RepairPercent;
    private final float tier2RepairPercent;
    private final float tier3RepairPercent;
    private final int tier1MaxUses;
    private final int tier2MaxUses;
    private final int tier3MaxUses;
    private final boolean externalEquipmentStorageEnabled;
    /**
     * After construction this list is never null and cannot be modified.
     */
    private final List<String> externalEquipmentStorageItems;
    private final boolean projectileHitmarkersEnabled;

    public SyncServerGameplayConfigS2CPacket(float tier1RepairPercent,
                                             float tier2RepairPercent,
                                             float tier3RepairPercent,
                                             int tier1MaxUses,
                                             int tier2MaxUses,
                                             int tier3MaxUses,
                                             boolean externalEquipmentStorageEnabled,
                                             List<String> externalEquipmentStorageItems,
                                             boolean projectileHitmarkersEnabled) {
        this.tier1RepairPercent = tier1RepairPercent;
        this.tier2RepairPercent = tier2RepairPercent;
        this.tier3RepairPercent = tier3RepairPercent;
        this.tier1MaxUses = tier1MaxUses;
        this.tier2MaxUses = tier2MaxUses;
        this.tier3MaxUses = tier3MaxUses;
        this.externalEquipmentStorageEnabled = externalEquipmentStorageEnabled;
        // A null list becomes an empty list; otherwise List.copyOf takes an unmodifiable copy, so
        // later changes to the caller's list do not reach the packet, and a null element makes it
        // throw.
        this.externalEquipmentStorageItems = externalEquipmentStorageItems == null
                ? List.of()
                : List.copyOf(externalEquipmentStorageItems);
        this.projectileHitmarkersEnabled = projectileHitmarkersEnabled;
    }

    public static SyncServerGameplayConfigS2CPacket capture() {
        // String.valueOf turns each configured element into a string whatever its type, and limit
        // keeps the first 1024, so with 1500 configured entries only 1024 are sent.
        List<String> externalItems = MerchantCurrencyConfig.EXTERNAL_EQUIPMENT_STORAGE_ITEMS.get().stream()
                .map(String::valueOf)
                .limit(MAX_EXTERNAL_STORAGE_ENTRIES)
                .toList();
        return new SyncServerGameplayConfigS2CPacket(
                MerchantCurrencyConfig.TIER_1_REPAIR_PERCENT.get().floatValue(),
                MerchantCurrencyConfig.TIER_2_REPAIR_PERCENT.get().floatValue(),
                MerchantCurrencyConfig.TIER_3_REPAIR_PERCENT.get().floatValue(),
                MerchantCurrencyConfig.TIER_1_MAX_USES.get(),
                MerchantCurrencyConfig.TIER_2_MAX_USES.get(),
                MerchantCurrencyConfig.TIER_3_MAX_USES.get(),
                MerchantCurrencyConfig.ENABLE_EXTERNAL_EQUIPMENT_STORAGE.get(),
                externalItems,
                MerchantCurrencyConfig.ENABLE_PROJECTILE_HITMARKERS.get());
    }

    /**
     * The write order here must match the read order in decode field for field, or every later
     * field is read from the wrong bytes.
     */
    public static void encode(SyncServerGameplayConfigS2CPacket message, FriendlyByteBuf buffer) {
        buffer.writeFloat(message.tier1RepairPercent);
        buffer.writeFloat(message.tier2RepairPercent);
        buffer.writeFloat(message.tier3RepairPercent);
        buffer.m_130130_(message.tier1MaxUses);
        buffer.m_130130_(message.tier2MaxUses);
        buffer.m_130130_(message.tier3MaxUses);
        buffer.writeBoolean(message.externalEquipmentStorageEnabled);
        // Clamping keeps the written count equal to the number of entries written, even for a
        // packet built through the constructor with a longer list: with 1100 items, 1024 are
        // written and decode accepts that count.
        int count = Math.min(message.externalEquipmentStorageItems.size(), MAX_EXTERNAL_STORAGE_ENTRIES);
        buffer.m_130130_(count);
        for (int i = 0; i < count; i++) {
            buffer.m_130072_(message.externalEquipmentStorageItems.get(i), MAX_ENTRY_LENGTH);
        }
        buffer.writeBoolean(message.projectileHitmarkersEnabled);
    }

    public static SyncServerGameplayConfigS2CPacket decode(FriendlyByteBuf buffer) {
        float tier1RepairPercent = buffer.readFloat();
        float tier2RepairPercent = buffer.readFloat();
        float tier3RepairPercent = buffer.readFloat();
        int tier1MaxUses = buffer.m_130242_();
        int tier2MaxUses = buffer.m_130242_();
        int tier3MaxUses = buffer.m_130242_();
        boolean externalEquipmentStorageEnabled = buffer.readBoolean();
        int count = buffer.m_130242_();
        // A negative or oversized count aborts decoding with an exception before the list is
        // allocated, so a bad count cannot drive a huge allocation or loop.
        if (count < 0 || count > MAX_EXTERNAL_STORAGE_ENTRIES) {
            throw new IllegalArgumentException("Invalid external equipment storage entry count: " + count);
        }
        List<String> externalItems = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            externalItems.add(buffer.m_130136_(MAX_ENTRY_LENGTH));
        }
        // Read after the entries because encode writes it last.
        boolean projectileHitmarkersEnabled = buffer.readBoolean();
        return new SyncServerGameplayConfigS2CPacket(
                tier1RepairPercent,
                tier2RepairPercent,
                tier3RepairPercent,
                tier1MaxUses,
                tier2MaxUses,
                tier3MaxUses,
                externalEquipmentStorageEnabled,
                externalItems,
                projectileHitmarkersEnabled);
    }

    public static void handle(SyncServerGameplayConfigS2CPacket message, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork runs applyRemoteSnapshot later on the main game thread instead of the
        // network thread that delivered the packet.
        context.enqueueWork(() -> SyncedServerGameplayConfig.applyRemoteSnapshot(
                message.tier1RepairPercent,
                message.tier2RepairPercent,
                message.tier3RepairPercent,
                message.tier1MaxUses,
                message.tier2MaxUses,
                message.tier3MaxUses,
                message.externalEquipmentStorageEnabled,
                message.externalEquipmentStorageItems,
                message.projectileHitmarkersEnabled));
        // Marks the packet handled at once; the queued snapshot update still runs afterwards.
        context.setPacketHandled(true);
    }
}
