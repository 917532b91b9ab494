package yo.widget.forecast.time;

public class TimeCellSettings {
    /** At least 2. */
    public int maxCellCount;
    public int cellLayout;
    /** The cell's text size, sp. */
    public int cellSize;
}
