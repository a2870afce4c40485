// Stand-in for Minecraft 1.20.1: net.minecraft.client.Minecraft. Not the real class; only what the mod calls.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.Input;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInjector;

// The one plain client: it holds what the mod reads. It starts empty (no player, level or screen);
// the host sets those. Nothing is drawn.
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public LocalPlayer f_91074_; // player
    public ClientLevel f_91073_; // level
    public Screen f_91080_; // screen
    public MultiPlayerGameMode f_91072_; // gameMode, set by the host with the player
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final Gui f_91065_ = new Gui();
    private final SoundManager soundManager = new SoundManager();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final TextureManager textureManager = new TextureManager();
    private final ModelManager modelManager = new ModelManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private ResourceManager resourceManager = new MultiPackResourceManager("assets", Minecraft.class.getClassLoader());
    private Entity cameraEntity;

    private Minecraft() {
    }

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    // setScreen: mods may cancel the opening; the old screen is removed, the new one gets the GUI size
    // and runs its init().
    public void m_91152_(Screen screen) {
        if (screen != null && MinecraftForge.EVENT_BUS.post(new ScreenEvent.Opening(f_91080_, screen))) {
            return;
        }
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, getGuiWidth(), getGuiHeight());
        }
    }

    // Host-side: one client tick as the game runs it: tick event start, the camera at the camera
    // entity's eyes, the attack and use keys (while no screen is open), the hands' items, the client level with its
    // entities (the local player among them), sounds, tick event end.
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (m_91288_() != null) {
            f_91063_.m_109153_().setup(m_91288_(), 1.0F);
        }
        if (f_91074_ != null && f_91080_ == null) {
            while (f_91066_.f_92096_.m_90859_()) {
                m_91277_();
            }
            while (f_91066_.f_92095_.m_90859_()) {
                m_91276_();
            }
            m_91386_(f_91066_.f_92096_.m_90857_());
        }
        if (f_91074_ != null) {
            // LocalPlayer.aiStep: the movement input from the keys, then Forge's MovementInputUpdateEvent
            Input input = f_91074_.f_108618_;
            input.f_108567_ = (f_91066_.f_92085_.m_90857_() ? 1.0F : 0.0F) - (f_91066_.f_92087_.m_90857_() ? 1.0F : 0.0F);
            input.f_108566_ = (f_91066_.f_92086_.m_90857_() ? 1.0F : 0.0F) - (f_91066_.f_92088_.m_90857_() ? 1.0F : 0.0F);
            MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(f_91074_, input));
        }
        if (f_91073_ != null) {
            f_91063_.f_109055_.m_109311_();
            f_91073_.tick();
        }
        soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    // startAttack: mods see the attack key first. The plain client has no crosshair target, so an
    // attack nobody cancels does nothing more.
    private boolean m_91277_() {
        CallbackInfoReturnable<Boolean> callback = CallbackInjector.headReturnable(Minecraft.class, this, "m_91277_()Z");
        if (callback.isCancelled()) {
            return callback.getReturnValue();
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(0, f_91066_.f_92096_, InteractionHand.MAIN_HAND));
        return false;
    }

    // continueAttack: block breaking while the attack key is held; no crosshair target, so nothing happens.
    private void m_91386_(boolean leftClick) {
        if (CallbackInjector.head(Minecraft.class, this, "m_91386_(Z)V", leftClick).isCancelled()) {
            return;
        }
    }

    // startUseItem: the use key is offered for each hand until a mod cancels it; a held item is used through the
    // game mode (no crosshair target here), and the first use that consumes the action plays the hand's itemUsed.
    private void m_91276_() {
        if (CallbackInjector.head(Minecraft.class, this, "m_91276_()V").isCancelled()) {
            return;
        }
        for (InteractionHand hand : InteractionHand.values()) {
            if (MinecraftForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(1, f_91066_.f_92095_, hand))) {
                return;
            }
            if (!f_91074_.m_21120_(hand).m_41619_() && f_91072_.m_233721_(f_91074_, hand).m_19077_()) {
                f_91063_.f_109055_.m_109320_(hand);
                return;
            }
        }
    }

    // Host-side: one frame of the open screen, with Forge's render events around it.
    public void renderScreen(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (f_91080_ == null || MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(f_91080_, graphics, mouseX, mouseY, partialTick))) {
            return;
        }
        f_91080_.m_88315_(graphics, mouseX, mouseY, partialTick);
        MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(f_91080_, graphics, mouseX, mouseY, partialTick));
    }

    // GUI size: the main target at GUI scale 2.
    public int getGuiWidth() {
        return mainRenderTarget.f_83915_ / 2;
    }

    public int getGuiHeight() {
        return mainRenderTarget.f_83916_ / 2;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    // Host-side: the resource manager the client reads assets through (default: assets/ on the classpath).
    public void setResourceManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    public ModelManager m_91304_() {
        return modelManager;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    // The camera follows the player unless the host set another entity.
    public Entity m_91288_() {
        return cameraEntity != null ? cameraEntity : f_91074_;
    }

    public void m_91118_(Entity entity) {
        this.cameraEntity = entity;
    }
}
