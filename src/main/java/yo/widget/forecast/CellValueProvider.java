package yo.widget.forecast;

import yo.lib.model.location.LocationInfo;

/**
 * Gives the values a forecast cell shows besides its temperature; localTime 0 is now.
 */
public interface CellValueProvider {
    String[] getValues(int cellIndex, boolean selected, LocationInfo info, long localTime);
}
