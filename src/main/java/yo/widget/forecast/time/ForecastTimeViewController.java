/*
 * Builds the row of hourly cells for one forecast day: updateContainer picks the number of cells,
 * their hour step and the first hour, then sets each cell's colours, background, time label,
 * temperature, weather icon and optional provider values, and hands the cell to the CellListener.
 * The settings, day info and listener must be set before updateContainer, which uses them without
 * null checks; the value provider is optional. For today, cells before the current-time cell are
 * left without text or values. indexToHour, getCellTime and getTimeLabel all read the cellCount,
 * step and startHour fields that updateContainer sets.
 */
package yo.widget.forecast.time;

import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;

import rs.lib.LibAnalytics;
import rs.lib.LibLog;
import rs.lib.astro.SunCalculator;
import rs.lib.collection.LibCollections;
import rs.lib.time.Moment;
import rs.lib.time.TimeFormat;
import rs.lib.time.TimeUtil;
import rs.lib.unit.UnitManager;
import rs.lib.unit.UnitSystem;

import yo.app.R;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfo;
import yo.lib.model.location.weather.ForecastWeather;
import yo.lib.model.location.weather.WeatherPoint;
import yo.lib.model.weather.cwf.Cwf;
import yo.lib.model.weather.model.MomentWeather;
import yo.lib.yogl.ui.weather.WeatherIconPicker;
import yo.widget.WidgetUtils;
import yo.widget.forecast.CellValueProvider;
import yo.widget.forecast.time.cell.CellColors;

public class ForecastTimeViewController {
	private final SunCalculator sunCalculator;
	private CellListener listener;
	private final Moment moment;
	private final Location location;
	private int startHour;
	private int step;
	private TimeCellSettings settings;
	private WeatherIconPicker iconPicker;
	private int selectedIndex;
	private DayForecast dayInfo;
	private int iconBase;
	private boolean fakeTemperature = false;
	private CellValueProvider cellValueProvider;
	private boolean showValues;
	private long startTime;
	private boolean compact;
	private int nowIndex;
	private int cellCount;


	public ForecastTimeViewController(Moment moment, Location location) {
		this.moment = moment;
		this.location = location;
		iconPicker = new WeatherIconPicker();
		sunCalculator = new SunCalculator();
	}

	public void setCellListener(CellListener listener) {
		this.listener = listener;
	}

	public void updateContainer() {
		iconBase = WidgetUtils.getIconBase(dayInfo.theme);

		startTime = moment.getLocalTime();

		cellCount = settings.maxCellCount;
		// By default the whole day is split evenly, so 9 cells give a 3-hour step: 0, 3, ..., 24.
		step = 24 / (cellCount - 1);
		startHour = step;

		long hour = TimeUtil.getHours(startTime);
		if (moment.isToday() && hour < 8) {
			// before 8:00 the cells follow a 3 or 4 hour grid that starts after the current hour
			float f = TimeUtil.getFloatHours(startTime);
			int h = (int)hour + 3;
			int count = (24 - h)/3 + 2;
			int st = 3;
			if (hour %3 != 0) {
				// h becomes the next multiple of 3 above the current hour: at 5:30, 3 * (1 -
				// 0.833) + 5.5 = 6, which gives (24 - 6)/3 + 2 = 8 cells.
				h = Math.round(3 * (1 - (f/3f - (int)(f/3f))) + f);
				count = (24 - h)/3 + 2;
				if (count > settings.maxCellCount) {
					// When the 3-hour grid needs more cells than allowed, the next multiple of 4
					// is used instead: at 5:30 this gives 8 and (24 - 8)/4 + 2 = 6 cells.
					h = Math.round(f + 4 * (1 - (f/4f - (int)(f/4f))));
					count = (24 - h)/4 + 2;
					st = 4;
				}
			}
			
			
			cellCount = count;
			step = st;
			startHour = h;
		}
		else if (moment.isToday() && hour >= 8) {
			// from 8:00 on the cells cover 8:00..24:00
			int count = 9;
			int st = 2;
			// Nine cells cover 8:00..24:00 in 2-hour steps; if that does not fit, 4-hour steps
			// need 5 cells: 8, 12, 16, 20, 24.
			if (count > settings.maxCellCount) {
				count = (24 - 8)/4 + 2 - 1;
				st = 4;
			}
			
			
			cellCount = count;
			step = st;
			// indexToHour and getTimeLabel test startHour == 8 + step to recognise this layout.
			startHour = 8 + st;
		}

		// The selected cell is looked up in the layout set above.
		selectedIndex = -1;
		// A cell is only selected when the moment has no day part and is not live.
		boolean selectedCell = moment.getDayPart() == null && !moment.isLive();
		if (selectedCell) {
			selectedIndex = hourToCellIndex(TimeUtil.getFloatHours(startTime));
		}

		LibLog.log("ForecastTimeViewController", "updateContainer: selected=%d", selectedIndex);
		
		LibLog.log("ForecastTimeViewController", "updateContainer: maxCellCount=%d, cellCount=%d, step=%d, startHour=%d", settings.maxCellCount, cellCount, step, startHour);

		// nowIndex is the cell holding the current time: 0 before 8:00, otherwise hours past 8
		// divided by the step and truncated, e.g. 13:30 with step 2 gives 2. Other days keep -1,
		// so every cell gets text and values.
		nowIndex = -1;
		if (moment.isToday()) {
			long localNow = TimeUtil.getLocalNow(moment.getTimeZone());
			long hour2 = TimeUtil.getHours(localNow);
			nowIndex = 0;
			if (hour2 >= 8) {
				float hourValue = TimeUtil.getFloatHours(localNow);
				nowIndex = (int)((hourValue - 8)/step);
			}
		}

		List<TimeCell> cells = new ArrayList<TimeCell>(settings.maxCellCount);

		for (int i = 0; i < cellCount; i++) {
			TimeCell cell = new TimeCell();
			initCell(i, cell);
			fillCellText(i, cell);
			// Provider values go only to the now cell and later cells, and only when showValues is
			// on.
			if (i >= nowIndex && showValues) {
				applyForecastValues(cell, i);
			}
			cells.add(cell);
			listener.addCell(cell);
		}
	}

	private void applyForecastValues(TimeCell cell, int i) {
		long time = 0;
		// The now cell keeps time 0; later cells pass the local time of their hour, with 24:00
		// moved back to 23:59 so it stays within the same day.
		if (i > nowIndex) {
			long current = TimeUtil.getDayStart(startTime);
			float hour = indexToHour(i, cellCount);
			hour = hour == 24 ? hour - 1 / 60f : hour;
			time = current + (long)(hour * DateUtils.HOUR_IN_MILLIS);
		}

		// The now cell counts as selected only when no other cell is selected.
		boolean selected = i == nowIndex && selectedIndex == -1 ||  i == selectedIndex;
		if (cellValueProvider != null) {
			cell.values = cellValueProvider.getValues(i, selected, location.getInfo(), time);
		}
	}


	private void initCell(int i, TimeCell cell) {
		cell.layout = settings.cellLayout;
		
		float f = TimeUtil.getFloatHours(startTime);
		float h = indexToHour(i, cellCount);
		// A cell is highlighted when its hour equals the moment's hour exactly, or when it is the
		// 24:00 cell that hourToCellIndex picked; in both cases only if a selection exists.
		boolean now = f == h;
		boolean midnight = (h == 24 && selectedIndex == i);
		boolean selected = now || midnight;
        selected &= selectedIndex != -1;

        CellColors.ColorPair pair = CellColors.pick(dayInfo, compact);
		cell.backgroundAlpha = pair.alpha;
		cell.backgroundColor = pair.color;
		if (selected) {
			cell.backgroundAlpha = 0.8f;
			cell.backgroundColor = 0x117eb1;
		}
		
		int background = R.drawable.widget_rect_background;
		// Rounded bottom corners go only to the first and last cells, and only when the day info
		// asks for them.
		if (dayInfo.roundedCorners && i == 0) {
			background = R.drawable.widget_rect_background_left_bottom_rounded;
		}
		else if (dayInfo.roundedCorners && i == cellCount - 1) {
			background = R.drawable.widget_rect_background_right_bottom_rounded;
		}
		cell.backgroundResId = background;
		cell.setSize(settings.cellSize);
		cell.textColor = dayInfo.textColor;
		cell.theme = dayInfo.theme;
	}
	
	private void fillCellText(int i, TimeCell cell) {
		if (i < nowIndex) return;
		
		cell.timeLabel = getTimeLabel(i);
		cell.temperatureText = getTemperatureText(i);
		pickWeatherIcon(cell, i);
	}

	private void pickWeatherIcon(TimeCell cell, int i) {
		String weatherId = null;
		boolean exactMoment = i == nowIndex;
		if (i < nowIndex) return;
		boolean night = isNightAt(i);
		
		// Today's now cell uses the current weather instead of forecast points.
		if (moment.isToday() && exactMoment) {
			weatherId = iconPicker.pickWeatherId(location.weather.current.weather);
		}
		else {
			ForecastWeather weather = location.weather.forecast;
			long halfHour = DateUtils.HOUR_IN_MILLIS / 2;
			// The search window is one grid step minus half an hour. For example, 9 cells of another
			// day give 3h - 0.5h = 2.5h, and today's 2-hour grid 1.5h.
			long d = step * DateUtils.HOUR_IN_MILLIS - halfHour;
			long cellTime = getCellTime(i);
			List<WeatherPoint> points = weather.findForecastPoints(cellTime, cellTime + d);
			if (points.isEmpty()) {
				LibLog.warn("ForecastTimeViewController", "pickWeatherIcon: NO forecast points");
				return;
			}
			// the point with the strongest precipitation wins
			WeatherPoint w = LibCollections.selectByPriority(points, new LibCollections.PrioritySelector<WeatherPoint>() {
				@Override
				protected int getPriority() {
					MomentWeather w = item.getWeather();
					return Cwf.getPrecipPriority(w.sky.precipitation.mode);
				}
			});
			if (w == null) {
				return;
			}
			weatherId = iconPicker.pickWeatherId(w.getWeather());
		}
		
		if (weatherId == null) return;
		// The icon resource id is the theme's base id plus the offset of the day or night variant.
		int index = getIconIndex(weatherId, night);
		cell.iconId = iconBase + index;
	}

	private boolean isNightAt(int i) {
		LocationInfo info = location.getInfo();
		sunCalculator.setTime(getCellTime(i));
		SunCalculator.SunPosition result = sunCalculator.computeSunPosition(info.getEarthPosition());
		// sun below the horizon
		return result.elevation < 0;
	}

	private int getIconIndex(String weatherId, boolean night) {
		if (weatherId == null) return -1;
		return iconPicker.convertForDayTime(weatherId, night); 
	}

	private String getTemperatureText(int i) {
		float temperature = Float.NaN;
		// An expired current temperature becomes NaN, so the cell shows no temperature rather than
		// a stale one.
		if (moment.isToday() && i == nowIndex) {
			MomentWeather weather = location.weather.current.weather;
			temperature = weather.temperature.value;
			if (weather.isExpired()) temperature = Float.NaN;
		}
		else if (!moment.isToday() || i >= nowIndex) {
			ForecastWeather weather = location.weather.forecast;
			long cellTime = getCellTime(i);
			temperature = weather.findTemperatureForGmt(cellTime);
		}
		
		// A missing temperature yields null, leaving the cell's temperature text empty.
		if (Float.isNaN(temperature)) return null;
		if (fakeTemperature) {
			return "+25";
		}
		return formatTemperature(temperature);
	}

	private String formatTemperature(float temperature) {
		UnitManager formatter = UnitManager.getInstance();
		String s =  formatter.format("temperature", temperature, false);
		UnitSystem unit = formatter.getUnitSystem();
		// The degree sign is appended unless the unit system leaves it out.
		if (!unit.omitsDegreeSign()) {
			s = s + "\u00B0";
		}
		return s;
	}
	
	private int hourToCellIndex(float hour) {
		if (!moment.isToday()) {
			// On other days the index is hour/25 of the cell count, e.g. 12:00 with 9 cells gives
			// (int)4.32 = 4.
			return (int)(hour/25 * cellCount);
		}
		if (hour <= 8) return 0;
		// 23:59 maps to the last cell.
		if (hour >= 23 + 59 / 60f) return cellCount - 1;
		// Today, 8:00..24:00 is spread over the cells, e.g. 14:00 with 9 cells gives 6/16 * 8 = 3.
		int index = (int)((hour - 8)/16 * (cellCount - 1));
		return index;
	}

	private long getCellTime(int i) {
		long current = TimeUtil.getDayStart(startTime);
		// The time zone is in hours; subtracting it turns the local day start plus cell hour into
		// GMT for the forecast lookups and the sun calculator. The cast truncates the cell hour to
		// whole hours before it is multiplied.
		long timezone = (long)(moment.getTimeZone() * DateUtils.HOUR_IN_MILLIS);
		return current + (long)indexToHour(i, cellCount) * 3600 * 1000 - timezone;
	}

	private float indexToHour(int i, int cellCount) {
		// On other days cells are evenly spaced, e.g. cell 3 of 9 is 9:00.
		if (!moment.isToday()) return (float)i/(cellCount-1) * 24;
		// In the 8:00 layout this reduces to i * step + 8, e.g. cell 3 with step 2 is 14:00.
		if (startHour == 8 + step) return i/(cellCount-1f) * (8 + (cellCount-1) * step - 8) + 8;
		// In the before-8 layout cell 1 is startHour and the last cell is 24:00, with cell 0 one
		// step earlier, e.g. startHour 6 and 8 cells give 3, 6, 9, ..., 24.
		return (i - 1)/(cellCount - 2f) * (24 - startHour) + startHour;
	}

	private CharSequence getTimeLabel(int i) {
		// Cells before now get no label and the now cell shows a bullet; the remaining labels use
		// the same hour formulas as indexToHour.
		if (i < nowIndex && i > 0) return "";
		if (i == nowIndex) return "\u25CF";
		if (i == 0 && i < nowIndex) return "";
		if (!moment.isToday()) {
			return formatHourLabel(i/(cellCount - 1f) * 24);
		}
		// Here 16 equals (cellCount - 1) * step in both 8:00 layouts (8 * 2 and 4 * 4).
		if (startHour == 8 + step) return formatHourLabel(i/(cellCount - 1f) * 16 + 8);
		return formatHourLabel((i-1)/(cellCount - 2f) * (24 - startHour) + startHour);
	}

	private String formatHourLabel(float hour) {
		TimeFormat timeFormat = LibAnalytics.getInstance().getTimeFormat();
		// The hour is placed on the current date only so that the formatter can print it.
		long timeMillis = TimeUtil.setHours(TimeUtil.now(), hour);
		boolean d24h = timeFormat.is24Hour();
		String h = timeFormat.format(timeMillis, false, true);
		if (!d24h) {
			int hoursIn24 = TimeUtil.getHours(timeMillis); 
			int hours = TimeUtil.getHours(timeMillis);
			// In 12-hour format a midnight label is rebuilt from the hour and the AM/PM marker.
			if (hours == 0) {
				boolean am = hoursIn24 < 12;
				h = timeFormat.formatHour(timeMillis);
				if (am) h += " " + timeFormat.formatAmPm(timeMillis);
				else h += ":00";
			}
		}
		else {
			// In 24-hour format the last cell's hour of 24 is labelled 24:00.
			if (hour == 24) h = "24:00";
		}
		return h;
	}

	/**
	 * Must be set before updateContainer; maxCellCount caps the cell count of every layout choice.
	 */
	public void setSettings(TimeCellSettings settings) {
		this.settings = settings;
	}

	public void setDayInfo(DayForecast dayInfo) {
		this.dayInfo = dayInfo;
	}

	public void setShowValues(boolean showValues) {
		this.showValues = showValues;
	}

	public void setCellValueProvider(CellValueProvider cellValueProvider) {
		this.cellValueProvider = cellValueProvider;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
	}
	

}
