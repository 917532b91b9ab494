/*
 * Shows one landscape-kind hint with the "Landscape collection" text on the app's hint layer and
 * completes the guide once that hint finishes. launch defers the work to the app thread and drops
 * it if the guide was disposed before the post ran.
 */
package yo.activity.guide;

import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;
import rs.lib.locale.LibStrings;

public class LandscapeCollectionGuide extends Guide {

    /**
     * Removes itself from the hint's onFinish before completing, so the hint keeps no reference
     * back to this guide afterwards.
     */
    private LibEventListener finishListener = new LibEventListener() {
        @Override
        public void onEvent(Object event) {
            finish((LibEvent)event);
        }

        public void finish(LibEvent event) {
            ((yo.app.view.hint.Hint.FinishEvent)event).hint.onFinish.remove(this);
            complete();
        }
    };


    public LandscapeCollectionGuide(GuideHost host) {
        super(host);
    }

    @Override
    protected void launch() {
        getApp().thread.post(new Runnable() {
            @Override
            public void run() {
                if (isDisposed()) return;
                showLandscapeCollection();
            }
        });
    }

    private void showLandscapeCollection() {
        yo.app.App app = getApp();
        yo.app.view.hint.HintLayer hintLayer = app.getView().screen.getHud().getHintLayer();
        yo.app.view.hint.Hint landscapeCollectionView = new yo.app.view.hint.Hint(hintLayer);
        landscapeCollectionView.setText(LibStrings.get("Landscape collection"));
        landscapeCollectionView.kind = yo.app.view.hint.Hint.KIND_LANDSCAPE;
        landscapeCollectionView.onFinish.add(finishListener);
        landscapeCollectionView.show();
    }
}
