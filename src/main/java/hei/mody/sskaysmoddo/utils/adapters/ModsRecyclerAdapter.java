/*
 * Shows a list of Mod objects in a RecyclerView, one layout_mod_element row per mod, and passes
 * row taps and like-button taps to the ModsClickListener given at construction. updateMods
 * replaces the whole list and removeMod shrinks it. onBindViewHolder then fills each row from the
 * mod at its position through the holder's bind, which sets the title, description, image and like
 * icon.
 */
package hei.mody.sskaysmoddo.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import hei.mody.sskaysmoddo.R;
import hei.mody.sskaysmoddo.models.Mod;
import hei.mody.sskaysmoddo.utils.assets.AssetsHelper;

import java.util.ArrayList;

public class ModsRecyclerAdapter extends RecyclerView.Adapter<ModsRecyclerAdapter.ModsRecyclerHolder> {

	private ArrayList<Mod> mods = new ArrayList<>();
	private final Context context;
	private final ModsClickListener modsClickListener;
	
	public void updateMods(ArrayList<Mod> mods) {
		// Keeps the caller's list itself rather than a copy, so later changes the caller makes to
		// it show up here; a full refresh is then requested.
		this.mods = mods;
		notifyDataSetChanged();
	}
	
	public void removeMod(int position) {
		// Position must be a valid index into the current list; removing before notifying keeps
		// getItemCount in step with the removal notice.
		mods.remove(position);
		notifyItemRemoved(position);
	}

	public ModsRecyclerAdapter(Context context, ModsClickListener modsClickListener) {
		this.context = context;
		this.modsClickListener = modsClickListener;
	}

	@Override
	public ModsRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ModsRecyclerHolder(LayoutInflater.from(parent.getContext())
				.inflate(R.layout.layout_mod_element, parent,false));
	}

	@Override
	public void onBindViewHolder(@NonNull ModsRecyclerHolder holder, int position) {
		holder.bind(mods.get(position));
	}

	@Override
	public int getItemCount() {
		return mods.size();
	}

	class ModsRecyclerHolder extends RecyclerView.ViewHolder {

		private final ImageView modImage;
		private final TextView modTitle;
		private final TextView modDescription;
		private final ImageButton likeButton;

		public ModsRecyclerHolder(View itemView) {
			super(itemView);

			modImage = itemView.findViewById(R.id.mod_element_image);
			modTitle = itemView.findViewById(R.id.mod_element_title);
			modDescription = itemView.findViewById(R.id.mod_element_description);
			likeButton = itemView.findViewById(R.id.mod_element_like_button_include).findViewById(R.id.button_like);
		}
		
		public void bind(Mod mod) {
			modTitle.setText(mod.getName());
			modDescription.setText(mod.getDescription());
			modImage.setImageURI(AssetsHelper.getImageUri(mod.getImageFilename()));
			if (mod.isLiked())
				likeButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_liked_image));
			else
				likeButton.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_unliked_image));
			
			// Listeners are set again on every bind because holders are reused for other mods;
			// each lambda captures the mod being bound now.
			itemView.setOnClickListener(v -> modsClickListener.onModClick(mod));
			
			likeButton.setOnClickListener(v -> {
				// The flag is flipped on the mod itself, but the icon stays as it is until the row
				// is bound again; getAdapterPosition can be RecyclerView.NO_POSITION if the row
				// has left the adapter.
				mod.setLiked(!mod.isLiked());
				modsClickListener.onModLikeClick(mod, getAdapterPosition());
			});
		}
	}
	
	public interface ModsClickListener {
		void onModClick(Mod mod);
		void onModLikeClick(Mod mod, int position);
	}
}
