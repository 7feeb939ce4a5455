/*
 * Lists mods in one of two modes chosen at creation: every mod read from assets, or only the liked
 * mods kept by StorageHelper. After the view is created it reads the mode, loads the list, toggles
 * between the recycler and an empty-state text, and attaches an adapter whose callbacks open the
 * details screen or update likes. In liked mode a like click deletes the mod from storage and
 * removes its row; in all mode it stores or deletes it according to the mod's current flag and
 * redraws the row.
 */
package hei.mody.sskaysmoddo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hei.mody.sskaysmoddo.R;
import hei.mody.sskaysmoddo.activities.Eckipse;
import hei.mody.sskaysmoddo.models.Mod;
import hei.mody.sskaysmoddo.utils.StorageHelper;
import hei.mody.sskaysmoddo.utils.adapters.ModsRecyclerAdapter;
import hei.mody.sskaysmoddo.utils.assets.AssetsHelper;

import java.util.ArrayList;
import java.util.Objects;

/**
 * A fragment that shows Mods list.
 */
public class ModsFragment extends Fragment {

    /**
     * Argument key for the mode; handleBundle falls back to MODE_ALL when the key is absent.
     */
    private static final String FRAGMENT_MODE = "fragment_mode";
    public static final int MODE_ALL = 1;
    public static final int MODE_LIKED = 2;

    private RecyclerView modsRecycler;
    private TextView modsEmpty;

    /* Dynamical fields initialized in onViewCreated() */
    private Context context;
    private ModsRecyclerAdapter modsAdapter;
    private ArrayList<Mod> mods;

    /**
     * Set only from the arguments and read by updateMods and the like callback to pick a branch.
     */
    private int currentFragmentMode; // allowed modes: MODE_ALL | MODE_LIKED


    /**
     * Gets new instance of this class,
     * initialize proper static mode value.
     *
     * @return - instance of ModsFragment.
     */
    public static ModsFragment getInstance(int mode) {
        ModsFragment instance = new ModsFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(FRAGMENT_MODE, mode);

        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mods, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: views and context must exist before updateMods shows or hides them, and
        // mods must be loaded before initRecycler hands them to the adapter.
        initFields(view);
        handleBundle();
        updateMods();
        initRecycler();
    }

    private void initFields(View view) {
        modsRecycler = view.findViewById(R.id.mods_recycler_view);
        modsEmpty = view.findViewById(R.id.mods_empty_text);
        context = requireContext();
    }

    private void handleBundle() {
        currentFragmentMode = getArguments().getInt(FRAGMENT_MODE, MODE_ALL);
    }

    private void updateMods() {
        switch (currentFragmentMode) {
            case MODE_ALL:
                mods = AssetsHelper.getModsFromAssets(context);
                break;
            case MODE_LIKED:
                mods = StorageHelper.getLikedMods(context);
                break;
        }
        updateEmptyMessageVisibility();
    }

    private void updateEmptyMessageVisibility() {
        // INVISIBLE rather than GONE keeps both views' layout space, so only one of the two is
        // seen at a time without the layout shifting.
        if (mods.size() > 0) {
            modsRecycler.setVisibility(View.VISIBLE);
            modsEmpty.setVisibility(View.INVISIBLE);
        } else {
            modsRecycler.setVisibility(View.INVISIBLE);
            modsEmpty.setVisibility(View.VISIBLE);
        }
    }

    private void initRecycler() {
        modsRecycler.setLayoutManager(new LinearLayoutManager(context));
        modsAdapter = new ModsRecyclerAdapter(context, new ModsRecyclerAdapter.ModsClickListener() {
            @Override
            public void onModClick(Mod mod) {
                FragmentActivity activity = getActivity();
                Objects.requireNonNull(activity);
                ((Eckipse) activity).gotoModDetailsFragment(mod);
            }

            @Override
            public void onModLikeClick(Mod mod, int modPosition) {
                switch (currentFragmentMode) {
                    case MODE_ALL:
                        // The mod's flag at callback time decides the action: true adds it to
                        // storage, false deletes its entry matched by add-on filename.
                        if (mod.isLiked()) StorageHelper.addLikedMod(context, mod);
                        else StorageHelper.deleteLikedMod(context, mod);

                        modsAdapter.notifyItemChanged(modPosition);
                        break;
                    case MODE_LIKED:
                        // In liked mode every like click means unlike, so the entry is deleted and
                        // its row removed without reading the flag.
                        StorageHelper.deleteLikedMod(context, mod);

                        modsAdapter.removeMod(modPosition);
                        break;
                }
                // Run after either branch so removing the last liked row shows the empty text.
                updateEmptyMessageVisibility();
            }
        });
        modsRecycler.setAdapter(modsAdapter);
        modsAdapter.updateMods(mods);
    }
}
