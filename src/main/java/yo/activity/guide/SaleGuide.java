/*
 * Offers the full version at a discount in a dialog, unless the license is already unlimited, in
 * which case only the already-purchased notice is shown. The dialog shows the current discount
 * percent, a feature summary, a language-specific promo image and a checked "Remind Me Later" box.
 * The buy button and the image open the purchase page. A cancel records the box state and, if it
 * is checked, reschedules the next offer with a doubled delay before finishing.
 */
package yo.activity.guide;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import rs.lib.LibLog;
import rs.lib.locale.LibStrings;
import rs.lib.util.ArrayUtil;

import yo.app.R;
import yo.host.HostApp;
import yo.host.model.options.GeneralOptions;
import yo.host.model.options.PromoOptions;
import yo.host.ui.FullVersionUi;
import yo.host.ui.ImageLoader;

public class SaleGuide extends Guide {
    /**
     * Copied from the checkbox on image click, cancel and dismiss; only finishWithReminder reads
     * it.
     */
    private boolean remindMe = false;
    private boolean firstShow;

    public SaleGuide(GuideHost host) {
        super(host);
    }

    @Override
    protected void launch() {
        checkAndShowSale();
    }

    private void checkAndShowSale() {
        if (HostApp.getInstance().getModel().getLicenseManager().isUnlimited()) {
            FullVersionUi.showAlreadyPurchased(host.getFragment().getContext());
            return;
        }
        showSaleDialog();
    }

    private void showSaleDialog() {
        long last = PromoOptions.getNextTime(PromoOptions.SALE);
        // A stored next time of zero marks the first offer; the value is then replaced by -1
        // before the dialog is built.
        firstShow = last == 0;


        PromoOptions.setNextTime(PromoOptions.SALE, -1);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        final View v = inflater.inflate(R.layout.sale_dialog_layout, null);

        long percent = HostApp.getInstance().getSaleManager().getDiscountPercent();
        ((TextView)v.findViewById(R.id.name)).setText("Nimbus - " + LibStrings.get("Full Version"));
        ((TextView)v.findViewById(R.id.sale)).setText(LibStrings.get("Sale! {0}% off", percent + ""));

        TextView summaryTextView = v.findViewById(R.id.summary);
        String summary = LibStrings.get("No ads, no limitations, all landscapes available") + "\n- " + LibStrings.get("Forecast in notification area");
        // The default summary is replaced by three bullet lines whenever a translation for the
        // notification-area text is found.
        if (LibStrings.find("Forecast in notification area") != null) {
            summary =
                    "- " + LibStrings.get("No advertising") + "\n" +
                    "- " + LibStrings.get("All landscapes available") + "\n" +
                    "- " + LibStrings.get("Forecast in notification area");
        }
        summaryTextView.setText(summary);

        final CheckBox checkBox = v.findViewById(R.id.alert_checkbox);
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(true);
        checkBox.setText(LibStrings.get("Remind Me Later"));

        AlertDialog.Builder builder = new AlertDialog.Builder(host.getFragment().getActivity());
        builder.setView(v)
                .setCancelable(true);
        final Dialog alertDialog = builder.create();

        Button button = v.findViewById(R.id.add_button);
        button.setText(LibStrings.get("Get Full Version"));
        // Buying only dismisses the dialog; a dismiss alone does not call finishWithReminder, so
        // the reminder is not rescheduled on this path.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFullVersionPage();
                alertDialog.dismiss();
            }
        });
        final ImageView image = v.findViewById(R.id.image);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remindMe = checkBox.isChecked();
                openFullVersionPage();
                alertDialog.dismiss();
            }
        });

        // The image path depends on the discount and the UI language: Ukrainian uses the Russian
        // image and any unlisted language uses English, so a 30 percent sale with a German locale
        // ends in sale30/de.png.
        String url = "http://promo.example/img/forever/sale" + percent;
        String[] languages = new String[]{"en", "ru", "cs", "de", "es", "fr", "it", "ja", "kr", "pl", "pt", "tr"};
        String language = LibStrings.getLanguage(LibStrings.getLocale());
        if ("uk".equals(language)) language = "ru";
        if (!ArrayUtil.contains(languages, language)) language = "en";
        url += "/" + language + ".png";

        ImageLoader.load(host.getFragment().getActivity(), url, R.drawable.ic_yowindow, image);
        alertDialog.setCanceledOnTouchOutside(true);
        // The back key and touches outside cancel the dialog; Android then also dismisses it, so
        // both listeners run, cancel first.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {
                remindMe = checkBox.isChecked();
                finishWithReminder();
            }
        });
        // Paired with onDialogOpen below; runs however the dialog closes.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface di) {
                remindMe = checkBox.isChecked();
                host.getFragment().onDialogClose();
            }
        });

        host.getFragment().onDialogOpen();
        alertDialog.show();
    }

    private void openFullVersionPage() {
        FullVersionUi.openPurchase(host.getFragment().getActivity());
    }


    /**
     * With the box checked and a stored delay of 1000, the next offer is set to now plus 1000 and
     * the stored delay becomes 2000; with it unchecked both values stay as they were. The guide
     * finishes either way.
     */
    private void finishWithReminder() {
        LibLog.log("skipped, remindMe=" + remindMe);
        if (remindMe) {
            // postpone the next offer and double the delay for the time after that
            long now = GeneralOptions.now();
            long delay = PromoOptions.getDelay(PromoOptions.SALE);
            PromoOptions.setDelay(PromoOptions.SALE, delay * 2);
            PromoOptions.setNextTime(PromoOptions.SALE, now + delay);
        }
        finish();
    }
}
