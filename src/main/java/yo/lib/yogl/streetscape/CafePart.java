/*
 * Colours the cafe display object from the stage model at distance 225, choosing the "light"
 * transform when the town state's light is on. While attached, the part listens to the light
 * switch signal, and it also recolours on full or light stage changes. When the display object is
 * a SpriteSymbol with a "snow" child, the snow and "body" children are coloured separately;
 * otherwise the whole object gets one transform.
 */
package yo.lib.yogl.streetscape;

import rs.lib.display.ColorTransformCache;
import rs.lib.display.DisplayObject;
import rs.lib.display.SpriteSymbol;
import rs.lib.event.LibEvent;
import rs.lib.event.LibEventListener;

import yo.lib.yogl.stage.landscape.LandscapePart;
import yo.lib.yogl.stage.model.YoStageModelDelta;
import yo.lib.yogl.landscapes.streetscape.stage.TownState;

public class CafePart extends LandscapePart {
	private LibEventListener lightListener = new LibEventListener() {
		@Override
		public void onEvent(Object event) {
			onLightSwitch((LibEvent)event);
		}

		public void onLightSwitch( LibEvent value ) {
			CafePart.this.refresh();
		}
	};
	private TownState stateModel;

	public CafePart( String name, TownState stateModel ) {
		super(name);
		this.stateModel = stateModel;
	}

	@Override
	protected void doInit() {
		this.setDistance(225.0F);
	}

	@Override
	protected void doAttach() {
		// Paired with the removal in doDetach; refreshing right away makes the colours match the
		// current light state without waiting for a switch.
		stateModel.getModel().light.onSwitch.add( lightListener );
		this.refresh();
	}

	@Override
	protected void doDetach() {
		stateModel.getModel().light.onSwitch.remove( lightListener );
	}

	@Override
	protected void doStageModelChange(YoStageModelDelta delta) {
		if(delta.all) {
			this.refresh();
		} else if(delta.light) {
			applyColorTransforms();
		}

	}

	private void refresh() {
		applyColorTransforms();
	}

	private void applyColorTransforms() {
		boolean isLight = stateModel.getModel().light.on;
		DisplayObject dob = getDob();
		// The first, second and third cache slots are separate arrays, so the normal, light and
		// snow transforms can be held at the same time without overwriting one another.
		float[] color = ColorTransformCache.instance().first;
		float[] lightColor = ColorTransformCache.instance().second;
		// Both transforms are computed before the light flag picks one of them.
		stageModel.findColorTransform(color, 225.0F);
		stageModel.findColorTransform(lightColor, 225.0F, "light");
		if(dob instanceof SpriteSymbol) {
			DisplayObject snowMesh = getContentContainer().getChildByName("snow");
			if(snowMesh != null) {
				if(isLight) {
					snowMesh.setColorTransform(lightColor);
				} else {
					float[] snowColor = ColorTransformCache.instance().third;
					stageModel.findColorTransform(snowColor, 225.0F, "snow");
					snowMesh.setColorTransform(snowColor);
				}

				// The body replaces the whole object as the target only when a snow child exists;
				// without one, the full sprite receives the colour below.
				dob = getContentContainer().getChildByName("body");
			}
		}

		if(isLight) {
			dob.setColorTransform(lightColor);
		} else {
			dob.setColorTransform(color);
		}

	}
}
