package yo.host.ui.landscape.viewmodel;

import android.arch.lifecycle.MutableLiveData;

/**
 * A value the screens observe.
 */
public class ObservableLiveData<T> extends MutableLiveData<T> {
}
