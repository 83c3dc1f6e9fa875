// Stand-in for Minecraft: the enchantment part of its item stack componentization data fix, and the game's main.
package net.minecraft.datafixer.fix;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Dynamic;
import com.mojang.serialization.OptionalDynamic;
import java.util.Optional;

public class ItemStackComponentizationFix {
	static class StackData {
		private final JsonObject tag;
		private final JsonObject components = new JsonObject();

		StackData(JsonObject tag) { this.tag = tag; }

		private OptionalDynamic<?> getAndRemove(String key) { return new OptionalDynamic<>(Optional.ofNullable(tag.remove(key)).map(Dynamic::new)); }

		private void setComponent(String componentId, Dynamic<?> value) { components.add(componentId, value.getValue()); }
	}

	/**
	 * The body is empty in this stub, so main prints an empty components object, whereas
	 * Minecraft's fix moves the enchantment list into the named component as a levels map with a
	 * tooltip flag.
	 */
	private static void fixEnchantments(StackData data, Dynamic<?> dynamic, String nbtKey, String componentId, boolean hideInTooltip) {
	}

	private static Optional<Pair<String, Integer>> getEnchantmentAndLevelPair(Dynamic<?> dynamic) {
		JsonObject entry = dynamic.getValue().getAsJsonObject();
		JsonElement level = entry.get("lvl");
		return Optional.ofNullable(entry.get("id")).map(id -> new Pair<>(id.getAsString(), level == null ? 0 : level.getAsInt()));
	}

	public static void main(String[] args) {
		for (String stack : args) {
			JsonObject tag = new Gson().fromJson(stack, JsonObject.class).getAsJsonObject("tag");
			StackData data = new StackData(tag);
			JsonElement hideFlags = tag.get("HideFlags");
			fixEnchantments(data, new Dynamic<>(tag), "Enchantments", "minecraft:enchantments", hideFlags != null && (hideFlags.getAsInt() & 1) != 0);
			System.out.println(data.components);
		}
	}
}
