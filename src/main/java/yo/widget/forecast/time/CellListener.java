/*
 * Receives each TimeCell of a forecast row so the caller can draw it.
 */
package yo.widget.forecast.time;

public interface CellListener {
    void addCell(TimeCell cell);
}
