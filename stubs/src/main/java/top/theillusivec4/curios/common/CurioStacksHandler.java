// Stand-in for Curios (host side): the stacks of one slot type. Not a real Curios class.
package top.theillusivec4.curios.common;

import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkRegistry;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public class CurioStacksHandler implements ICurioStacksHandler {
    private final CuriosInventory inventory;
    private final String identifier;
    private final Stacks stacks;
    private final ItemStack[] worn;
    private final ItemStack[] sent;

    CurioStacksHandler(CuriosInventory inventory, String identifier, int size) {
        this.inventory = inventory;
        this.identifier = identifier;
        this.stacks = new Stacks(size);
        this.worn = new ItemStack[size];
        Arrays.fill(worn, ItemStack.f_41583_);
        this.sent = worn.clone();
    }

    @Override
    public IDynamicStackHandler getStacks() {
        return stacks;
    }

    @Override
    public int getSlots() {
        return stacks.getSlots();
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }

    // Compares the slot with what was last worn there (a stack may also break or be swapped in place).
    void sync(int slot) {
        ItemStack current = stacks.getStackInSlot(slot);
        ItemStack previous = worn[slot];
        if (previous.m_41619_() != current.m_41619_() || previous.m_41720_() != current.m_41720_()) {
            worn[slot] = current.m_41777_();
            inventory.changed(new SlotContext(identifier, inventory.getWearer(), slot), previous, current);
        }
    }

    // Curios' sync (server side): a stack changed since it was last sent (item, count or NBT) goes to the wearer's
    // client, into the same slot of the client's copy of the wearer (only the connected player has one here).
    void sendToClient(int slot) {
        ItemStack current = stacks.getStackInSlot(slot);
        if (ItemStack.m_150942_(sent[slot], current) && sent[slot].m_41613_() == current.m_41613_()) {
            return;
        }
        sent[slot] = current.m_41777_();
        if (inventory.getWearer() == NetworkRegistry.getConnectedPlayer() && Minecraft.m_91087_().f_91074_ != null) {
            CuriosInventory.of(Minecraft.m_91087_().f_91074_).getCurios().get(identifier).getStacks().setStackInSlot(slot, current.m_41777_());
        }
    }

    private final class Stacks extends ItemStackHandler implements IDynamicStackHandler {
        Stacks(int size) {
            super(size);
        }

        @Override
        protected void onContentsChanged(int slot) {
            sync(slot);
        }
    }
}
