// Stand-in for Forge 1.20.1 (47.x): net.minecraftforge.common.ToolActions. Not the real class; only what the mod calls.
package net.minecraftforge.common;

import java.util.Set;

public class ToolActions {
    public static final ToolAction AXE_DIG = ToolAction.get("axe_dig");
    public static final ToolAction AXE_STRIP = ToolAction.get("axe_strip");
    public static final ToolAction AXE_SCRAPE = ToolAction.get("axe_scrape");
    public static final ToolAction AXE_WAX_OFF = ToolAction.get("axe_wax_off");
    public static final ToolAction PICKAXE_DIG = ToolAction.get("pickaxe_dig");
    public static final Set<ToolAction> DEFAULT_SHIELD_ACTIONS = Set.of(ToolAction.get("shield_block"));
}
