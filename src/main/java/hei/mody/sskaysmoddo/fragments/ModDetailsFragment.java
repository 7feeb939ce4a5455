/*
 * Shows one mod's details screen: its image, title and description, plus a like toggle, a back
 * button and a download button that steps through three labels. The mod arrives as JSON in the
 * fragment arguments and is turned back into a Mod in onViewCreated before any view is filled. The
 * download button's own text is its state: "download" checks storage permissions (asking for them
 * if needed), "downloading" ignores clicks, and "install" hands the add-on to FileHelper. Liking
 * flips the local copy's flag and adds it to, or removes it from, StorageHelper's stored list.
 */
package hei.mody.sskaysmoddo.fragments;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;

import hei.mody.sskaysmoddo.R;
import hei.mody.sskaysmoddo.models.Mod;
import hei.mody.sskaysmoddo.utils.FileHelper;
import hei.mody.sskaysmoddo.utils.StorageHelper;
import hei.mody.sskaysmoddo.utils.assets.AssetsHelper;

import java.util.Objects;

/**
 * A fragment that shows details of the intended Mod.
 */
public class ModDetailsFragment extends Fragment {

    /**
     * Argument key under which getInstance stores the Gson JSON of the Mod.
     */
    private static final String MOD_TO_SHOW = "mod_to_show";
    /**
     * Milliseconds the button shows the downloading label before switching to the install label.
     */
    private static final int DOWNLOADING_TIME = 2000;

    // Constants for requesting permissions on MINECRAFT exporting
    private static final int PERMISSIONS_REQUEST_CODE = 200;
    /**
     * Both entries are checked by index in areNeededPermissionsGranted, so that method assumes
     * exactly this order and length.
     */
    private static final String[] NEEDED_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /* UI Views */
    private ImageView modImage;
    private TextView modTitle;
    private TextView modDescription;
    private Button modDownloadButton;
    private ImageButton backButton;
    private ImageButton likeButton;

    /* Strings to show for download button */
    private String download, downloading, install;

    private Context context;
    /**
     * A fresh object built from the argument JSON, so toggling its like flag changes only this
     * screen's copy and the stored liked list.
     */
    private Mod mod;

    /**
     * Gets new instance of this class,
     * initialize proper data bundle.
     *
     * @param mod - the Mod to show details for.
     *
     * @return - instance of ModDetailsFragment.
     */
    public static ModDetailsFragment getInstance(Mod mod) {
        ModDetailsFragment instance = new ModDetailsFragment();

        Bundle bundle = new Bundle();
        // The whole Mod goes into the Bundle as one JSON string, so all its fields survive without
        // Mod being Parcelable.
        bundle.putString(MOD_TO_SHOW, new Gson().toJson(mod));

        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mod_details, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // handleBundle must run first because updateFieldsValues and the like listener read mod;
        // initFields must precede both because they use the views and label strings.
        handleBundle();
        initFields(view);
        initListeners();
        updateFieldsValues();
    }

    private void handleBundle() {
        String modJson = getArguments().getString(MOD_TO_SHOW);
        mod = new Gson().fromJson(modJson, Mod.class);
    }

    private void initFields(View view) {
        context = requireContext();

        modImage = view.findViewById(R.id.mod_image);
        backButton = view.findViewById(R.id.button_back);

        likeButton = view.findViewById(R.id.button_like);

        modTitle = view.findViewById(R.id.mod_title);
        modDescription = view.findViewById(R.id.mod_description);
        modDownloadButton = view.findViewById(R.id.mod_download_button);

        download = getString(R.string.download_text);
        downloading = getString(R.string.downloading_text);
        install = getString(R.string.install_text);
    }

    private void initListeners() {
        modDownloadButton.setOnClickListener(view -> {
            // The visible label is compared with the three cached strings to decide what a click
            // does, so changing a label's text elsewhere changes the behaviour.
            String state = modDownloadButton.getText().toString();
            if (state.equals(download)) {
                // Without both permissions the request is made instead, and
                // onRequestPermissionsResult starts the downloading phase once they are granted.
                if (areNeededPermissionsGranted()) showDownloading();
                else requestNeededPermissions();
            }
            else if (state.equals(downloading)) {
                // clicks are ignored while downloading
            }
            else if (state.equals(install)) {
                exportMod();
            }
        });
        likeButton.setOnClickListener(view -> {
            // The flag is flipped first, so the new value decides whether the mod is added or
            // removed; StorageHelper removes the first stored entry with the same add-on filename.
            mod.setLiked(!mod.isLiked());
            if (mod.isLiked()) StorageHelper.addLikedMod(context, mod);
            else StorageHelper.deleteLikedMod(context, mod);

            updateLikeButton();
        });
        backButton.setOnClickListener(view -> {
            FragmentActivity activity = getActivity();
            // Fails fast with a NullPointerException if the fragment is no longer attached.
            Objects.requireNonNull(activity);
            activity.onBackPressed();
        });
    }

    private void showDownloading() {
        modDownloadButton.setText(downloading);
        // No data moves here; after DOWNLOADING_TIME the label simply becomes install, which
        // enables exportMod on the next click.
        new Handler().postDelayed(() -> modDownloadButton.setText(install), DOWNLOADING_TIME);
    }

    private void updateFieldsValues() {
        modImage.setImageURI(AssetsHelper.getImageUri(mod.getImageFilename()));
        modTitle.setText(mod.getName());
        modDescription.setText(mod.getDescription());

        updateLikeButton();
    }

    private boolean areNeededPermissionsGranted() {
        return (ContextCompat.checkSelfPermission(context, NEEDED_PERMISSIONS[0])
                == PackageManager.PERMISSION_GRANTED)
                &&
                (ContextCompat.checkSelfPermission(context, NEEDED_PERMISSIONS[1])
                == PackageManager.PERMISSION_GRANTED);
    }

    private void requestNeededPermissions() {
        requestPermissions(NEEDED_PERMISSIONS, PERMISSIONS_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If any permission is denied nothing happens, so the label stays at download and the next
        // click asks again.
        if (requestCode == PERMISSIONS_REQUEST_CODE && areNeededPermissionsGranted())
            showDownloading();
    }

    private void exportMod() {
        // The add-on file name is resolved through AssetsHelper to a Uri, which FileHelper copies
        // out and opens in the game.
        FileHelper.MinecraftExporter.exportMod(
              context, AssetsHelper.getAddonUri(mod.getAddonFilename())
        );
    }

    private void updateLikeButton() {
        if (mod.isLiked()) likeButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_liked_image));
        else likeButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_unliked_image));
        // The back icon is also reset here on every like update and on the first fill.
        backButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_back_image));
    }
}
