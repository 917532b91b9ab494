/*
 * Lays out four downtown buildings from the named child clips b5_mc, b4_mc, b6_mc and b7_mc, in
 * that order, and gives each one a generated grid of lit windows wrapped in a Building. While it
 * builds, it collects each building's lights, snow and neon clips into lists, and updateColors
 * recolours those clips from the stage model's light. doAttach builds everything and then
 * refreshes the lights. doDetach disposes the buildings and replaces the lists. A stage change
 * marked all refreshes moment, location and colours, while a light-only change recolours.
 */
package yo.lib.yogl.landscapes.airport.city;

import java.util.ArrayList;

import rs.lib.display.ColorTransformCache;
import rs.lib.display.DisplayObject;
import rs.lib.display.Event;
import rs.lib.display.Sprite;
import rs.lib.display.SpriteSymbol;
import rs.lib.util.LibPermissions;
import rs.lib.yogl.input.ClickHandler;

import yo.lib.yogl.effects.building.Building;
import yo.lib.yogl.effects.building.lights.BlFactory;
import yo.lib.yogl.effects.building.lights.BuildingLights;
import yo.lib.yogl.effects.building.lights.BuildingWindowSheet;
import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.model.YoStageModelDelta;

public class DowntownPart extends LandscapePart {
	/**
	 * The clip lists are filled only while the buildings are built and are emptied on detach, so
	 * between attach and detach they hold the current clips only.
	 */
	private ArrayList<DisplayObject> snowMcs;
	private ArrayList<DisplayObject> lightsMcs;
	private ArrayList<DisplayObject> neonMcs;
	private ArrayList<Building> buildings;
	/**
	 * Opens a web page when the neon sign is clicked.
	 */
	private ClickHandler.Callback neonClickListener = new ClickHandler.Callback() {
		@Override
		public void handle(Event event) {
			LibPermissions.openUrl("http://weather-app.example?ref=airport_neon");
		}
	};
	/**
	 * The handler is attached to the neon clip in addNeon and detached in removeNeon.
	 */
	private ClickHandler neonSign = new ClickHandler();
	
	public DowntownPart() {
		super("downtown_mc");
		// The part sits at parallax distance 1000, which is the same distance updateColors passes
		// when it looks up the air colour transform.
		setParallaxDistance(1000);
		buildings = new ArrayList<>();
		lightsMcs = new ArrayList<>();
		neonMcs = new ArrayList<>();
		snowMcs = new ArrayList<>();
	}
	
	/** 
	 * @see yo.lib.yogl.stage.landscape.LandscapePart#doAttach()
	 */
	@Override
	protected void doAttach() {
		// Every building must exist before updateLights runs, because that method only loops over
		// the buildings list.
		buildDowntown5();
		buildDowntown4();
		buildDowntown6();
		buildDowntown7();
		updateLights();
	}

	@Override
	protected void doDetach() {
		// The neon click handler is detached before the buildings and lists are dropped.
		detachNeon();

		int count = buildings.size();
		for (int i=0;i<count;i++) {
			buildings.get(i).dispose();
		}
		// The lists are replaced with new ones rather than cleared, so a later attach starts from
		// empty lists.
		buildings = new ArrayList<Building>();
		lightsMcs = new ArrayList<>();
		neonMcs = new ArrayList<>();
		snowMcs = new ArrayList<>();
	}
	
	@Override
	protected void doPlay(boolean value) {
		for (int i = 0; i < buildings.size(); i++) {
			Building b = buildings.get(i);
			b.lights.setPlay(value);
		}
	}
	
	@Override
	protected void doStageModelChange(YoStageModelDelta d) {
		// The all case returns at once because updateLights already ends with updateColors.
		if (d.all) {
			updateLights();
			return;
		}
		if (d.light) {
			updateColors();
			return;
		}
	}
	
	private void updateLights () {
		for (int i = 0; i < buildings.size(); i++) {
			Building b = buildings.get(i);
			b.lights.setMoment(stageModel.moment);
			b.lights.setLocationInfo(stageModel.getLocation().getInfo());
			b.lights.setPlay(isPlay());
		}
		updateColors();
	}
	
	private void updateColors() {
		// Both arrays come from a shared cache and are refilled here on every call.
		boolean isNight = stageModel.light.isDarkForHuman();
		float[] airColorTransform = ColorTransformCache.instance().first;
		float[] airBlColorTransform = ColorTransformCache.instance().second;
		stageModel.findColorTransform(airColorTransform, 1000);
		stageModel.findColorTransform(airBlColorTransform, 200, "light");
		for (int i=0;i<buildings.size();i++) {
			Building building = buildings.get(i);
			building.dob.setColorTransform(airColorTransform);
			building.lights.updateAirColorTransform(airBlColorTransform);
		}
		for (int i=0;i<lightsMcs.size();i++) {
			DisplayObject mc = lightsMcs.get(i);
			// Lights clips are shown only when it is dark for a human, and they get the light
			// transform only when shown.
			mc.setVisible(isNight);
			if (isNight) {
				mc.setColorTransform(airBlColorTransform);
			}
		}
		for (int i=0;i<neonMcs.size();i++) {
			DisplayObject mc = neonMcs.get(i);
			mc.setColorTransform(airBlColorTransform);
		}
		// The first array is refilled with the snow transform only after the building loop has
		// used the air transform.
		stageModel.findColorTransform(airColorTransform, 1000, "snow");
		for (int i=0;i<snowMcs.size();i++) {
			DisplayObject mc = snowMcs.get(i);
			mc.setColorTransform(airColorTransform);
		}
		
	}
	
	private void buildDowntown5() {
		float vectorScale = getVectorScale();

		DisplayObject buildingDob = getContentContainer().getChildByName("b5_mc");
		SpriteSymbol airSpriteSymbol = buildingDob instanceof SpriteSymbol ? (SpriteSymbol)buildingDob : null;
		DisplayObject body = airSpriteSymbol != null ? airSpriteSymbol.getChildByName("body_mc") : null;
		// When b5_mc is a SpriteSymbol, its body_mc child becomes the building display object,
		// even when that child is missing.
		if (airSpriteSymbol != null) buildingDob = body;
		if (body != null) {

			DisplayObject lightsMc = airSpriteSymbol.getChildByName("lights_mc");
			if (lightsMc != null) lightsMcs.add(lightsMc);

			DisplayObject snowMc = airSpriteSymbol.getChildByName("snow_mc");
			if (snowMc != null) snowMcs.add(snowMc);
		}

		BuildingLights buildingLights = new BuildingLights(283);
		float w2 = 11.45F;
		float h2 = 4.65F;
		float nw0 = 7.25F;
		BuildingWindowSheet airBuildingWindowSheet = buildingLights.windowSheet;
		airBuildingWindowSheet.name = buildingLights.name = "Downtown 5";
		buildingLights.type = 2;
		Building building = new Building(buildingDob, buildingLights);

		float w = nw0 * vectorScale;
		float h = h2 * vectorScale;
		float y = 43.7F * vectorScale;
		// There are 26 rows from y 43.7, 7.0 apart before scaling, so the last row sits at 43.7 +
		// 25 × 7 = 218.7. Each row starts with one room of five narrow windows plus one wide
		// window, then a room of two wide windows.
		for (int i = 0; i < 26; i++) {
			int color = BlFactory.randomiseBusinessWindowColor();
			airBuildingWindowSheet.currentRoomCount++;
			float sx = 0;
			float step = 8.95F * vectorScale;
			// The five windows start at x 1.9, 10.85, 19.8, 28.75 and 37.7 before scaling, and all
			// share the room colour.
			for (int j = 0; j < 5; j++) {
				airBuildingWindowSheet.addWindow(color, 1.9F * vectorScale + sx, y, w, h);
				sx += step;
			}
			airBuildingWindowSheet.addWindow(color, 46.649998F * vectorScale, y, w2 * vectorScale, h2 * vectorScale);

			int color2 = BlFactory.randomiseBusinessWindowColor();
			airBuildingWindowSheet.currentRoomCount++;
			airBuildingWindowSheet.addWindow(color2, 61.65F * vectorScale, y, w2 * vectorScale, h2 * vectorScale);
			airBuildingWindowSheet.addWindow(color2, 74.7F * vectorScale, y, w2 * vectorScale, h2 * vectorScale);

			// Only rows 0 to 23 get the two right-hand rooms, so the top two rows hold 8 windows
			// instead of 11.
			if (i < 24) {
				int color3 = BlFactory.randomiseBusinessWindowColor();
				airBuildingWindowSheet.currentRoomCount++;
				airBuildingWindowSheet.addWindow(color3, 87.75F * vectorScale, y, w2 * vectorScale, h2 * vectorScale);
				airBuildingWindowSheet.addWindow(color3, 100.8F * vectorScale, y, w2 * vectorScale, h2 * vectorScale);

				int color4 = BlFactory.randomiseBusinessWindowColor();
				airBuildingWindowSheet.currentRoomCount++;
				airBuildingWindowSheet.addWindow(color4, 113.85F * vectorScale, y, w2 * vectorScale, h2 * vectorScale);
			}

			y += 7.0 * vectorScale;
		}

		addBuilding(building);

	}
	
	private void buildDowntown4() {
		float vectorScale = getVectorScale();

		DisplayObject buildingDob = getContentContainer().getChildByName("b4_mc");
		SpriteSymbol airSpriteSymbol = buildingDob instanceof SpriteSymbol ? (SpriteSymbol)buildingDob : null;
		// Unlike buildDowntown5, the neon and lights clips are collected even when body_mc is
		// missing, while the snow clip needs the body.
		DisplayObject body = null;

		if(airSpriteSymbol != null) {
			// The neon_mc child is cast to SpriteSymbol without a check, and then registered for
			// recolouring and clicks.
			addNeon((SpriteSymbol)airSpriteSymbol.getChildByName("neon_mc"));

			DisplayObject lightsMc = airSpriteSymbol.getChildByName("lights_mc");
			if (lightsMc != null) lightsMcs.add(lightsMc);

			body = airSpriteSymbol.getChildByName("body_mc");
			buildingDob = body;
			if (body != null) {
				DisplayObject snowMc = airSpriteSymbol.getChildByName("snow_mc");
				if (snowMc != null) snowMcs.add(snowMc);
			}
		}

		BuildingLights buildingLights = new BuildingLights(438);
		float w4 = 4.45f;
		float h4 = 4.65f;
		BuildingWindowSheet airBuildingWindowSheet = buildingLights.windowSheet;
		airBuildingWindowSheet.name = buildingLights.name = "Downtown 4";
		buildingLights.type = 2;
		Building building = new Building(buildingDob, buildingLights);

		float w = w4 * vectorScale;
		float h = h4 * vectorScale;
		float y = 20.45f * vectorScale;
		// Each of the 23 rows has ten rooms. The first five pairs of windows use a 5.85 offset and
		// the next four use 5.15, then a single window ends the row.
		for (int i = 0; i < 23; i++) {
			airBuildingWindowSheet.currentRoomCount++;
			int color = BlFactory.randomiseBusinessWindowColor();
			float sx = vectorScale * 2.7f;
			airBuildingWindowSheet.addWindow(color, sx, y, w, h);
			float gap = vectorScale * 5.85f;
			airBuildingWindowSheet.addWindow(color, gap + sx, y, w, h);

			airBuildingWindowSheet.currentRoomCount++;
			int color2 = BlFactory.randomiseBusinessWindowColor();
			sx = vectorScale * 14.4f;
			airBuildingWindowSheet.addWindow(color2, sx, y, w, h);
			airBuildingWindowSheet.addWindow(color2, gap + sx, y, w, h);

			airBuildingWindowSheet.currentRoomCount++;
			int color3 = BlFactory.randomiseBusinessWindowColor();
			sx = vectorScale * 26.05f;
			airBuildingWindowSheet.addWindow(color3, sx, y, w, h);
			airBuildingWindowSheet.addWindow(color3, gap + sx, y, w, h);

			airBuildingWindowSheet.currentRoomCount++;
			int color4 = BlFactory.randomiseBusinessWindowColor();
			sx = vectorScale * 37.7f;
			airBuildingWindowSheet.addWindow(color4, sx, y, w, h);
			airBuildingWindowSheet.addWindow(color4, gap + sx, y, w, h);

			airBuildingWindowSheet.currentRoomCount++;
			int color5 = BlFactory.randomiseBusinessWindowColor();
			sx = vectorScale * 49.35f;
			airBuildingWindowSheet.addWindow(color5, sx, y, w, h);
			// The second window of the fifth pair is narrower, 2.65 instead of 4.45 before
			// scaling.
			airBuildingWindowSheet.addWindow(color5, gap + sx, y, 2.65f * vectorScale, h);

			airBuildingWindowSheet.currentRoomCount++;
			int color6 = BlFactory.randomiseBusinessWindowColor();
			sx = vectorScale * 59.45f;
			airBuildingWindowSheet.addWindow(color6, sx, y, w, h);
			float narrowGap = vectorScale * 5.15f;
			airBuildingWindowSheet.addWindow(color6, narrowGap + sx, y, w, h);

			airBuildingWindowSheet.currentRoomCount++;
			int color7 = BlFactory.randomiseBusinessWindowColor();
			sx = vectorScale * 70.1f;
			airBuildingWindowSheet.addWindow(color7, sx, y, w, h);
			airBuildingWindowSheet.addWindow(color7, narrowGap + sx, y, w, h);

			airBuildingWindowSheet.currentRoomCount++;
			int color8 = BlFactory.randomiseBusinessWindowColor();
			sx = vectorScale * 80.8f;
			airBuildingWindowSheet.addWindow(color8, sx, y, w, h);
			airBuildingWindowSheet.addWindow(color8, narrowGap + sx, y, w, h);

			airBuildingWindowSheet.currentRoomCount++;
			int color9 = BlFactory.randomiseBusinessWindowColor();
			sx = vectorScale * 91.5f;
			airBuildingWindowSheet.addWindow(color9, sx, y, w, h);
			airBuildingWindowSheet.addWindow(color9, narrowGap + sx, y, w, h);

			airBuildingWindowSheet.currentRoomCount++;
			int color10 = BlFactory.randomiseBusinessWindowColor();
			airBuildingWindowSheet.addWindow(color10, vectorScale * 102.15f, y, w, h);

			// After rows 19 and 21 the next row moves up by 1.5, so those gaps are 7.05 instead of
			// 8.55. Row 20 therefore sits at 20.45 + 20 × 8.55 − 1.5 = 189.95.
			if (i == 19 || i == 21) {
				y -= 1.5f * vectorScale;
			}

			y += 8.55f * vectorScale;
		}

		addBuilding(building);

	}

	private void detachNeon() {
		// This expects b4_mc to be a SpriteSymbol with a neon_mc child, as buildDowntown4 found
		// it.
		SpriteSymbol airSpriteSymbol = (SpriteSymbol)getContentContainer().getChildByName("b4_mc");
		removeNeon((SpriteSymbol)airSpriteSymbol.getChildByName("neon_mc"));
	}

	private void addNeon(SpriteSymbol sprite) {
		neonMcs.add(sprite);

		sprite.setInteractive(true);

		// When appRole is 4 the click handler is not attached. removeNeon uses the same test, so
		// attach and detach stay paired.
		if (stageModel.appRole != 4)
			neonSign.attach(sprite, neonClickListener);
	}

	private void removeNeon(SpriteSymbol sprite) {
		if (stageModel.appRole != 4) neonSign.detach();
	}

	private void buildDowntown6() {
		float vectorScale = getVectorScale();

		DisplayObject buildingDob = getContentContainer().getChildByName("b6_mc");
		SpriteSymbol airSpriteSymbol = buildingDob instanceof SpriteSymbol ? (SpriteSymbol)buildingDob : null;
		DisplayObject body = null;

		if(airSpriteSymbol != null) {
			body = airSpriteSymbol.getChildByName("body_mc");
			if (body != null) {
				DisplayObject snowMc = airSpriteSymbol.getChildByName("snow_mc");
				if (snowMc != null) snowMcs.add(snowMc);

				buildingDob = body;
			}
		}

		BuildingLights buildingLights = new BuildingLights(129);
		float w2 = 2.9f;
		float h2 = 4.65f;
		float nw0 = 4.05F;
		BuildingWindowSheet airBuildingWindowSheet = buildingLights.windowSheet;
		airBuildingWindowSheet.name = buildingLights.name = "Downtown 6";
		buildingLights.type = 2;
		Building building = new Building(buildingDob, buildingLights);

		float w = w2 * vectorScale;
		float wide = nw0 * vectorScale;
		float tallH = 9.4f * vectorScale;
		float h = h2 * vectorScale;
		float y = 7.05f * vectorScale;
		// There are 11 rows mixing living and duty window colours. Row 0 uses taller windows and
		// leaves out the four rooms on the far right.
		for (int i = 0; i < 11; i++) {
			// the first row has taller windows
			float h1 = (i == 0) ? tallH : h;

			airBuildingWindowSheet.currentRoomCount++;
			int color = BlFactory.randomiseLivingWindowColor();
			airBuildingWindowSheet.addWindow(color, vectorScale * 4.45f, y, w, h1);
			airBuildingWindowSheet.addWindow(color, vectorScale * 11.1f, y, w, h1);

			airBuildingWindowSheet.currentRoomCount++;
			int color2 = BlFactory.randomiseLivingWindowColor();
			airBuildingWindowSheet.addWindow(color2, vectorScale * 18.45f, y, w, h1);

			airBuildingWindowSheet.currentRoomCount++;
			int color3 = BlFactory.randomiseDutyWindowColor();
			airBuildingWindowSheet.addWindow(color3, vectorScale * 31.05f, y, w, h1);

			airBuildingWindowSheet.currentRoomCount++;
			int color4 = BlFactory.randomiseDutyWindowColor();
			airBuildingWindowSheet.addWindow(color4, vectorScale * 76.35f, y, wide, h1);

			airBuildingWindowSheet.currentRoomCount++;
			int color5 = BlFactory.randomiseLivingWindowColor();
			airBuildingWindowSheet.addWindow(color5, vectorScale * 93.95f, y, wide, h1);

			airBuildingWindowSheet.currentRoomCount++;
			int color6 = BlFactory.randomiseLivingWindowColor();
			airBuildingWindowSheet.addWindow(color6, vectorScale * 104.25f, y, wide, h1);
			airBuildingWindowSheet.addWindow(color6, vectorScale * 113.55f, y, wide, h1);

			if (i != 0) {
				airBuildingWindowSheet.currentRoomCount++;
				int color7 = BlFactory.randomiseLivingWindowColor();
				airBuildingWindowSheet.addWindow(color7, vectorScale * 141.9f, y, wide, h1);

				airBuildingWindowSheet.currentRoomCount++;
				int color8 = BlFactory.randomiseLivingWindowColor();
				airBuildingWindowSheet.addWindow(color8, vectorScale * 151.0f, y, wide, h1);
				airBuildingWindowSheet.addWindow(color8, vectorScale * 159.25f, y, wide, h1);

				airBuildingWindowSheet.currentRoomCount++;
				int color9 = BlFactory.randomiseDutyWindowColor();
				airBuildingWindowSheet.addWindow(color9, vectorScale * 170.75f, y, wide, h1);
			}

			y += 9.95f * vectorScale;

			// After row 0 the y value is reset to a fixed 21.65 instead of 7.05 + 9.95 = 17.0,
			// which leaves room for the taller first row. Later rows step by 9.95.
			if (i == 0) y = 21.65f * vectorScale;
		}

		addBuilding(building);

	}

	private void buildDowntown7() {
		float vectorScale = getVectorScale();

		DisplayObject buildingDob = getContentContainer().getChildByName("b7_mc");
		SpriteSymbol airSpriteSymbol = buildingDob instanceof SpriteSymbol ? (SpriteSymbol)buildingDob : null;
		Sprite body = null;

		if(airSpriteSymbol != null) {
			// body_mc is cast to Sprite without a type check.
			body = (Sprite)airSpriteSymbol.getChildByName("body_mc");
			if (body != null) {

				DisplayObject lightsMc = airSpriteSymbol.getChildByName("lights_mc");
				if (lightsMc != null) lightsMcs.add(lightsMc);

				DisplayObject snowMc = airSpriteSymbol.getChildByName("snow_mc");
				if (snowMc != null) snowMcs.add(snowMc);

				buildingDob = body;
			}
		}

		BuildingLights buildingLights = new BuildingLights(254);
		float w2 = 6.05F;
		float h2 = 4F;
		float nw0 = 5.7F;
		BuildingWindowSheet airBuildingWindowSheet = buildingLights.windowSheet;
		airBuildingWindowSheet.name = buildingLights.name = "Downtown 7";
		buildingLights.type = 2;
		Building building = new Building(buildingDob, buildingLights);

		float w = nw0 * vectorScale;
		float w1 = w2 * vectorScale;
		float h = h2 * vectorScale;
		float y = 14.3F * vectorScale;
		// There are 23 rows of eleven one-window rooms. Four narrower windows sit at x 3.45,
		// 13.65, 23.85 and 34.05, then seven wider ones start at 49.75, 10.85 apart.
		for (int i = 0; i < 23; i++) {
			float sx = 3.45F * vectorScale;
			for (float xi = 0; xi < 4; xi++) {
				airBuildingWindowSheet.currentRoomCount++;
				int color = BlFactory.randomiseBusinessWindowColor();
				airBuildingWindowSheet.addWindow(color, sx, y, w, h);

				sx += 10.2F * vectorScale;
			}

			sx = 49.75F * vectorScale;
			for (float xi = 0; xi < 7; xi++) {
				airBuildingWindowSheet.currentRoomCount++;
				int color = BlFactory.randomiseBusinessWindowColor();
				airBuildingWindowSheet.addWindow(color, sx, y, w1, h);

				sx += 10.849998F * vectorScale;
			}

			y += 7 * vectorScale;
		}

		addBuilding(building);

	}
	
	private void addBuilding(Building building) {
		buildings.add(building);
		BuildingLights lights = building.lights;
		// The window sheet is completed only after all of its windows have been added. Play state,
		// moment and location are then set, so a new building's lights match the stage even before
		// updateLights runs.
		lights.windowSheet.complete();
		lights.setPlay(isPlay());
		lights.setMoment(stageModel.moment);
		lights.setLocationInfo(stageModel.getLocation().getInfo());
	}
}
