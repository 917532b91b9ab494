/*
 * Invites the user to add their own photo as a landscape. launch logs analytics, resets the stored
 * next time and shows a dialog whose "Remind Me Later" box starts checked. Add, or a tap on the
 * image, starts discovery: a tutorial built on the GL thread points at the Landscape button. Its
 * action hands the main controller an extra for gallery and camera button discovery and moves the
 * guide on. Cancelling the dialog, or closing the tutorial by tap, leads to onSkipped. When
 * remindMe is set and options are not locked, onSkipped schedules the next reminder with a
 * doubling interval, then finishes.
 */
package yo.activity.guide;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.locale.LibStrings;

import yo.activity.MainController;
import yo.app.App;
import yo.app.R;
import yo.app.ui.tutorial.Tutorial;
import yo.app.ui.tutorial.TutorialContainer;
import yo.host.model.options.GeneralOptions;
import yo.host.model.options.GuideOptions;

public class PhotoLandscapeGuide extends Guide {

	/**
	 * 0 before discovery or after onClosed, 1 once discovery starts, 2 after the discovery extras
	 * are applied.
	 */
	private int step = 0;
	/**
	 * Copied from the checkbox on cancel, on dismiss and on an image tap. The Add button sets it
	 * only through the dismiss listener that its dismiss() triggers.
	 */
	private boolean remindMe = false;

	private LibEventListener discoveryListener = new LibEventListener() {

		@Override
		public void onEvent(Object event) {
			handleEvent((LibEvent) event);
		}

		public void handleEvent(LibEvent event) {
			Tutorial.CloseEvent e = (Tutorial.CloseEvent) event;
			// The listener removes itself, so each tutorial reports its close once.
			e.tutorial.onClose.remove(this);

			final boolean closedByTap = e.reason == Tutorial.CLOSE_ON_TAP;

			// The close is handled on the main thread. It is ignored if the guide was disposed in
			// the meantime, and only a close by tap counts as skipping.
			LibAnalytics.getInstance().mainThreadController.post(new Runnable() {

				public void run() {
					if (PhotoLandscapeGuide.this.disposed) return;
					if(closedByTap) {
						onSkipped();
					}
				}
			});
		}
	};

	public PhotoLandscapeGuide(GuideHost guideHost) {
		super(guideHost);
	}

	@Override
	@MainThread
	protected void launch() {
		LibAnalytics.getInstance().analytics.logEvent("photo_landscape_guide_launch", new Bundle());

		// The stored next time is set to -1 before the dialog shows; onSkipped replaces it with a
		// real time when a reminder is wanted.
		GuideOptions.setNextTime(GuideOptions.PHOTO_LANDSCAPE, -1);

		showDialog();
	}

	private void showDialog() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View content = inflater.inflate(R.layout.create_photo_landscape_dialog_layout, null);

		final CheckBox box = (CheckBox)content.findViewById(R.id.alert_checkbox);
		box.setVisibility(View.VISIBLE);
		// Because the box starts checked, cancelling schedules a reminder unless the user unticks
		// it.
		box.setChecked(true);
		box.setText(LibStrings.get("Remind Me Later"));

		String title = LibStrings.get("Add your photo to YoWindow");
		AlertDialog.Builder builder = new AlertDialog.Builder(host.getFragment().getActivity());
		builder.setView(content)
				.setTitle(title)
				.setCancelable(true);

		final Dialog dialog = builder.create();

		Button btn = (Button)content.findViewById(R.id.add_button);
		btn.setText(LibStrings.get("Add"));
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onAddClicked();
				dialog.dismiss();
			}
		});

		ImageView image = (ImageView)content.findViewById(R.id.image);
		image.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.paris_welcome_640, null));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				remindMe = box.isChecked();
				onAddClicked();
				dialog.dismiss();
			}
		});


		dialog.setCanceledOnTouchOutside(true);
		// Back or a touch outside cancels the dialog, which counts as skipping with the box's
		// current state.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				remindMe = box.isChecked();
				onSkipped();
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				remindMe = box.isChecked();
			}
		});
		dialog.show();
	}

	private void onAddClicked() {
		startDiscovery();
	}

	public void startDiscovery() {
		step = 1;
		LibAnalytics.getInstance().analytics.logEvent("photo_landscape_button_discovery", new Bundle());

		final MainController controller = host.getController();
		final App app = controller.getApp();

		app.glThread.post(new Runnable() {
			@Override
			public void run() {
				// The guide may have finished before this GL-thread runnable runs, in which case
				// no tutorial is shown.
				if(isFinished()) return;
				TutorialContainer container = app.getView().screen.getUi().getTutorialContainer();
				Tutorial tutorial = new Tutorial(container);

				String message = LibStrings.get("Tap \"Landscape\" button to open landscapes drawer");

				tutorial.setText(message);
				tutorial.closeMode = Tutorial.CLOSE_ON_TAP;
				tutorial.onAction = new Runnable() {
					@Override
					public void run() {
						// Applying the extras is posted to the main thread, while proceed() runs
						// right away on the calling thread. The posted step checks isFinished
						// again.
						LibAnalytics.getInstance().mainThreadController.post(
								new Runnable() {
									@Override
									public void run() {
										if (isFinished())
											return;

										Bundle bundle = new Bundle();
										bundle.putBoolean("extra_gallery_and_camera_buttons_discovery", true);
										controller.applyExtras(bundle);
										step = 2;
									}
								});
						proceed();
					}
				};
				tutorial.onClose.add(discoveryListener);
				tutorial.show();
			}
		});

	}

	private void onSkipped() {
		LibLog.log("skipped, remindMe=" + remindMe);
		// With options locked it returns without scheduling and without finishing.
		if (GeneralOptions.isLocked()) {
			return;
		}

		if (remindMe) {
			long now = GeneralOptions.now();
			long interval = GuideOptions.getInterval(GuideOptions.PHOTO_LANDSCAPE);

			// the next reminder uses the current interval, the one after it waits twice as long
			GuideOptions.setInterval(GuideOptions.PHOTO_LANDSCAPE, interval * 2);

			// For example, with an interval of one day the reminder comes in one day and the
			// stored interval becomes two, so the next skip waits two days and stores four.
			GuideOptions.setNextTime(GuideOptions.PHOTO_LANDSCAPE, now + interval);
		}

		finish();
	}

	public void onClosed(boolean canceled) {
		step = 0;

		// A close that was not cancelled, with remindMe set, goes through onSkipped to schedule
		// the reminder. Every other close just finishes.
		if (remindMe && !canceled) {
			onSkipped();
			return;
		}

		finish();
	}
}
