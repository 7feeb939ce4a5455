package hei.mody.sskaysmoddo.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import hei.mody.sskaysmoddo.R;
import hei.mody.sskaysmoddo.fragments.ModDetailsFragment;
import hei.mody.sskaysmoddo.utils.StorageHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EckipseTest {
    private static final String GAME = "com.mojang.minecraftpe";

    private final Context context = RuntimeEnvironment.getApplication();
    private Eckipse activity;

    private void open() {
        activity = Robolectric.buildActivity(Eckipse.class).setup().get();
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void selectTab(int position) {
        ((TabLayout) activity.findViewById(R.id.main_tabs)).getTabAt(position).select();
        idle();
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.mods_recycler_view);
    }

    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private boolean isEmptyLineShown() {
        return activity.findViewById(R.id.mods_empty_text).getVisibility() == View.VISIBLE;
    }

    private void assertLiked(boolean liked, ImageButton likeButton) {
        int image = liked ? R.drawable.ic_liked_image : R.drawable.ic_unliked_image;
        assertEquals(context.getDrawable(image).getConstantState(), likeButton.getDrawable().getConstantState());
    }

    private ImageButton rowLikeButton(int position) {
        return row(position).findViewById(R.id.button_like);
    }

    private Fragment shownFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private void openDetails(int position) {
        row(position).performClick();
        idle();
    }

    @Test
    public void modsTabListsTheCatalogue() {
        open();

        assertEquals(3, list().getAdapter().getItemCount());
        assertEquals("Stone Tools", ((TextView) row(0).findViewById(R.id.mod_element_title)).getText().toString());
        assertEquals("Adds sharper stone tools.\nWorks in survival and creative.",
                ((TextView) row(0).findViewById(R.id.mod_element_description)).getText().toString());
        assertEquals("Glass & Light", ((TextView) row(1).findViewById(R.id.mod_element_title)).getText().toString());
        assertNotNull(((ImageView) row(0).findViewById(R.id.mod_element_image)).getDrawable());
        assertLiked(false, rowLikeButton(0));
        assertFalse(isEmptyLineShown());
    }

    @Test
    public void likesAreKeptAndListedInTheLikedTab() {
        open();
        selectTab(1);
        assertTrue(isEmptyLineShown());

        selectTab(0);
        rowLikeButton(2).performClick();
        rowLikeButton(0).performClick();
        rowLikeButton(2).performClick();
        idle();
        assertEquals(1, StorageHelper.getLikedMods(context).size());
        selectTab(0);
        assertLiked(true, rowLikeButton(0));
        assertLiked(false, rowLikeButton(2));

        selectTab(1);
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Stone Tools", ((TextView) row(0).findViewById(R.id.mod_element_title)).getText().toString());
        assertFalse(isEmptyLineShown());
        rowLikeButton(0).performClick();
        idle();
        assertEquals(0, list().getAdapter().getItemCount());
        assertTrue(isEmptyLineShown());
        assertTrue(StorageHelper.getLikedMods(context).isEmpty());
    }

    @Test
    public void modPageShowsTheModAndKeepsALike() {
        open();
        openDetails(1);

        assertTrue(shownFragment() instanceof ModDetailsFragment);
        assertEquals("Glass & Light", ((TextView) activity.findViewById(R.id.mod_title)).getText().toString());
        assertEquals("Coloured glass blocks that glow at night.",
                ((TextView) activity.findViewById(R.id.mod_description)).getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.mod_image)).getDrawable());
        ImageButton likeButton = activity.findViewById(R.id.button_like);
        assertLiked(false, likeButton);
        likeButton.performClick();
        assertLiked(true, likeButton);

        activity.findViewById(R.id.button_back).performClick();
        idle();
        assertLiked(true, rowLikeButton(1));

        openDetails(1);
        assertLiked(true, activity.findViewById(R.id.button_like));
        activity.findViewById(R.id.button_like).performClick();
        activity.onBackPressed();
        idle();
        assertFalse(shownFragment() instanceof ModDetailsFragment);
        assertLiked(false, rowLikeButton(1));
    }

    private Button openDownload() {
        open();
        openDetails(0);
        Button button = activity.findViewById(R.id.mod_download_button);
        assertEquals(context.getString(R.string.download_text), button.getText().toString());
        return button;
    }

    private void install(Button button) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        button.performClick();
        assertEquals(context.getString(R.string.downloading_text), button.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(context.getString(R.string.install_text), button.getText().toString());
        button.performClick();
    }

    private void installGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = GAME;
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = GAME;
        shadowOf(context.getPackageManager()).installPackage(game);
    }

    @Test
    public void installCopiesTheAddonAndHandsItToTheGame() throws Exception {
        installGame();
        install(openDownload());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        String data = intent.getDataString();
        assertTrue(data, data.matches("minecraft://\\?import=.*/\\d+\\.mcaddon"));
        File exported = new File(data.substring("minecraft://?import=".length()));
        try (InputStream bundled = context.getAssets().open("affection_yy/stone_tools.mcaddon")) {
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(exported.toPath()));
        }
    }

    @Test
    public void installOfAnAddonThatCannotBeOpenedDoesNotStartTheGame() {
        shadowOf(context.getContentResolver()).registerInputStream(
                Uri.parse("content://hei.mody.sskaysmoddo/clap_34.json"), new ByteArrayInputStream(
                        "{\"vio_inner\": {\"vio_list\": [{\"vio_1\": \"stone_tools.png\", \"vio_2\": \"missing.mcaddon\", \"vio_3\": \"Missing\"}]}}".getBytes()));
        installGame();
        install(openDownload());

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void installWithoutTheGameOpensItsStorePage() {
        install(openDownload());

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + GAME, intent.getDataString());
    }

    @Test
    public void downloadWithoutPermissionAsksForIt() {
        Button button = openDownload();
        button.performClick();

        assertEquals(context.getString(R.string.download_text), button.getText().toString());
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, asked);
    }

    @Test
    public void catalogueThatDoesNotParseGivesAnEmptyList() {
        shadowOf(context.getContentResolver()).registerInputStream(
                Uri.parse("content://hei.mody.sskaysmoddo/clap_34.json"), new ByteArrayInputStream("{\"vio_inner\": [".getBytes()));
        open();

        assertEquals(0, list().getAdapter().getItemCount());
        assertTrue(isEmptyLineShown());
    }
}
