package hei.mody.sskaysmoddo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import hei.mody.sskaysmoddo.models.Mod;
import hei.mody.sskaysmoddo.utils.assets.AssetsHelper;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LikedModsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static Mod mod(String name, String addonFilename) {
        Mod mod = new Mod();
        mod.setName(name);
        mod.setAddonFilename(addonFilename);
        return mod;
    }

    @Test
    public void catalogueMarksLikedModsByAddonFilename() {
        StorageHelper.addLikedMod(context, mod("Another name", "glass_blocks.mcaddon"));
        StorageHelper.addLikedMod(context, mod("Stone Tools", "another.mcaddon"));

        ArrayList<Mod> mods = AssetsHelper.getModsFromAssets(context);
        assertFalse(mods.get(0).isLiked());
        assertTrue(mods.get(1).isLiked());
        assertFalse(mods.get(2).isLiked());
    }

    @Test
    public void deleteLikedModDropsOnlyTheFirstMatch() {
        StorageHelper.addLikedMod(context, mod("First", "stone_tools.mcaddon"));
        StorageHelper.addLikedMod(context, mod("Second", "stone_tools.mcaddon"));
        StorageHelper.addLikedMod(context, mod("Stone Tools", "grass_world.mcaddon"));

        StorageHelper.deleteLikedMod(context, mod("Stone Tools", "stone_tools.mcaddon"));
        ArrayList<Mod> liked = StorageHelper.getLikedMods(context);
        assertEquals(2, liked.size());
        assertEquals("Second", liked.get(0).getName());
        assertEquals("grass_world.mcaddon", liked.get(1).getAddonFilename());
    }
}
