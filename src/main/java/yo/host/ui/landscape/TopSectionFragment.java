/*
 * Shows the top section of the landscape organizer: an edit button and a row that opens a
 * single-choice dialog about where the landscape is shown. Clicks are passed to the
 * LandscapeOrganizerViewModel shared through the parent fragment. The fragment redraws from two
 * LiveData streams: share state sets the visibility of the section and of the row, and choice
 * dialog state creates, refreshes or dismisses the AlertDialog. The dialog and its adapter are
 * stored and cleared as a pair, so together they tell whether a dialog is currently open.
 */
package yo.host.ui.landscape;

import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import rs.lib.LibLog;
import rs.lib.locale.LibStrings;
import rs.lib.ui.PropertyItem;
import rs.lib.util.LibAssert;
import yo.app.R;
import yo.host.ui.landscape.viewmodel.LandscapeOrganizerViewModel;
import yo.host.ui.landscape.viewmodel.state.ChoiceDialogState;
import yo.host.ui.landscape.viewmodel.state.ui.ShareInfo;
import yo.lib.android.BaseFragment;
import yo.lib.android.view.PropertyView;

public class TopSectionFragment extends BaseFragment {
	private View buttonsSection;
	private Button editButton;
	private PropertyView bindingView;
	private LandscapeOrganizerViewModel viewModel;
	/**
	 * Non-null only while the choice dialog is open; updateDialog uses it to choose between
	 * building, refreshing and dismissing.
	 */
	private AlertDialog dialog;
	private PropertyAdapter adapter;

	public TopSectionFragment() {
		setTag("TopSectionFragment");
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.landscape_organizer_top_section_fragment, container, false);
		// Scoped to the parent fragment, so every fragment that asks that parent for this class
		// gets the same instance and the same state.
		viewModel = ViewModelProviders.of(getParentFragment()).get(LandscapeOrganizerViewModel.class);

		editButton = (Button) root.findViewById(R.id.edit);
		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LibLog.trace("TopSectionFragment", "onEditCurrentLandscapeClick");
				viewModel.onAddClick(null);
			}
		});
		editButton.setText(LibStrings.get("Edit Landscape"));

		buttonsSection = root.findViewById(R.id.buttons_section);

		bindingView = (PropertyView) root.findViewById(R.id.landscape_binding);
		int margin = this.getResources().getDimensionPixelSize(R.dimen.base_content_margin);
		bindingView.setTopBottomPadding(margin);
		bindingView.setTitle(LibStrings.get("Where to show the landscape?"));
		bindingView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LibLog.trace("TopSectionFragment", "onBindingPropClick");
				viewModel.onChoose();
			}
		});

		// The Observer is raw, so the value is cast, and updateVisibility reads its fields without
		// a null check, so the view model is expected to publish a non-null ShareInfo.
		viewModel.getShareState().observe(this, new Observer() {
			@Override
			public void onChanged(@Nullable Object o) {
				onShareChanged((ShareInfo) o);
			}

			public void onShareChanged(@Nullable ShareInfo value) {
				updateVisibility(value);
			}
		});

		viewModel.choiceDialog().observe(this, new Observer() {
			@Override
			public void onChanged(@Nullable Object o) {
				onChoiceChanged((ChoiceDialogState) o);
			}

			public void onChoiceChanged(@Nullable ChoiceDialogState state) {
				updateDialog(state);
			}
		});

		// Asks the view model to publish share state now that the observer is registered, so the
		// section's visibility is set from the first draw.
		viewModel.updateShareState();
		return root;
	}

	/**
	 * When info.visible is false the whole section is hidden and the binding row keeps its earlier
	 * visibility and summary; otherwise the row is shown only if info.enabled is true.
	 */
	private void updateVisibility(ShareInfo info) {
		buttonsSection.setVisibility(info.visible ? View.VISIBLE: View.GONE);
		if (!info.visible) {
			return;
		}
		bindingView.setVisibility(info.enabled ? View.VISIBLE: View.GONE);
		bindingView.setSummary(info.title);
	}

	/**
	 * Handles four cases: an open dialog with a hidden state is dismissed and cleared; an open
	 * dialog with a visible state only moves its check mark; no dialog with a hidden state does
	 * nothing; no dialog with a visible state builds a new one. For example, an update with
	 * selectedIndex 2 while the dialog is open checks item 2 in the existing list and does not
	 * rebuild it.
	 */
	private void updateDialog(ChoiceDialogState state) {
		if(dialog != null && !state.visible) {
			dialog.dismiss();
			dialog = null;
			adapter = null;
			return;
		}
		if(dialog != null && state.visible) {
			//just update selection
			adapter.select(state.selectedIndex);
			return;
		}
		if(!state.visible) {
			return;
		}
		final Activity activity = getActivity();
		LibAssert.assertNotNull(activity, "activity null");
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(LibStrings.get("Where to show the landscape?"));
		List<PropertyItem> choices = buildChoices(state);
		adapter = new PropertyAdapter(getActivity(), R.layout.checked_property_view_layout, choices);
		// The OK button comes from a custom layout, not from the builder's own buttons, and it
		// appears only when the state asks for it; it reports confirmation and leaves closing the
		// dialog to the next state.
		if (state.showOkButton) {
			View bindLandscapeView = activity.getLayoutInflater().inflate(R.layout.bind_landscape_dialog_layout, null);
			builder.setView(bindLandscapeView);
			Button okButton = (Button) bindLandscapeView.findViewById(R.id.ok);
			okButton.setText(LibStrings.get("OK"));
			okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewModel.confirmChoice();
				}
			});
		}
		// A tap only reports its index and does not close the dialog; the view model answers with
		// a new state, which reaches adapter.select through the update branch above.
		builder.setSingleChoiceItems(adapter, state.selectedIndex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				viewModel.onChoiceSelected(which);
			}
		});
		AlertDialog dialog = builder.create();
		// Both fields are cleared before the view model hears of the cancel, so a later visible
		// state builds a fresh dialog. dismiss() in the hidden-state branch does not fire this
		// listener, so cancelChoice is reported only when the user cancels.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				TopSectionFragment.this.dialog = null;
				adapter = null;
				viewModel.cancelChoice();
			}
		});
		this.dialog = dialog;
		dialog.show();
	}

	/**
	 * Each title becomes an item whose id is its index as a string, and only the item at
	 * selectedIndex is checked. For example, three titles with selectedIndex 0 give ids "0", "1"
	 * and "2" with the first checked; an index outside the range leaves every item unchecked.
	 */
	private List<PropertyItem> buildChoices(ChoiceDialogState state) {
		List<PropertyItem> choices = new ArrayList<>();
		CharSequence[] titles = state.titles;
		int selected = state.selectedIndex;
		for (int i = 0; i < titles.length; i++) {
			PropertyItem choice = new PropertyItem(Integer.toString(i), titles[i].toString());
			choices.add(choice);
			// Only the option at index 1 gets a summary, so the order of state.titles must keep
			// that option in second place.
			if (i == 1) {
				choice.summary = LibStrings.get("Keep the landscape while moving between cities");
			}
			choice.checked = i == selected;
		}
		return choices;
	}

	/**
	 * Keeps the same list it hands to ArrayAdapter, so select can change the checked flags in
	 * place.
	 */
	private static class PropertyAdapter extends ArrayAdapter<PropertyItem> {
		private final List<PropertyItem> items;

		public PropertyAdapter(@NonNull Context context, int resource, @NonNull List<PropertyItem> objects) {
			super(context, resource, objects);
			items = objects;
		}

		@Override @NonNull
		public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
			View view = convertView;
			if(view == null) {
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.checked_property_view_layout, parent, false);
			}
			int left = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_item_radio_left_margin);
			int right = getContext().getResources().getDimensionPixelSize(R.dimen.triple_content_margin);
			int topBottom = getContext().getResources().getDimensionPixelSize(R.dimen.half_content_margin);
			view.setPadding(left, topBottom, right, topBottom);
			PropertyItem property = getItem(position);
			TextView titleView = (TextView)view.findViewById(R.id.title);
			titleView.setText(property.title);
			// The summary is parsed as HTML and hidden when it is null or empty, so only the
			// second option's row shows a second line.
			String summary  = property.summary != null ? property.summary : "";
			TextView summaryView = (TextView)view.findViewById(R.id.summary);
			summaryView.setText(Html.fromHtml(summary));
			summaryView.setVisibility(TextUtils.isEmpty(property.summary) ? View.GONE : View.VISIBLE);
			RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio);
			radioButton.setChecked(property.checked);
			// The radio is display-only, so a tap reaches the list row and the dialog's item
			// listener instead of toggling the button by itself.
			radioButton.setClickable(false);
			radioButton.setFocusable(false);
			view.setTag(property);
			return view;
		}

		/**
		 * Rewrites every item's flag. For example, i = 1 on three items gives false, true, false,
		 * and an index out of range clears all of them; notifyDataSetChanged then redraws the open
		 * list.
		 */
		public void select(int i) {
			for (int k = 0; k < items.size(); k++) {
				PropertyItem item = items.get(k);
				item.checked = k == i;
			}
			notifyDataSetChanged();
		}
	}
}
