/*
 * Maps a glass type name to a drawable resource, in a full and a small variant, and falls back to
 * the app icon when a name has no entry. The table is filled once in a static initializer and
 * wrapped as unmodifiable. Each small entry's key is the full key plus the suffix " Small", which
 * the two-argument lookup relies on.
 */
package com.qualazo.cocktailmaster;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class GlassImagesManager {
	/**
	 * Built with an anonymous HashMap subclass whose instance initializer runs the puts, then
	 * wrapped so later put calls throw UnsupportedOperationException; keys are matched exactly,
	 * case included.
	 */
	private static final Map<String, Integer> CONSTANT_MAP = Collections
			.unmodifiableMap(new HashMap<String, Integer>() {
				{
					put("Beer Mug", R.drawable.beer_mug);
					put("Shot glass", R.drawable.shot_glass);
					put("White wine glass", R.drawable.white_wine_glass);
					put("Highball glass", R.drawable.highball_glass);
					put("Margarita glass", R.drawable.margarita_glass);
					put("Collins glass", R.drawable.collins_glass);
					put("Cocktail glass", R.drawable.cocktail_glass);
					put("Old-fashioned glass", R.drawable.oldfashioned_glass);
					put("Coffee mug", R.drawable.coffee_mug);
					put("unknown", R.drawable.unknown);
					put("Beer pilsner", R.drawable.pilsner_glass);
					put("Champagne flute", R.drawable.champagne_flute);
					put("Pitcher", R.drawable.pitcher);
					put("Pint glass", R.drawable.pint_glass);
					put("Irish coffee cup", R.drawable.irish_coffee_cup);
					put("Red wine glass", R.drawable.red_wine_glass);
					put("Hurricane glass", R.drawable.hurricane_glass);
					put("Punch bowl", R.drawable.punch_bowl);
					put("Brandy snifter", R.drawable.brandy_snifter);
					put("Whiskey sour glass", R.drawable.whiskey_sour_glass);
					put("Cordial glass", R.drawable.cordial_glass);
					put("Sherry glass", R.drawable.sherry_glass);
					put("Pousse cafe glass", R.drawable.pousse_glass);
					put("Parfait glass", R.drawable.parfait_glass);
					put("Mason jar", R.drawable.mason_jar);
					
					// Every small key here is its full key with " Small" appended; a new glass
					// type needs both entries for the small lookup to find it.
					put("Beer Mug Small", R.drawable.beer_mug_small);
					put("Shot glass Small", R.drawable.shot_glass_small);
					put("White wine glass Small", R.drawable.white_wine_glass_small);
					put("Highball glass Small", R.drawable.highball_glass_small);
					put("Margarita glass Small", R.drawable.margarita_glass_small);
					put("Collins glass Small", R.drawable.collins_glass_small);
					put("Cocktail glass Small", R.drawable.cocktail_glass_small);
					put("Old-fashioned glass Small", R.drawable.oldfashioned_glass_small);
					put("Coffee mug Small", R.drawable.coffee_mug_small);
					put("unknown Small", R.drawable.unknown_small);
					put("Beer pilsner Small", R.drawable.pilsner_glass_small);
					put("Champagne flute Small", R.drawable.champagne_flute_small);
					put("Pitcher Small", R.drawable.pitcher_small);
					put("Pint glass Small", R.drawable.pint_glass_small);
					put("Irish coffee cup Small", R.drawable.irish_coffee_cup_small);
					put("Red wine glass Small", R.drawable.red_wine_glass_small);
					put("Hurricane glass Small", R.drawable.hurricane_glass_small);
					put("Punch bowl Small", R.drawable.punch_bowl_small);
					put("Brandy snifter Small", R.drawable.brandy_snifter_small);
					put("Whiskey sour glass Small", R.drawable.whiskey_sour_glass_small);
					put("Cordial glass Small", R.drawable.cordial_glass_small);
					put("Sherry glass Small", R.drawable.sherry_glass_small);
					put("Pousse cafe glass Small", R.drawable.pousse_glass_small);
					put("Parfait glass Small", R.drawable.parfait_glass_small);
					put("Mason jar Small", R.drawable.mason_jar_small);
				}
			});
	
	/**
	 * An unknown or null key makes get return null, so intValue throws a NullPointerException; the
	 * catch turns that into the app icon, for example "Tumbler" yields R.drawable.appicon.
	 */
	public static Integer getGlassImageResource(String key) {
        try {
        	return CONSTANT_MAP.get(key).intValue();
        } catch (Exception e) {
        	e.printStackTrace();
        	return R.drawable.appicon;
        }
    }
	
	/**
	 * With small true the lookup key is built by appending " Small", so "Pitcher" yields
	 * R.drawable.pitcher_small; a null key becomes "null Small", finds nothing and falls back to
	 * the app icon like any missing entry.
	 */
	public static Integer getGlassImageResource(String key, boolean small) {
        try {
        	return small ? CONSTANT_MAP.get(key+" Small").intValue() : CONSTANT_MAP.get(key).intValue();	
        } catch (Exception e) {
        	e.printStackTrace();
        	return R.drawable.appicon;
        }
    }
	
}
