/*
 * Stores world saved data for the wandering merchant schedule: the game time of the next visit
 * and, during a visit, the merchant's UUID and the time the visit lasts until. get loads or
 * creates the instance by name from the level's data storage, and load and the save method map the
 * fields to the same NBT keys. Each mutator calls m_77762_ when it changes state so the data is
 * written again. A visit is active while a UUID is set and its end time is still ahead, and it
 * counts as expired from the end time on until clearActiveVisit runs.
 */
package com.talnetro.sa_combat.entity.merchant;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class MerchantSpawnSavedData extends SavedData {
    private static final String DATA_NAME = "sa_combat_wandering_merchant";

    /**
     * -1 means unset for both times. startVisit resets the next visit time to -1, and
     * clearActiveVisit resets the end time to -1.
     */
    private long nextVisitGameTime = -1L;
    private long activeUntilGameTime = -1L;
    private UUID activeMerchantUuid;

    public static MerchantSpawnSavedData get(ServerLevel level) {
        return level.m_8895_().m_164861_(
                MerchantSpawnSavedData::load,
                MerchantSpawnSavedData::new,
                DATA_NAME
        );
    }

    public static MerchantSpawnSavedData load(CompoundTag tag) {
        MerchantSpawnSavedData data = new MerchantSpawnSavedData();
        data.nextVisitGameTime = tag.m_128454_("NextVisitGameTime");
        data.activeUntilGameTime = tag.m_128454_("ActiveUntilGameTime");

        // The UUID key exists only while a visit was active when saved, so when it is absent
        // activeMerchantUuid stays null.
        if (tag.m_128403_("ActiveMerchant")) {
            data.activeMerchantUuid = tag.m_128342_("ActiveMerchant");
        }

        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128356_("NextVisitGameTime", this.nextVisitGameTime);
        tag.m_128356_("ActiveUntilGameTime", this.activeUntilGameTime);

        if (this.activeMerchantUuid != null) {
            tag.m_128362_("ActiveMerchant", this.activeMerchantUuid);
        }

        return tag;
    }

    public long getNextVisitGameTime() {
        return this.nextVisitGameTime;
    }

    public void setNextVisitGameTime(long nextVisitGameTime) {
        // Only an actual change calls m_77762_, so setting the same time repeatedly does not mark
        // the data again.
        if (this.nextVisitGameTime != nextVisitGameTime) {
            this.nextVisitGameTime = nextVisitGameTime;
            this.m_77762_();
        }
    }

    /**
     * Active and expired split exactly at the end time. With an end of 5000, game time 4999 is
     * active and 5000 is expired. Without a UUID, both checks return false.
     */
    public boolean hasActiveVisit(long gameTime) {
        return this.activeMerchantUuid != null && this.activeUntilGameTime > gameTime;
    }

    public boolean hasExpiredActiveVisit(long gameTime) {
        return this.activeMerchantUuid != null && this.activeUntilGameTime <= gameTime;
    }

    public UUID getActiveMerchantUuid() {
        return this.activeMerchantUuid;
    }

    public long getActiveUntilGameTime() {
        return this.activeUntilGameTime;
    }

    /**
     * Starting a visit clears the scheduled next visit, so the two states do not overlap.
     */
    public void startVisit(UUID merchantUuid, long activeUntilGameTime) {
        this.activeMerchantUuid = merchantUuid;
        this.activeUntilGameTime = activeUntilGameTime;
        this.nextVisitGameTime = -1L;
        this.m_77762_();
    }

    public void clearActiveVisit() {
        this.activeMerchantUuid = null;
        this.activeUntilGameTime = -1L;
        this.m_77762_();
    }
}
