// Stand-in for Minecraft 1.20.1: net.minecraft.world.entity.player.Inventory. Not the real class; only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    public int f_35977_;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack m_36056_() {
        return f_35977_ >= 0 && f_35977_ < 9 ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    // add: merges into stacks of the same item and tags, then fills free slots; true when anything was taken.
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int before = stack.m_41613_();
        for (int pass = 0; pass < 2 && !stack.m_41619_(); pass++) {
            // Merging walks the main slots in index order only, unlike Minecraft, which tries the
            // selected hotbar slot and then the offhand before the other slots.
            for (int slot = 0; slot < f_35974_.size() && !stack.m_41619_(); slot++) {
                ItemStack held = f_35974_.get(slot);
                if (pass == 0 && !held.m_41619_() && ItemStack.m_150942_(held, stack)) {
                    int moved = Math.min(stack.m_41613_(), held.m_41741_() - held.m_41613_());
                    if (moved > 0) {
                        held.m_41769_(moved);
                        stack.m_41774_(moved);
                    }
                } else if (pass == 1 && held.m_41619_()) {
                    f_35974_.set(slot, stack.m_41620_(Math.min(stack.m_41613_(), stack.m_41741_())));
                }
            }
        }
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    // tick: each stack ticks with its index in its compartment; the selected hotbar slot is "selected"
    public void m_36068_() {
        for (NonNullList<ItemStack> list : compartments) {
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).m_41619_()) {
                    list.get(i).m_41666_(f_35978_.m_9236_(), f_35978_, i, f_35977_ == i);
                }
            }
        }
        // Forge: then each worn armour piece's armour tick
        for (ItemStack armor : f_35975_) {
            if (!armor.m_41619_()) {
                armor.m_41720_().onArmorTick(armor, f_35978_.m_9236_(), f_35978_);
            }
        }
    }

    @Override
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                return list.get(slot);
            }
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }
}
