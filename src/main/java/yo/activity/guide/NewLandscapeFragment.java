/*
 * Shows landscape categories as a vertical list, where each row holds a horizontal list of square
 * thumbnails. onCreateView registers an observer on NewLandscapeViewModel's categories and then
 * starts a load. Each delivered list replaces the outer adapter's data and hides the progress bar.
 * onResume and onStop call the view model's resume and pause, which commit the pending "notified"
 * marks. Tapping a thumbnail clears keepProgress and passes the item to the view model.
 * keepProgress is later handed to LandscapeController.dispose when the view is destroyed.
 */
package yo.activity.guide;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

import rs.lib.LibLog;
import rs.lib.display.Size;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;

import yo.app.R;
import yo.host.ui.landscape.LandscapeCategory;
import yo.host.ui.landscape.LandscapeItem;
import yo.host.ui.landscape.cache.LandscapeCache;
import yo.host.ui.landscape.thumbnail.LandscapeController;
import yo.host.ui.landscape.thumbnail.LandscapeThumbnails;

public class NewLandscapeFragment extends Fragment {

	private RecyclerView categoryList;
	private View progressBar;
	private CategoryAdapter categoryAdapter;
	/**
	 * Every inner horizontal list uses this one pool, so thumbnail views scrolled out of one
	 * category can be reused by another. This works because all of them inflate the same item
	 * layout.
	 */
	private RecyclerView.RecycledViewPool recycledPool = new RecyclerView.RecycledViewPool();
	/**
	 * Side length in pixels of a square thumbnail. It is given both to the controller and to each
	 * thumbnail cell's width and height.
	 */
	private int thumbnailSize;
	private LandscapeController landscapeController;
	private NewLandscapeViewModel viewModel;
	/**
	 * Stays true until the user taps a landscape, then becomes false. It is read only when passed
	 * to landscapeController.dispose.
	 */
	private boolean keepProgress = true;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.new_landscapes_fragment, container, false);

		// The Picasso instance is installed on LandscapeCache before the controller is created or
		// any thumbnail is requested.
		LandscapeCache.setPicasso(Picasso.with(getActivity()));
		thumbnailSize = LandscapeThumbnails.getThumbnailSize(getActivity());

		landscapeController = new LandscapeController(getActivity());
		landscapeController.setThumbnailSize(new Size(thumbnailSize, thumbnailSize));

		landscapeController.onThumbnailLoaded.add(new LibEventListener() {
			@Override
			public void onEvent(Object event) {
				onLandscapeEvent((LibEvent)event);
			}

			public void onLandscapeEvent(LibEvent event) {
			}
		});

		progressBar = view.findViewById(R.id.progress_bar);
		categoryList = view.findViewById(R.id.categories);

		categoryList.setLayoutManager(new LinearLayoutManager(getActivity(), android.support.v7.widget.RecyclerView.VERTICAL, false));
		// The observer is bound to this view's lifecycle, so showCategories runs only while
		// the fragment is at least started, and a new view does not add a second observer.
		viewModel = ViewModelProviders.of(this).get(NewLandscapeViewModel.class);
		viewModel.getCategories().observe(getViewLifecycleOwner(), new Observer<List<LandscapeCategory>>() {
			@Override
			public void onChanged(@Nullable List<LandscapeCategory> categories) {
				showCategories(categories);
			}
		});

		// The adapter starts with an empty list, so the outer list shows nothing until the first
		// categories arrive. Only showCategories changes progress visibility.
		categoryAdapter = new CategoryAdapter(Collections.emptyList());
		categoryList.setAdapter(categoryAdapter);

		// A cached showcase is set at once on this thread, and an uncached one is posted later
		// from the IO thread. In both cases the value reaches the observer above once the view
		// lifecycle is started.
		viewModel.load();

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		LibLog.logFormat("NewLandscapeFragment", "onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		viewModel.resume();
	}

	@Override
	public void onStop() {
		// Pending marks are committed before super.onStop runs.
		viewModel.pause();
		super.onStop();
	}

	@Override
	public void onDestroyView() {
		LibLog.logFormat("NewLandscapeFragment", "onDestroyView");
		// The controller is disposed before the fragment's view is torn down.
		landscapeController.dispose(keepProgress);
		super.onDestroyView();
	}

	private void showProgress(boolean flag) {
		// The progress bar and the category list are always shown one at a time, never together.
		progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
		categoryList.setVisibility(flag ? View.GONE : View.VISIBLE);
	}

	private void showCategories(List<LandscapeCategory> categories) {
		showProgress(false);
		// The whole list is replaced and fully rebound; no item-level change is computed.
		categoryAdapter.categories = categories;
		categoryAdapter.notifyDataSetChanged();
	}

	private class CategoryAdapter extends RecyclerView.Adapter {
		private List<LandscapeCategory> categories;

		public CategoryAdapter(List<LandscapeCategory> categories) {
			this.categories = categories;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return createCategoryHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			bindCategoryHolder((CategoryViewHolder)holder, position);
		}

		@NonNull
		public CategoryViewHolder createCategoryHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.new_landscapes_category_view_item, parent, false);

			return new CategoryViewHolder(view);
		}

		public void bindCategoryHolder(@NonNull CategoryViewHolder holder, int position) {
			holder.bind(position, categories.get(position));
		}

		@Override
		public int getItemCount() {
			return categories.size();
		}
	}

	private class CategoryViewHolder extends RecyclerView.ViewHolder {

		private final TextView title;
		private final RecyclerView list;

		public CategoryViewHolder(@NonNull View itemView) {
			super(itemView);

			title = itemView.findViewById(R.id.title);
			list = itemView.findViewById(R.id.list);

			list.setLayoutManager(new LinearLayoutManager(getActivity(), android.support.v7.widget.RecyclerView.HORIZONTAL, false));
			list.setRecycledViewPool(recycledPool);
			list.addOnScrollListener(new RecyclerView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
					super.onScrollStateChanged(recyclerView, newState);
					// While any inner row is dragging or settling, the outer vertical list's
					// layout is frozen, so it neither scrolls nor relays out under the horizontal
					// gesture. It unfreezes when the row returns to idle.
					categoryList.setLayoutFrozen(newState != RecyclerView.SCROLL_STATE_IDLE);
				}
			});
		}

		public void bind(int position, LandscapeCategory category) {
			title.setText(category.title);

			// A recycled holder keeps its adapter and only swaps in the new category's items, so
			// each row creates at most one LandscapeAdapter.
			if (list.getAdapter() == null) {
				LandscapeAdapter landscapeAdapter = new LandscapeAdapter(category.items);
				list.setAdapter(landscapeAdapter);
			}
			else {
				((LandscapeAdapter)list.getAdapter()).setLandscapes(category.items);
			}
		}
	}

	private class LandscapeAdapter extends RecyclerView.Adapter {
		private List<LandscapeItem> landscapes = Collections.emptyList();

		public LandscapeAdapter(List<LandscapeItem> landscapes) {
			this.landscapes = landscapes;
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			return createLandscapeHolder(parent, viewType);
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			bindLandscapeHolder((LandscapeViewHolder)holder, position);
		}

		@NonNull
		public LandscapeViewHolder createLandscapeHolder(@NonNull ViewGroup parent, int viewType) {
			LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.new_landscapes_landscape_view_item, parent, false);

			// The params exist because the view was inflated with its parent. Width and height are
			// both set to thumbnailSize so every cell is square.
			ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
			layoutParams.width = thumbnailSize;
			layoutParams.height = thumbnailSize;

			return new LandscapeViewHolder(view);
		}

		public void bindLandscapeHolder(@NonNull LandscapeViewHolder holder, int position) {
			holder.bind(position, landscapes.get(position));
		}

		@Override
		public int getItemCount() {
			return landscapes.size();
		}

		public void setLandscapes(List<LandscapeItem> landscapes) {
			this.landscapes = landscapes;
			notifyDataSetChanged();
		}
	}

	private class LandscapeViewHolder extends RecyclerView.ViewHolder {
		private final ImageView thumbnail;

		public LandscapeViewHolder(@NonNull View itemView) {
			super(itemView);
			thumbnail = itemView.findViewById(R.id.thumbnail);
		}

		public void bind(int position, LandscapeItem item) {
			String url = item.thumbnailUrl;

			// The placeholder is set first because a recycled holder may still show the thumbnail
			// of a previous item. A null or empty URL leaves the placeholder in place.
			thumbnail.setImageResource(R.drawable.landscape_thumb_placeholder);

			if (!TextUtils.isEmpty(url)) {
				landscapeController.loadThumbnail(itemView.getContext(), position, item, thumbnail);
			}

			// The listener is rebuilt on each bind, so it always captures the item now bound.
			// keepProgress is cleared before the selection is published.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					keepProgress = false;
					viewModel.selectLandscape(item);
				}
			});
		}
	}
}
