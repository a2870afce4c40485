// Stand-in for Minecraft 1.20.1: net.minecraft.client.gui.screens.inventory.AbstractContainerScreen. Not the real class; only what the mod calls.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends net.minecraft.world.inventory.AbstractContainerMenu> extends net.minecraft.client.gui.screens.Screen {
    protected int f_97726_ = 176; // imageWidth
    protected int f_97727_ = 166; // imageHeight
    protected int f_97728_ = 8; // titleLabelX
    protected int f_97729_ = 6; // titleLabelY
    protected int f_97730_ = 8; // inventoryLabelX
    protected int f_97731_ = f_97727_ - 94; // inventoryLabelY
    protected final T f_97732_; // menu
    protected final Component f_169604_; // playerInventoryTitle
    protected int f_97735_; // leftPos
    protected int f_97736_; // topPos
    private boolean skipNextRelease;

    public AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237115_("container.inventory");
    }

    // init: centres the image in the screen.
    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    // render: background, then the labels relative to the image, as the real screen orders them.
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0.0F);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 4210752, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 4210752, false);
    }

    // renderTooltip for the hovered slot: draws nothing.
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    // mouseClicked (left or right button): with nothing carried the slot under the mouse is clicked now (quick move
    // with shift held); with a carried stack the click happens on release. Drag-splitting is not modelled.
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        skipNextRelease = f_97732_.m_142621_().m_41619_();
        if (skipNextRelease) {
            Slot slot = findSlot(mouseX, mouseY);
            m_6597_(slot, -1, button, slot != null && m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        }
        return true;
    }

    // mouseReleased: a carried stack is put down on the slot under the mouse
    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (!skipNextRelease && !f_97732_.m_142621_().m_41619_()) {
            Slot slot = findSlot(mouseX, mouseY);
            m_6597_(slot, -1, button, slot != null && m_96638_() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        }
        skipNextRelease = false;
        return true;
    }

    // the first active slot whose 16x16 square (and a pixel around it) is under the mouse
    private Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            double x = mouseX - f_97735_ - slot.f_40220_;
            double y = mouseY - f_97736_ - slot.f_40221_;
            if (x >= -1 && x < 17 && y >= -1 && y < 17 && slot.m_6659_()) {
                return slot;
            }
        }
        return null;
    }

    // slotClicked: the client's game mode clicks the slot (by its number) of this menu
    protected void m_6597_(Slot slot, int slotId, int button, ClickType clickType) {
        this.f_96541_.f_91072_.m_171799_(f_97732_.f_38840_, slot != null ? slot.f_40219_ : slotId, button, clickType, this.f_96541_.f_91074_);
    }

    // onClose: the player closes the open menu (closeContainer: back to the inventory menu), then the screen
    @Override
    public void m_7379_() {
        this.f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }

    // removed: the client-side menu is told the player left it.
    @Override
    public void m_7861_() {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_97732_.m_6877_(this.f_96541_.f_91074_);
        }
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    public T m_6262_() {
        return f_97732_;
    }

    public int getGuiLeft() {
        return f_97735_;
    }

    public int getGuiTop() {
        return f_97736_;
    }
}
